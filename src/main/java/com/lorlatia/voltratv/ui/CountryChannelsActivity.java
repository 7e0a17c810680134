/*
 * Shows a grid of channels for one country named by intent extras. It fetches a channel list from
 * the configured CDN endpoint with Volley and keeps entries whose upper-cased code equals the
 * country code and whose URL is non-blank. Tapping an offline channel shows a custom toast.
 * Tapping any other channel opens a loading dialog and loads the channel URL in a 1x1 WebView,
 * whose StreamWebViewClient shares a found flag with a 20-second timeout task. Private state and
 * actions are reachable through public static methods that take the activity as their first
 * argument; launchStream dismisses the dialog and starts PlayerViewActivity.
 */
package com.lorlatia.voltratv.ui;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.databinding.ActivityCountryChannelsBinding;
import com.lorlatia.voltratv.databinding.DialogStreamLoadingBinding;
import com.lorlatia.voltratv.databinding.ToastChannelOfflineBinding;
import com.lorlatia.voltratv.util.AppConfig;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActivityLauncher;
import unnamed.Channel;
import unnamed.ChannelAdapter;
import unnamed.ChannelCallbacks;
import unnamed.ClickListener;
import unnamed.SourceTask;
import unnamed.StreamWebViewClient;

public class CountryChannelsActivity extends BaseActivity {
    /**
     * This value is sent as the "PackageID" extra by launchStream.
     */
    private static final int CHANNEL_ID = 675;
    public static final String EXTRA_COUNTRY_CODE = "country_code";
    public static final String EXTRA_COUNTRY_NAME = "country_name";

    private ActivityCountryChannelsBinding binding;
    private TextView titleView;
    private RecyclerView channelsRecycler;
    private ProgressBar loadingView;
    private TextView errorView;
    private String countryCode;
    private String countryName;

    private RequestQueue requestQueue;
    private AppConfig appConfig;
    private String playerPackage;
    private ChannelAdapter adapter;

    /**
     * The loading dialog stays up until either the timeout task or the WebView client path ends
     * it, because the dialog cannot be cancelled by the user.
     */
    private void extractM3u8AndLaunch(final String channelName, final String streamUrl) {
        final Dialog loadingDialog = showLoadingDialog("Getting Stream Ready...");

        final WebView webView = new WebView(this);
        // The WebView is added to the window's root view at 1x1 pixels and moved 9999 px left, so
        // it is in the view hierarchy but out of sight. onStreamTimeout removes and destroys it.
        final ViewGroup rootView = (ViewGroup) getWindow().getDecorView().getRootView();
        rootView.addView(webView, new ViewGroup.LayoutParams(1, 1));
        webView.setTranslationX(-9999f);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/147.0.0.0 Mobile Safari/537.36");

        // A one-element array lets the WebView client and the timeout task share and change the
        // same flag from inner objects.
        final boolean[] m3u8Found = {false};
        final Handler handler = new Handler(Looper.getMainLooper());
        final SourceTask timeoutRunnable = new SourceTask(this, m3u8Found, loadingDialog, rootView, webView, 0);

        // The 20000 ms timeout is posted before loading starts, so it runs even if the page never
        // triggers any client callback.
        handler.postDelayed(timeoutRunnable, 20000);

        webView.setWebViewClient(new StreamWebViewClient(this, m3u8Found, handler, timeoutRunnable, loadingDialog, rootView, streamUrl, channelName));

        webView.loadUrl(streamUrl);
    }

    /**
     * Check if a channel's status indicates it's offline
     */
    private boolean isChannelOffline(String status) {
        // A missing status counts as online.
        if (status == null) {
            return false;
        }
        // The status is normalized, so " OFFLINE " and "Off" count as offline while "on" or
        // "unknown" do not. Any status containing "offline" also matches.
        String normalizedStatus = status.trim().toLowerCase(Locale.US);
        return normalizedStatus.contains("offline") || normalizedStatus.equals("off");
    }

