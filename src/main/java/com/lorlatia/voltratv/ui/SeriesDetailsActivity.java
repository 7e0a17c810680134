/*
 * Shows a TV series' details screen: it fills the header from intent extras, then uses Volley to
 * request the series' images and details and, per season, the episode list from the configured
 * TMDB base URL. The season chips and the episode grid are bound to the activity's own lists, so
 * callbacks update those lists in place. Tapping an episode checks that it has aired, then reuses
 * cached sources or starts two lookups that share one result list and one countdown. The resolved
 * sources are offered in a picker dialog.
 */
package com.lorlatia.voltratv.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorlatia.voltratv.databinding.ActivitySeriesDetailsBinding;
import com.lorlatia.voltratv.databinding.DialogSourcesBinding;
import com.lorlatia.voltratv.databinding.DialogStreamLoadingBinding;
import com.lorlatia.voltratv.util.AppConfig;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import unnamed.ActivityClickListener;
import unnamed.AppDialog;
import unnamed.BaseActivity;
import unnamed.ChipAdapter;
import unnamed.DialogBuilder;
import unnamed.DialogClickListener;
import unnamed.Episode;
import unnamed.ItemAdapter;
import unnamed.Layouts;
import unnamed.OptionListAdapter;
import unnamed.RequestErrorListener;
import unnamed.SeriesDetailsCallback;
import unnamed.SourceItemClickListener;
import unnamed.SourceLookupTask;
import unnamed.StreamResolver;
import unnamed.StreamResultCallback;
import unnamed.StreamSource;
import unnamed.StringHelper;
import unnamed.ViewIds;
import unnamed.ViewRunnable;

public class SeriesDetailsActivity extends BaseActivity {

    public static final int DEFAULT_MODE = 0;

