/*
 * Resolves a live channel into playable streams, hands them to StreamDebugPlayerActivity and then
 * finishes itself. Channel details travel as Intent extras. loadChannel reads them and checks that
 * the channel's server is enabled; for servers 5 and 6 it first asks ChannelRepository for a
 * stream URL before extractChannel runs. extractChannel gives one EmbedStream to
 * SportsStreamExtractor, which was built with the layout's WebView, and the extractor's progress,
 * success and error callbacks update the status text, launch playback or show the error panel.
 * Every callback checks binding, so replies after onDestroy do nothing.
 */
package com.lorlatia.voltratv;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlatia.voltratv.channels.ChannelFavorite;
import com.lorlatia.voltratv.channels.ChannelItem;
import com.lorlatia.voltratv.channels.ChannelRepository;
import com.lorlatia.voltratv.databinding.ActivitySportsPlayerBinding;
import com.lorlatia.voltratv.playback.SportsStreamExtractor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ChannelPlayerActivity extends AppCompatActivity {
    private static final String EXTRA_TITLE = "channel_title";
    private static final String EXTRA_URL = "channel_url";
    private static final String EXTRA_REFERER = "channel_referer";
    private static final String EXTRA_SERVER = "channel_server";
    private static final String EXTRA_CODE = "channel_code";
    private static final String EXTRA_IMAGE = "channel_image";
    private static final String EXTRA_STATUS = "channel_status";
    private ActivitySportsPlayerBinding binding;
    private ChannelRepository repository;
    private SportsStreamExtractor extractor;

    /**
     * Minimal launch Intent: with no server extra, the server reads as 0, so the origin comes from
     * the referer alone and no extra headers are sent.
     */
    public static Intent createIntent(
            Context context,
            String title,
            String playerUrl,
            String refererUrl) {
        return new Intent(context, ChannelPlayerActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_URL, playerUrl)
                .putExtra(EXTRA_REFERER, refererUrl);
    }

    /**
     * Adds the favorite's server, code, image and status to the basic extras, which turns on
     * server-specific resolution and headers.
     */
    public static Intent createIntent(Context context, ChannelFavorite channel) {
        return createIntent(
                context,
                channel.getName(),
                channel.getPlayerUrl(),
                channel.getRefererUrl())
                .putExtra(EXTRA_SERVER, channel.getServer())
                .putExtra(EXTRA_CODE, channel.getCode())
                .putExtra(EXTRA_IMAGE, channel.getImageUrl())
                .putExtra(EXTRA_STATUS, channel.getStatus());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySportsPlayerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The WebView stays in the layout but is almost transparent and unfocusable, so it neither
        // shows nor takes focus while the extractor uses it.
        binding.sportsPlayerWeb.setAlpha(0.01f);
        binding.sportsPlayerWeb.setFocusable(false);
        repository = new ChannelRepository(this);
        extractor = new SportsStreamExtractor(this, binding.sportsPlayerWeb);
        binding.sportsPlayerTitle.setText(getIntent().getStringExtra(EXTRA_TITLE));
        binding.sportsPlayerBack.setOnClickListener(view -> finish());
        // Retry reruns the whole resolution from the Intent extras.
        binding.sportsPlayerRetry.setOnClickListener(view -> loadChannel());
        loadChannel();
    }

    /**
     * Checks the Intent, resets the loading UI, then routes by server number; the retry button can
     * run it again.
     */
    private void loadChannel() {
        String playerUrl = getIntent().getStringExtra(EXTRA_URL);
        // Without a player URL there is nothing to resolve, so the error panel appears at once.
        if (TextUtils.isEmpty(playerUrl)) {
            showError();
            return;
        }
        // Cancels any extraction left over from an earlier attempt before starting again.
        extractor.cancel();
        binding.sportsPlayerErrorContainer.setVisibility(View.GONE);
        binding.sportsPlayerWeb.setVisibility(View.VISIBLE);
        binding.sportsPlayerLoadingContainer.setVisibility(View.VISIBLE);
        binding.sportsPlayerStatus.setText(R.string.channels_resolving_stream);
        int server = getIntent().getIntExtra(EXTRA_SERVER, 0);
        // Server 0 (no extra given) skips the enabled check; a positive server that the repository
        // reports as disabled fails immediately.
        if (server > 0 && !repository.isServerEnabled(server)) {
            showError();
            return;
        }
        // Rebuilt from the extras because the repository's resolvers take a ChannelItem.
        ChannelItem channel = new ChannelItem(
                getIntent().getStringExtra(EXTRA_TITLE),
                getIntent().getStringExtra(EXTRA_CODE),
                playerUrl,
                getIntent().getStringExtra(EXTRA_IMAGE),
                getIntent().getStringExtra(EXTRA_STATUS),
                server,
                getIntent().getStringExtra(EXTRA_REFERER));
        // Servers 5 and 6 get their embed URL from the repository; every other server passes
        // playerUrl straight to extraction.
        if (server == 5) {
            repository.resolveServerFiveStream(
                    channel,
                    new ChannelRepository.StreamCallback() {
                        @Override
                        public void onSuccess(String streamUrl) {
                            // extractChannel returns on its own if the activity was torn down in
                            // the meantime.
                            extractChannel(streamUrl);
                        }

                        @Override
                        public void onError(Exception error) {
                            if (binding != null) {
                                showError();
                            }
                        }
                    });
            return;
        }
        if (server == 6) {
            repository.resolveServerSixStream(
                    channel,
                    new ChannelRepository.StreamCallback() {
                        @Override
                        public void onSuccess(String streamUrl) {
                            extractChannel(streamUrl);
                        }

                        @Override
                        public void onError(Exception error) {
                            if (binding != null) {
                                showError();
                            }
                        }
                    });
            return;
        }
        extractChannel(playerUrl);
    }

    /**
     * Wraps one embed URL with its referer, origin and headers, then runs the extractor. A server
     * above 0 takes its origin and headers from the repository; otherwise the origin is derived
     * from the referer and no headers are added.
     */
    private void extractChannel(String embedUrl) {
        if (binding == null || extractor == null) {
            return;
        }
        String refererUrl = getIntent().getStringExtra(EXTRA_REFERER);
        String name = getIntent().getStringExtra(EXTRA_TITLE);
        int server = getIntent().getIntExtra(EXTRA_SERVER, 0);
        // An empty title falls back to "Channel", and the final flag is true only for server 6.
        SportsStreamExtractor.EmbedStream stream = new SportsStreamExtractor.EmbedStream(
                TextUtils.isEmpty(name) ? "Channel" : name,
                embedUrl,
                refererUrl,
                server > 0
                        ? repository.originForServer(server)
                        : originOf(refererUrl),
                server > 0
                        ? repository.headersForServer(server)
                        : Collections.emptyMap(),
                server == 6);
        extractor.extract(Collections.singletonList(stream),
                new SportsStreamExtractor.Callback() {
                    @Override
                    public void onProgress(int completed, int total, String label) {
                        if (binding != null) {
                            // Shows completed and total counts; the label argument is not used.
                            binding.sportsPlayerStatus.setText(getString(
                                    R.string.channels_extracting_stream,
                                    completed,
                                    total));
                        }
                    }

                    @Override
                    public void onSuccess(List<SportsStreamExtractor.ResolvedStream> streams) {
                        if (binding != null) {
                            playResolvedStreams(streams);
                        }
                    }

                    @Override
                    public void onError(Exception error) {
                        if (binding != null) {
                            showError();
                        }
                    }
                });
    }

    /**
     * Splits the resolved streams into parallel lists, where index i in each list describes the
     * same stream. It passes these lists, together with the stream objects, to the live player,
     * then closes this screen.
     */
    private void playResolvedStreams(List<SportsStreamExtractor.ResolvedStream> streams) {
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Map<String, String>> headers = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        for (SportsStreamExtractor.ResolvedStream stream : streams) {
            urls.add(stream.getUrl());
            labels.add(stream.getLabel());
            headers.add(stream.getHeaders());
            types.add(stream.getType());
        }
        startActivity(StreamDebugPlayerActivity.createLiveIntent(
                this,
                getIntent().getStringExtra(EXTRA_TITLE),
                urls,
                labels,
                headers,
                types,
                streams));
        // Finishing means onStop sees isFinishing and stops the extractor and the WebView.
        finish();
    }

    private String originOf(String refererUrl) {
        if (TextUtils.isEmpty(refererUrl)) {
            return "";
        }
        Uri uri = Uri.parse(refererUrl);
        if (TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
            return "";
        }
        String origin = uri.getScheme() + "://" + uri.getHost();
        // getPort returns -1 when the URL has no explicit port, so the port is appended only when
        // one was given.
        return uri.getPort() == -1
                ? origin
                : origin + ":" + uri.getPort();
    }

    private void showError() {
        binding.sportsPlayerLoadingContainer.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the WebView in the layout.
        binding.sportsPlayerWeb.setVisibility(View.INVISIBLE);
        binding.sportsPlayerErrorContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        // Acts only when leaving for good, so a temporary stop, such as switching apps, leaves the
        // extraction running.
        if (isFinishing()) {
            stopExtractionPlayback();
        }
        super.onStop();
    }

    private void stopExtractionPlayback() {
        if (extractor != null) {
            extractor.cancel();
        }
        if (binding != null) {
            // Pauses the WebView and halts any page load so it stops working once the screen
            // closes.
            binding.sportsPlayerWeb.onPause();
            binding.sportsPlayerWeb.stopLoading();
        }
    }

    @Override
    protected void onDestroy() {
        // Repeated here because onDestroy can come without a finishing onStop, for example during
        // a configuration change, where nothing has been stopped yet.
        stopExtractionPlayback();
        if (binding != null) {
            binding.sportsPlayerWeb.stopLoading();
            // The WebView is destroyed first; binding is then nulled so pending callbacks return
            // early.
            binding.sportsPlayerWeb.destroy();
        }
        if (repository != null) {
            repository.shutdown();
        }
        repository = null;
        binding = null;
        super.onDestroy();
    }
}