    private void loadChannels() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);

        // No request body is sent. ChannelCallbacks instances act as both the response listener
        // and the error listener.
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                appConfig.getChannelsCdnApi(),
                null,
            new ChannelCallbacks(this),
            new ChannelCallbacks(this)
        );

        // The policy uses a 10 s timeout, 2 retries and a backoff multiplier of 1, so there are up
        // to three attempts of 10 s each.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1f));
        requestQueue.add(request);
    }

    private void onChannelClicked(Channel channel) {
        if (isChannelOffline(channel.status)) {
            showOfflineToast();
        } else {
            extractM3u8AndLaunch(channel.name, channel.url);
        }
    }

    /**
     * A missing "channels" array gives an empty list, and non-object entries are skipped.
     */
    private List<Channel> parseCountryChannels(JSONObject response) {
        List<Channel> list = new ArrayList<>();
        JSONArray channels = response.optJSONArray("channels");
        if (channels == null) {
            return list;
        }
        for (int i = 0; i < channels.length(); i++) {
            JSONObject obj = channels.optJSONObject(i);
            if (obj == null) continue;
            // Only the JSON code is upper-cased, not countryCode. An extra of "us" therefore
            // matches nothing, while "US" matches "us" and "US".
            String code = obj.optString("code", "").toUpperCase(Locale.US);
            if (!code.equals(countryCode)) {
                continue;
            }
            String url = obj.optString("url", "").trim();
            // Entries with a blank URL are dropped because there would be nothing to load on
            // click.
            if (url.isEmpty()) continue;

            Channel channel = new Channel();
            channel.name = obj.optString("name", "Unknown Channel");
            channel.countryCode = code;
            channel.image = obj.optString("image", "");
            channel.url = url;
            channel.status = obj.optString("status", "unknown");
            channel.viewers = obj.optInt("viewers", 0);
            list.add(channel);
        }
        return list;
    }

    public static void onBackClicked(CountryChannelsActivity activity, View view) {
        activity.finish();
    }

    /** Number of grid columns based on available screen width. */
    private int resolveSpanCount() {
        // The pixel width is converted to dp before dividing by the card width.
        android.util.DisplayMetrics dm = getResources().getDisplayMetrics();
        float screenDp = dm.widthPixels / dm.density;
        // Target card width is 230dp
        return Math.max(2, (int) Math.floor(screenDp / 230f));
    }

    public static void onStreamTimeout(CountryChannelsActivity activity, boolean[] m3u8Found, Dialog loadingDialog, ViewGroup rootView, WebView webView) {
        // If the stream was already found, this does nothing, leaving the dialog and WebView to
        // the other path.
        if (!m3u8Found[0]) {
            loadingDialog.dismiss();
            rootView.removeView(webView);
            webView.destroy();
            Toast.makeText(activity, "Timeout: could not extract stream", Toast.LENGTH_LONG).show();
        }
    }

    private void setupRecycler() {
        int span = resolveSpanCount();
        final GridLayoutManager grid = new GridLayoutManager(this, span);
        // Item clicks go through ChannelCallbacks, and handleChannelClick is the static route into
        // onChannelClicked.
        adapter = new ChannelAdapter(new ChannelCallbacks(this));

        channelsRecycler.setLayoutManager(grid);
        channelsRecycler.setAdapter(adapter);
    }

    private void showError(String message) {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        // The toast text is fixed, so the passed message is not shown.
        Toast.makeText(this, "Failed to load channels", Toast.LENGTH_LONG).show();
    }

    private Dialog showLoadingDialog(String message) {
        Dialog loadingDialog = new Dialog(this);
        DialogStreamLoadingBinding loadingBinding = DialogStreamLoadingBinding.inflate(getLayoutInflater());

        loadingBinding.dialogMessage.setText(message);

        loadingDialog.setContentView(loadingBinding.getRoot());
        // The dialog cannot be dismissed by back or outside touch, so every path that opens it
        // must call dismiss().
        loadingDialog.setCancelable(false);
        if (loadingDialog.getWindow() != null) {
            // A transparent window background leaves only the inflated layout visible.
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        loadingDialog.show();
        return loadingDialog;
    }

    private void showOfflineToast() {
        ToastChannelOfflineBinding offlineBinding = ToastChannelOfflineBinding.inflate(getLayoutInflater());

        Toast offlineToast = new Toast(this);
        offlineToast.setDuration(Toast.LENGTH_SHORT);
        // The toast sits bottom-centred, 120 px above the bottom edge.
        offlineToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 120);
        offlineToast.setView(offlineBinding.getRoot());
        offlineToast.show();
    }

    /**
     * headers must not be null. Each entry becomes a string in the "extra_http_headers" bundle,
     * keyed by header name.
     */
    private void streamLauncher(String title, String url, HashMap<String, String> headers, String quality, int id, String subtitleUrl, Dialog dialog) {
        // The loading dialog is dismissed before the player is launched.
        dialog.dismiss();

        android.content.Intent playerIntent = new android.content.Intent(this, PlayerViewActivity.class);
        playerIntent.putExtra("extra_stream_title", title);
        playerIntent.putExtra("extra_stream_url", url);

        android.os.Bundle bundle = new android.os.Bundle();
        for (java.util.Map.Entry<String, String> entry : headers.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        playerIntent.putExtra("extra_http_headers", bundle);

        playerIntent.putExtra("PackageID", id);
        playerIntent.putExtra("subtitle_url", subtitleUrl);

        playerIntent.putExtra("extra_stream_type", "channel");

        ActivityLauncher.launch(this, playerIntent);
    }

    public static void onChannelsError(CountryChannelsActivity activity, VolleyError error) {
        activity.showError("Channels API failed: " + error);
    }

    /**
     * The adapter's items are replaced in full rather than merged, and notifyDataSetChanged
     * redraws the whole grid.
     */
    public static void onChannelsLoaded(CountryChannelsActivity activity, JSONObject response) {
        activity.loadingView.setVisibility(View.GONE);
        ChannelAdapter adapter = activity.adapter;
        List<Channel> list = activity.parseCountryChannels(response);
        ArrayList items = adapter.items;
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public static void handleChannelClick(CountryChannelsActivity activity, Channel channel) {
        activity.onChannelClicked(channel);
    }

    public static com.lorlatia.voltratv.util.AppConfig getAppConfig(CountryChannelsActivity activity) {
        return activity.appConfig;
    }

    public static String getPlayerPackage2(CountryChannelsActivity activity) {
        return activity.playerPackage;
    }

    /**
     * Channels always use CHANNEL_ID and no subtitle URL.
     */
    public static void launchStream(CountryChannelsActivity activity, String channelName, String streamUrl, HashMap<String, String> headers, String quality, Dialog dialog) {
        activity.streamLauncher(channelName, streamUrl, headers, quality, CHANNEL_ID, null, dialog);
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = com.lorlatia.voltratv.databinding.ActivityCountryChannelsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        countryName = getIntent().getStringExtra(EXTRA_COUNTRY_NAME);
        countryCode = getIntent().getStringExtra(EXTRA_COUNTRY_CODE);
        // A missing name shows "Country". A missing code becomes "", which only matches channels
        // whose code is empty.
        if (countryName == null) countryName = "Country";
        if (countryCode == null) countryCode = "";

        titleView = binding.titleView;
        titleView.setText(countryName);

        binding.backButton.setOnClickListener(new ClickListener(this, 2));

        channelsRecycler = binding.channelsRecycler;
        loadingView = binding.loadingView;
        errorView = binding.errorView;

        // This queue belongs to this activity and is stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        appConfig = AppConfig.getInstance();
        playerPackage = appConfig.getPlayerPackage();

        setupRecycler();
        loadChannels();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so queued requests are not processed after the
        // activity is gone.
        requestQueue.stop();
        super.onDestroy();
    }
}