    public AppConfig config;
    public ActivitySeriesDetailsBinding binding;
    public RequestQueue requestQueue;
    public String apiKey;
    public int tvId;
    public String seriesTitle;
    public String backdropUrl;
    public ChipAdapter seasonAdapter;
    public ItemAdapter episodeAdapter;
    /**
     * Keyed by "season:episode", so season 2 episode 5 is "2:5". Only non-empty lists are stored,
     * so an episode that found nothing is looked up again on the next tap.
     */
    public final HashMap<String, List<StreamSource>> episodeSourcesCache = new HashMap<String, List<StreamSource>>();
    /**
     * Final so that the season adapter and the activity always share one list; change it in place
     * rather than replacing it.
     */
    public final ArrayList<Integer> availableSeasons = new ArrayList<Integer>();
    public final ArrayList<Episode> episodes = new ArrayList<Episode>();
    /**
     * -1 means no season is chosen yet; onEpisodeClicked rejects any value of zero or below.
     */
    public int selectedSeason = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySeriesDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        requestQueue = Volley.newRequestQueue(this);
        config = AppConfig.getInstance();
        apiKey = config.getTmdbApiKey();
        config.getPlayerPackage();
        String title = getIntent().getStringExtra("extra_title");
        this.tvId = getIntent().getIntExtra("extra_tv_id", 0);
        // A missing or empty title falls back to "N/A", so seriesTitle is never empty.
        this.seriesTitle = TextUtils.isEmpty(title) ? "N/A" : title;
        String date = getIntent().getStringExtra("extra_release_date");
        String rating = getIntent().getStringExtra("extra_rating");
        String genre = getIntent().getStringExtra("extra_genre");
        String backdrop = getIntent().getStringExtra("extra_backdrop_url");
        String overview = getIntent().getStringExtra("extra_overview");
        this.backdropUrl = backdrop;
        binding.titleText.setText(this.seriesTitle);
        // Each missing part becomes "N/A", e.g. rating "8.4", no date and genre "Drama" give "★
        // 8.4    N/A    Drama".
        binding.metaText.setText("\u2605 " + orNotAvailable(rating) + "    " + orNotAvailable(date) + "    " + orNotAvailable(genre));
        binding.overviewText.setText(!TextUtils.isEmpty(overview) ? overview : "N/A");
        Glide.d(this).e(this).load(backdrop).into(binding.backdropImage);
        binding.seasonChipsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.seasonAdapter = new ChipAdapter(this, this.availableSeasons, new SeriesDetailsCallback(this, 2));
        binding.seasonChipsRecycler.setAdapter(this.seasonAdapter);
        // Episodes are laid out three to a row.
        binding.episodesRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        this.episodeAdapter = new ItemAdapter(this, this.episodes, 6);
        binding.episodesRecycler.setAdapter(this.episodeAdapter);
        // The images request runs only with a positive id and an API key; otherwise the logo is
        // hidden at once and the plain title text is shown instead.
        if (this.tvId > 0 && !TextUtils.isEmpty(this.apiKey)) {
            StringBuilder imagesUrlBuilder = new StringBuilder().append(this.config.getTmdbBase()).append("/tv/").append(this.tvId)
                    .append("/images?api_key=");
            String imagesUrl = StringHelper.concat(this.apiKey, "&include_adult=false", imagesUrlBuilder);
            Request<JSONObject> imagesRequest = new JsonObjectRequest(Request.Method.GET, imagesUrl, null, new SeriesDetailsCallback(this, 0), new SeriesDetailsCallback(this, 1));
            // Volley waits 9000 ms, retries once, and keeps the same timeout on the retry
            // (multiplier 1.0).
            imagesRequest.setRetryPolicy(new DefaultRetryPolicy(9000, 1, 1.0f));
            this.requestQueue.add(imagesRequest);
        } else {
            this.showTitleText();
        }
        // Same guard as above, so with no id or key no seasons are fetched and the season chips
        // stay empty.
        if (this.tvId > 0 && !TextUtils.isEmpty(this.apiKey)) {
            StringBuilder detailsUrlBuilder = new StringBuilder().append(this.config.getTmdbBase()).append("/tv/").append(this.tvId)
                    .append("?api_key=");
            String detailsUrl = StringHelper.concat(this.apiKey, "&include_adult=false", detailsUrlBuilder);
            Request<JSONObject> seasonsRequest = new JsonObjectRequest(Request.Method.GET, detailsUrl, null, new SeriesDetailsCallback(this, 3), new RequestErrorListener(23));
            seasonsRequest.setRetryPolicy(new DefaultRetryPolicy(9000, 1, 1.0f));
            this.requestQueue.add(seasonsRequest);
        }
        binding.backButton.setOnClickListener(new ActivityClickListener(this, 10));
    }

    public final void showTitleText() {
        binding.logoImage.setVisibility(View.GONE);
        binding.titleText.setVisibility(View.VISIBLE);
    }

    /**
     * Silently does nothing for a non-positive series id or season number, or an empty API key, so
     * callers need not check first.
     */
    public final void loadSeason(int seasonNumber) {
        if (this.tvId <= 0 || seasonNumber <= 0) {
            return;
        }
        if (TextUtils.isEmpty(this.apiKey)) {
            return;
        }
        StringBuilder seasonUrlBuilder = new StringBuilder().append(this.config.getTmdbBase()).append("/tv/").append(this.tvId)
                .append("/season/").append(seasonNumber).append("?api_key=");
        String seasonUrl = StringHelper.concat(this.apiKey, "&include_adult=false", seasonUrlBuilder);
        Request<JSONObject> seasonDetailsRequest = new JsonObjectRequest(Request.Method.GET, seasonUrl, null, new SeriesDetailsCallback(this, 4), new RequestErrorListener(23));
        seasonDetailsRequest.setRetryPolicy(new DefaultRetryPolicy(9000, 1, 1.0f));
        this.requestQueue.add(seasonDetailsRequest);
    }

    public final void setEpisodesTitle(String seasonLabel) {
        // A null or empty label gives "EPISODES • Season".
        String t = TextUtils.isEmpty(seasonLabel) ? "Season" : seasonLabel;
        binding.episodesTitle.setText("EPISODES \u2022 " + t);
    }

    /**
     * Static and takes the activity explicitly; it reads the activity's selectedSeason, so a
     * season must be chosen before episodes can be opened.
     */
    public static void onEpisodeClicked(SeriesDetailsActivity activity, Episode episode) {
        if (activity.tvId <= 0 || activity.selectedSeason <= 0 || episode.number <= 0) {
            Toast.makeText(activity, "Episode not ready", Toast.LENGTH_SHORT).show();
            return;
        }
        // Episodes with no air date, or "N/A", count as not aired, so they are blocked here too.
        if (!SeriesDetailsActivity.isAired(episode.airDate)) {
            Toast.makeText(activity, "Episode not released yet", Toast.LENGTH_SHORT).show();
            return;
        }
        String cacheKey = activity.selectedSeason + ":" + episode.number;
        List<StreamSource> cachedSources = activity.episodeSourcesCache.get(cacheKey);
        if (cachedSources != null && !cachedSources.isEmpty()) {
            activity.showSourcePicker(episode.number, cachedSources);
            return;
        }
        // The loading dialog can't be cancelled by the user; it is only closed when dismiss is
        // called on it, as onSourcesResolved does.
        Dialog loadingDialog = new Dialog(activity);
        DialogStreamLoadingBinding loadingBinding = DialogStreamLoadingBinding.inflate(LayoutInflater.from(activity));
        loadingBinding.dialogMessage.setText("Loading sources...");
        loadingDialog.setContentView(loadingBinding.getRoot());
        loadingDialog.setCancelable(false);
        // A transparent window background lets the dialog layout's own shape show instead of the
        // default frame.
        if (loadingDialog.getWindow() != null) {
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        loadingDialog.show();
        // Shared by the resolver callback and the background thread, which both receive this list
        // and the counter below.
        ArrayList<StreamSource> results = new ArrayList<StreamSource>();
        // Number of lookups still running: the server resolver and the background task
        int[] remaining = new int[]{2};
        AppConfig config = AppConfig.getInstance();
        ArrayList<String[]> sources = new ArrayList<String[]>();
        for (String[] server : config.getStreamingServers()) {
            // The server label is kept and the episode path is appended to its base, e.g. tvId
            // 1399, season 1, episode 3 adds "/tv/1399/1/3".
            sources.add(new String[]{server[0], server[1] + "/tv/" + activity.tvId + "/" + activity.selectedSeason + "/" + episode.number});
        }
        StreamResolver.resolve(activity.requestQueue, sources, config.getStreamingReferer(), new StreamResultCallback(episode.number, loadingDialog, activity, cacheKey, results, remaining));
        // The episode number is passed twice, matching the task's constructor arguments.
        new Thread(new SourceLookupTask(activity, activity.selectedSeason, episode.number, results, remaining, loadingDialog, cacheKey, episode.number)).start();
    }

    /**
     * Dismisses the dialog before anything else, so the loading dialog closes whether or not
     * sources were found.
     */
    public final void onSourcesResolved(Dialog dialog, ArrayList<StreamSource> sources, String cacheKey, int episode) {
        dialog.dismiss();
        if (sources.isEmpty()) {
            Toast.makeText(this, "No playable sources found", Toast.LENGTH_LONG).show();
            return;
        }
        // Stores the list object itself under the key, so later taps on the same episode open the
        // picker without new requests.
        this.episodeSourcesCache.put(cacheKey, sources);
        this.showSourcePicker(episode, sources);
    }

    public final void showSourcePicker(int episodeNumber, List<StreamSource> sources) {
        // Guards direct callers; both paths in this class already reach here only with a non-empty
        // list.
        if (sources.isEmpty()) {
            Toast.makeText(this, "No playable sources found", Toast.LENGTH_LONG).show();
            return;
        }
        // labels is parallel to sources: row i of the list shows sources.get(i).label, and the
        // click listener receives the same sources list to map a tapped row back to its source.
        String[] labels = new String[sources.size()];
        int i = 0;
        while (i < sources.size()) {
            labels[i] = sources.get(i).label;
            ++i;
        }
        DialogSourcesBinding sourcesBinding = DialogSourcesBinding.inflate(LayoutInflater.from(this));
        ListView listView = sourcesBinding.sourceListView;
        View cancelButton = sourcesBinding.btnCancel;
        AppDialog dialog = new DialogBuilder(this).setView(sourcesBinding.getRoot()).create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        listView.setAdapter(new OptionListAdapter(this, Layouts.item_source_option, ViewIds.sourceOptionText, labels, listView, 3));
        // Lets views inside each row take focus.
        listView.setItemsCanFocus(true);
        listView.setOnItemClickListener(new SourceItemClickListener(this, dialog, sources, episodeNumber));
        cancelButton.setOnClickListener(new DialogClickListener(dialog, 2));
        dialog.show();
        // Posted so that it runs after the dialog is shown and the list has been laid out.
        listView.post(new ViewRunnable(listView, 3));
    }

    public static String orNotAvailable(String value) {
        return TextUtils.isEmpty(value) ? "N/A" : value;
    }

    /**
     * Compares dates as text, which works because "yyyy-MM-dd" is fixed-width and zero-padded, so
     * string order equals date order. An air date equal to today counts as aired; one day later
     * compares greater and returns false.
     */
    public static boolean isAired(String airDate) {
        if (TextUtils.isEmpty(airDate) || "N/A".equals(airDate)) {
            return false;
        }
        // Locale.US keeps the digits ASCII so the text comparison matches the API's date format.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        return airDate.compareTo(today) <= 0;
    }
}
