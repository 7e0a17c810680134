/*
 * Plays one stream full-screen with an ExoPlayer built from intent extras, and drives it from
 * D-pad keys and the buttons of the PlayerView controller. onCreate binds the views, wires the
 * controls, then builds the player, so each step relies on the one before it. The buttons open
 * dialogs for subtitles, audio track, quality, speed and alternate sources, and each choice ends
 * in a track-selector parameter change or a fresh setMediaItem/prepare. Subtitles can come from
 * tracks inside the stream, from URLs passed in the intent, or from remote providers queried
 * through a Volley queue. A periodic frame-count check and the source and subtitle reloads share
 * one reset-stall and pending-position-restore state.
 */
package com.lorlatia.voltratv.ui;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.Cue;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.CaptionStyleCompat;
import androidx.media3.ui.PlayerView;
import androidx.media3.ui.SubtitleView;

import com.lorlatia.voltratv.util.AppConfig;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AlertDialogBuilder;
import unnamed.AlertDialogInstance;
import unnamed.AlertDialogParams;
import unnamed.DrawableIds;
import unnamed.LayoutIds;
import unnamed.PlayerEventListener;
import unnamed.SubtitleEntry;
import unnamed.SubtitleProviderFetcher;
import unnamed.SubtitleResultsCallback;
import unnamed.ViewIdRes;

/**
 * Holds one ExoPlayer for the activity's lifetime; player is null before setup finishes and after
 * onDestroy, and most methods bail out on null for that reason.
 */
public class PlayerViewActivity extends BaseActivity {

    // ── Constants ──────────────────────────────────────────────────────────
    private static final long SEEK_MS                 = 10_000;
    /**
     * A stall is declared only once the rendered-frame counter has stayed the same for more than
     * this long while the player is playing and READY.
     */
    private static final long VIDEO_STALL_TIMEOUT_MS  = 15000L;
    /**
     * Delay before the first stall check after playback starts, so the stream has time to render
     * frames before it is judged.
     */
    private static final long VIDEO_STALL_FIRST_CHECK_DELAY_MS = 10000L;
    private static final long VIDEO_STALL_CHECK_INTERVAL_MS    = 3000L;
    private static final long CONTROLLER_AUTO_HIDE_MS = 5000L;
    private static final float SUBTITLE_TEXT_SIZE_FRACTION = 0.052f;
    private static final float SUBTITLE_BOTTOM_PADDING_FRACTION = 0.20f;
    private static final float SUBTITLE_WIDTH_FRACTION = 0.92f;
    private static final float SUBTITLE_LINE_FRACTION = 0.88f;

    /**
     * Each row is {language code, English name, flag}; the subtitle dialog lists rows in this
     * order behind an "Off" entry, and normalizeSubtitleLanguage matches codes and lower-cased
     * names against the same table.
     */
    private static final String[][] SUBTITLE_LANGUAGES = {
        { "en", "English",    "🇺🇸" },
        { "es", "Spanish",    "🇪🇸" },
        { "ar", "Arabic",     "🇸🇦" },
        { "fr", "French",     "🇫🇷" },
        { "pt", "Portuguese", "🇧🇷" },
        { "de", "German",     "🇩🇪" },
        { "hi", "Hindi",      "🇮🇳" },
        { "id", "Indonesian", "🇮🇩" },
        { "tr", "Turkish",    "🇹🇷" },
        { "ko", "Korean",     "🇰🇷" },
        { "ja", "Japanese",   "🇯🇵" },
        { "ru", "Russian",    "🇷🇺" },
        { "it", "Italian",    "🇮🇹" },
        { "th", "Thai",       "🇹🇭" },
        { "vi", "Vietnamese", "🇻🇳" }
    };

    // ── State ──────────────────────────────────────────────────────────────
    private ExoPlayer player;
    /**
     * Main-looper handler for controller auto-hide, resize re-application and delayed surface
     * rebuilds; onPause and onDestroy remove only the hide runnable from it.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    // ── Player view & overlay views ────────────────────────────────────────
    private PlayerView     playerView;
    private TextView       titleView;
    private TextView       liveBadge;
    private TextView       qualityLabel;

    // ── Overlay buttons (inside PlayerView controller) ─────────────────────
    private ImageView backButton;
    private ImageView rewindButton;
    private ImageView centerPlayPauseButton;
    private ImageView forwardButton;
    private ImageView subtitlesButton;
    private ImageView audioTrackButton;
    private ImageView sourceButton;
    private ImageView qualityButton;
    private ImageView speedButton;
    private SubtitleView subtitleView;

    // ── ExoPlayer components ───────────────────────────────────────────────
    private DefaultTrackSelector trackSelector;
    /**
     * Kept after setup so switchSource can change the default request headers that later HTTP
     * loads send.
     */
    private DefaultHttpDataSource.Factory httpFactory;
    /**
     * Volley queue used only for remote subtitle searches; it is stopped in onDestroy.
     */
    private com.android.volley.RequestQueue subtitleRequestQueue;

    // ── Live stream / stall detection ──────────────────────────────────────
    private boolean isLiveStream = false;
    private VideoSize lastVideoSize;
    /**
     * Wall-clock millis of the last observed frame progress; 0 means no baseline yet, and
     * checkForVideoStall sets one on its next pass.
     */
    private long lastVideoFrameTime = 0L;
    /**
     * Last value read from the video decoder's rendered output buffer counter; a later read that
     * is larger counts as progress.
     */
    private int  lastRenderedFrameCount = 0;
    private final Handler stallCheckHandler = new Handler(Looper.getMainLooper());
    // Periodic check for frozen video output
    private final Runnable stallCheckRunnable = () -> {
        checkForVideoStall();
        // Reposts itself every 3 s after the first 10 s delay, so the check keeps running until
        // onDestroy removes it.
        stallCheckHandler.postDelayed(this.stallCheckRunnable, VIDEO_STALL_CHECK_INTERVAL_MS);
    };

    // ── TMDB metadata ──────────────────────────────────────────────────────
    private int    tmdbId;
    private String mediaType;
    private int    seasonNumber;
    private int    episodeNumber;

    // ── Speed ──────────────────────────────────────────────────────────────
    private final float[] SPEED_OPTIONS = { 0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f };
    /**
     * Index into SPEED_OPTIONS that the speed dialog marks as current; 2 selects the 1.0x entry.
     */
    private int currentSpeedIndex = 2; // default 1.0x

    // ── Sources (multiple streams) ─────────────────────────────────────────
    private ArrayList<String> sourceUrls    = new ArrayList<>();
    /**
     * Kept parallel to sourceUrls by index; when no labels or a mismatched count arrive, entries
     * are generated as "Source 1", "Source 2" and so on.
     */
    private ArrayList<String> sourceLabels  = new ArrayList<>();
    /**
     * Filled only when the intent list matches sourceUrls in size; otherwise left empty, and
     * switchSource treats a missing index as no Referer.
     */
    private ArrayList<String> sourceReferers = new ArrayList<>();
    private ArrayList<String> sourceOrigins  = new ArrayList<>();
    /**
     * Index into the source lists that the source dialog marks with a check; switchSource ignores
     * a request for this same index.
     */
    private int currentSourceIndex = 0;
    /**
     * C.TIME_UNSET means no restore is pending; otherwise the position to seek back to once
     * playback is ready again, paired with the play/pause flag below.
     */
    private long pendingPlaybackRestorePositionMs = C.TIME_UNSET;
    private boolean pendingPlaybackRestoreWasPlaying;

    // ── Subtitle ───────────────────────────────────────────────────────────
    private MediaItem.SubtitleConfiguration activeSubtitleConfig;

    // ── Resize mode: false = Fit, true = Zoom ──────────────────────────────
    private boolean isZoomMode = false;

    // ── Lifecycle ──────────────────────────────────────────────────────────

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep screen on during playback
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(LayoutIds.activity_player_view);
        // Order matters: setupControls needs the bound buttons, and setupAndStartPlayer writes to
        // titleView and focuses centerPlayPauseButton.
        bindViews();
        setupControls();
        setupAndStartPlayer();
    }

    @Override public void onStart()  { super.onStart();  }
    @Override public void onStop()   { super.onStop();   }

    @Override
    public void onResume() {
        super.onResume();
        // Starts playback on every resume when the player is not playing, including after the user
        // paused before leaving, and rearms the controller hide timer.
        if (player != null && !player.isPlaying()) {
            player.play();
            scheduleControllerAutoHide();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending hide so it cannot fire against a paused, backgrounded player.
        uiHandler.removeCallbacks(hideControllerRunnable);
        if (player != null) player.pause();
    }

    @Override
    public void onDestroy() {
        uiHandler.removeCallbacks(hideControllerRunnable);
        // Callbacks are removed before the player is released so no queued hide or stall check
        // runs against it; nulling player also makes the delayed surface rebuild in
        // refreshVideoSurface return early.
        stallCheckHandler.removeCallbacks(stallCheckRunnable);
        if (subtitleRequestQueue != null) subtitleRequestQueue.stop();
        if (player != null) { player.release(); player = null; }
        super.onDestroy();
    }

    // ── Key events ─────────────────────────────────────────────────────────

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before the player exists every key gets default handling.
        if (player == null) return super.onKeyDown(keyCode, event);

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // With the controller hidden, left and right seek by 10 s and show the controller;
                // once it is fully visible the keys fall through so they move focus between its
                // buttons instead.
                if (!playerView.isControllerFullyVisible()) {
                    seekBy(-SEEK_MS);
                    playerView.showController();
                    scheduleControllerAutoHide();
                    return true;
                }
                scheduleControllerAutoHide();
                return super.onKeyDown(keyCode, event);

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!playerView.isControllerFullyVisible()) {
                    seekBy(SEEK_MS);
                    playerView.showController();
                    scheduleControllerAutoHide();
                    return true;
                }
                scheduleControllerAutoHide();
                return super.onKeyDown(keyCode, event);

            // Media rewind and fast-forward keys always seek, whether or not the controller is
            // shown.
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                seekBy(-SEEK_MS);
                scheduleControllerAutoHide();
                return true;

            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                seekBy(SEEK_MS);
                scheduleControllerAutoHide();
                return true;

            case KeyEvent.KEYCODE_MEDIA_PLAY:
                player.play();
                scheduleControllerAutoHide();
                return true;

            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                player.pause();
                // Cancels auto-hide so the controller stays up while paused;
                // shouldAutoHideController would also refuse to hide with playWhenReady false.
                uiHandler.removeCallbacks(hideControllerRunnable);
                return true;

            // Up/Down on a hidden controller only reveal it and put focus on the center button;
            // nothing is seeked or toggled.
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
                if (!playerView.isControllerFullyVisible()) {
                    playerView.showController();
                    centerPlayPauseButton.requestFocus();
                    scheduleControllerAutoHide();
                    return true;
                }
                scheduleControllerAutoHide();
                return super.onKeyDown(keyCode, event);

            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // The first press of center, Enter or play/pause on a hidden controller only
                // reveals it; once it is visible the key passes to the focused button, so
                // play/pause takes effect on the second press.
                if (!playerView.isControllerFullyVisible()) {
                    playerView.showController();
                    centerPlayPauseButton.requestFocus();
                    scheduleControllerAutoHide();
                    return true;
                }
                scheduleControllerAutoHide();
                return super.onKeyDown(keyCode, event);

            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;

            // R and F5 rebuild the video surface manually, the same recovery the stall watcher
            // uses.
            case KeyEvent.KEYCODE_R:
                refreshVideoSurface();
                Toast.makeText(this, "Video surface refreshed", Toast.LENGTH_SHORT).show();
                return true;

            case KeyEvent.KEYCODE_F5:
                refreshVideoSurface();
                Toast.makeText(this, "Video surface refreshed", Toast.LENGTH_SHORT).show();
                return true;

            default:
                scheduleControllerAutoHide();
                return super.onKeyDown(keyCode, event);
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  SETUP
    // ═══════════════════════════════════════════════════════════════════════

    private void bindViews() {
        // The overlay views are looked up inside playerView because they live in its controller
        // layout, not in the activity layout.
        playerView         = findViewById(ViewIdRes.playerView);

        titleView          = playerView.findViewById(ViewIdRes.playerTitle);
        liveBadge          = playerView.findViewById(ViewIdRes.liveBadge);
        qualityLabel       = playerView.findViewById(ViewIdRes.qualityLabel);

        backButton         = playerView.findViewById(ViewIdRes.btnBack);
        rewindButton       = playerView.findViewById(ViewIdRes.btnRewind);
        centerPlayPauseButton = playerView.findViewById(ViewIdRes.btnCenterPlayPause);
        forwardButton      = playerView.findViewById(ViewIdRes.btnForward);
        subtitlesButton    = playerView.findViewById(ViewIdRes.btnSubtitles);
        audioTrackButton   = playerView.findViewById(ViewIdRes.btnAudioTrack);
        sourceButton       = playerView.findViewById(ViewIdRes.btnSource);
        qualityButton      = playerView.findViewById(ViewIdRes.btnQuality);
        speedButton        = playerView.findViewById(ViewIdRes.btnSpeed);
        subtitleView       = playerView.getSubtitleView();

        // getSubtitleView can return null when the layout has no subtitle view, so styling is
        // skipped in that case.
        if (subtitleView != null) {
            configureSubtitleView();
        }
    }

    /**
     * Wires each button to its action, syncs the controller timeout with the local hide timer,
     * dims unfocused buttons, and applies the starting Fit mode.
     */
    private void setupControls() {
        backButton.setOnClickListener(v -> finish());
        rewindButton.setOnClickListener(v -> {
            seekBy(-SEEK_MS);
            scheduleControllerAutoHide();
        });
        centerPlayPauseButton.setOnClickListener(v -> togglePlayPause());
        forwardButton.setOnClickListener(v -> {
            seekBy(SEEK_MS);
            scheduleControllerAutoHide();
        });
        subtitlesButton.setOnClickListener(v -> showSubtitleSelector());
        audioTrackButton.setOnClickListener(v -> showAudioTrackSelector());
        sourceButton.setOnClickListener(v -> showSourceSelector());
        qualityButton.setOnClickListener(v -> showQualitySelector());
        speedButton.setOnClickListener(v -> showSpeedSelector());

        // PlayerView's own timeout uses the same 5 s as hideControllerRunnable, so both hide paths
        // agree.
        playerView.setControllerShowTimeoutMs((int) CONTROLLER_AUTO_HIDE_MS);
        // On show, the local hide timer is rearmed; on hide, it is cancelled so a stale hide
        // cannot fire on the next show.
        playerView.setControllerVisibilityListener(
                (PlayerView.ControllerVisibilityListener) visibility -> {
                    if (visibility == View.VISIBLE) {
                        scheduleControllerAutoHide();
                        return;
                    }
                    uiHandler.removeCallbacks(hideControllerRunnable);
                    // Focus goes back to the player view once the controller is gone, rather than
                    // staying on a hidden button.
                    playerView.requestFocus();
                });

        // TV focus handling — dim unfocused buttons
        View.OnFocusChangeListener focusListener =
                (v, hasFocus) -> v.setAlpha(hasFocus ? 1.0f : 0.8f);
        // Every overlay button shares one listener: alpha 1.0 when focused, 0.8 otherwise.
        backButton.setOnFocusChangeListener(focusListener);
        rewindButton.setOnFocusChangeListener(focusListener);
        centerPlayPauseButton.setOnFocusChangeListener(focusListener);
        forwardButton.setOnFocusChangeListener(focusListener);
        subtitlesButton.setOnFocusChangeListener(focusListener);
        audioTrackButton.setOnFocusChangeListener(focusListener);
        sourceButton.setOnFocusChangeListener(focusListener);
        qualityButton.setOnFocusChangeListener(focusListener);
        speedButton.setOnFocusChangeListener(focusListener);

        // Apply initial resize mode
        applyResizeMode();
    }

    /**
     * Reads all intent extras, builds the HTTP → default → BandwidthFixDataSource chain, the
     * renderers, the load control and the player, fills the source lists, attaches an optional
     * sidecar subtitle, then prepares, plays and starts the stall watcher.
     */
    private void setupAndStartPlayer() {
        // Read intent extras
        String streamTitle   = getIntent().getStringExtra("extra_stream_title");
        String streamUrl     = getIntent().getStringExtra("extra_stream_url");
        Bundle httpHeaders   = getIntent().getBundleExtra("extra_http_headers");
        String subtitleUrl   = getIntent().getStringExtra("subtitle_url");
        ArrayList<String> subtitleUrls =
                getIntent().getStringArrayListExtra("extra_subtitle_urls");
        ArrayList<String> subtitleLangs =
                getIntent().getStringArrayListExtra("extra_subtitle_languages");
        ArrayList<String> subtitleTypes =
                getIntent().getStringArrayListExtra("extra_subtitle_types");

        ArrayList<String> sourceUrlsList =
                getIntent().getStringArrayListExtra("extra_source_urls");
        ArrayList<String> sourceLabelsList =
                getIntent().getStringArrayListExtra("extra_source_labels");
        int sourceIndex = getIntent().getIntExtra(
                "extra_source_index", 0);
        String explicitMimeType = getIntent().getStringExtra("extra_mime_type");

        // The id, media type, season and episode feed only the remote subtitle search; an id of 0
        // disables that search entirely.
        tmdbId        = getIntent().getIntExtra("extra_tmdb_id", 0);
        mediaType     = getIntent().getStringExtra("extra_media_type");
        seasonNumber  = getIntent().getIntExtra("extra_season", 0);
        episodeNumber = getIntent().getIntExtra("extra_episode", 0);

        subtitleRequestQueue = Volley.newRequestQueue(this);
        "tv".equals(mediaType);

        // Without a stream URL there is nothing to play, so the activity shows a toast and
        // finishes before any player is built.
        if (TextUtils.isEmpty(streamUrl)) {
            Toast.makeText(this, "Missing stream URL", Toast.LENGTH_LONG).show();
            finish(); return;
        }

        titleView.setText(TextUtils.isEmpty(streamTitle) ? "Now Playing" : streamTitle);

        // ── HTTP Data Source ───────────────────────────────────────────────
        httpFactory = new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true)
                .setConnectTimeoutMs(20_000)
                .setReadTimeoutMs(20_000);

        if (httpHeaders != null) {
            Map<String, String> headers = new HashMap<>();
            for (String key : httpHeaders.keySet()) {
                // Header pairs with an empty key or value are dropped, so a bundle entry that is
                // not a string (read as "") never becomes a request header.
                String val = httpHeaders.getString(key, "");
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) headers.put(key, val);
            }
            httpFactory.setDefaultRequestProperties(headers);
        }

        // ── Media source wrapped with the bandwidth fix ────────────────────
        DefaultDataSource.Factory dataSourceFactory =
                new DefaultDataSource.Factory(this, httpFactory);
        BandwidthFixDataSource.Factory bandwidthFixFactory =
                new BandwidthFixDataSource.Factory(dataSourceFactory);

        // The int argument is the minimum loadable retry count, so a failing segment or manifest
        // load is retried at least 3 times before an error surfaces.
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(bandwidthFixFactory)
                .setLoadErrorHandlingPolicy(
                        new DefaultLoadErrorHandlingPolicy(3));

        trackSelector = new DefaultTrackSelector(this);

        // Prefers extension decoders over platform ones, enables asynchronous MediaCodec queueing,
        // and falls back to another decoder when one fails to initialize.
        DefaultRenderersFactory renderersFactory =
                new DefaultRenderersFactory(this)
                        .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
                        .forceEnableMediaCodecAsynchronousQueueing()
                        .setEnableDecoderFallback(true);

        // ── Custom load control ────────────────────────────────────────────
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(
                        15000,
                        50000,
                        2500,
                        5000)
                .setBackBuffer(10000, true)
                .setPrioritizeTimeOverSizeThresholds(true)
                .build();

        // Buffer settings above: keep 15–50 s buffered, start after 2.5 s, resume after a rebuffer
        // at 5 s, retain 10 s behind the playhead from a keyframe, and let time thresholds win
        // over byte limits.
        player = new ExoPlayer.Builder(this)
                .setMediaSourceFactory(mediaSourceFactory)
                .setTrackSelector(trackSelector)
                .setRenderersFactory(renderersFactory)
                .setLoadControl(loadControl)
                .setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT)
                .build();

        playerView.setPlayer(player);
        playerView.setShowSubtitleButton(true);

        // ── MIME type inference ────────────────────────────────────────────
        String mimeType = !TextUtils.isEmpty(explicitMimeType)
                ? explicitMimeType : inferMimeType(streamUrl);

        // ── Sources ────────────────────────────────────────────────────────
        sourceUrls.clear(); sourceLabels.clear(); sourceReferers.clear(); sourceOrigins.clear();
        ArrayList<String> referersList =
                getIntent().getStringArrayListExtra("extra_source_referers");
        ArrayList<String> originsList =
                getIntent().getStringArrayListExtra("extra_source_origins");

        if (sourceUrlsList != null && !sourceUrlsList.isEmpty()) {
            sourceUrls.addAll(sourceUrlsList);
            // Labels, referers and origins are used only when their counts match sourceUrls, so a
            // shorter list can never misalign indices; referers and origins then stay empty.
            if (sourceLabelsList != null && sourceLabelsList.size() == sourceUrlsList.size())
                sourceLabels.addAll(sourceLabelsList);
            else
                for (int i = 0; i < sourceUrlsList.size(); i++) sourceLabels.add("Source " + (i + 1));
            if (referersList != null && referersList.size() == sourceUrlsList.size())
                sourceReferers.addAll(referersList);
            if (originsList != null && originsList.size() == sourceUrlsList.size())
                sourceOrigins.addAll(originsList);
            // Clamps the requested index into range, for example 7 with 3 sources gives 2 and -1
            // gives 0; the first media item still plays the extra_stream_url value, and this index
            // only marks the current entry in the source dialog.
            currentSourceIndex = Math.max(0, Math.min(sourceIndex, sourceUrls.size() - 1));
        } else {
            // With no source list, the single stream URL becomes a one-entry list, which also
            // keeps the source button hidden in updateTrackButtons.
            sourceUrls.add(streamUrl); sourceLabels.add("Default"); currentSourceIndex = 0;
        }

        // ── Build MediaItem with subtitle ──────────────────────────────────
        MediaItem.Builder mediaItemBuilder = new MediaItem.Builder().setUri(Uri.parse(streamUrl));
        // A null inferred type leaves the MIME type unset, so ExoPlayer works out the container
        // itself.
        if (mimeType != null) mediaItemBuilder.setMimeType(mimeType);

        if (!TextUtils.isEmpty(subtitleUrl)) {
            // Language and type are looked up by the subtitle URL's position in the parallel
            // intent lists; when it is absent the language falls back through
            // normalizeSubtitleLanguage and the type to an empty string.
            String subtitleLang = findSubtitleLanguage(subtitleUrl, subtitleUrls, subtitleLangs);
            String subtitleType = findSubtitleType(subtitleUrl, subtitleUrls, subtitleTypes);
            MediaItem.SubtitleConfiguration subConfig =
                    buildSubtitleConfiguration(subtitleUrl, subtitleLang, subtitleType);
            activeSubtitleConfig = subConfig;
            mediaItemBuilder.setSubtitleConfigurations(Collections.singletonList(subConfig));
        }

        // Preferred audio language and unconstrained video selection
        trackSelector.setParameters(trackSelector.buildUponParameters()
                .setPreferredAudioLanguage(Locale.getDefault().getLanguage())
                .clearVideoSizeConstraints()
                .clearViewportSizeConstraints()
                .setMaxVideoBitrate(Integer.MAX_VALUE)
                .setForceHighestSupportedBitrate(false)
                .build());

        // Runs before any tracks exist, so no override can be found yet; with a sidecar
        // configured, this sets its language as the preferred text language and enables the text
        // renderer.
        applyActiveSubtitleTrackSelection();
        resetStallTracking();

        player.setMediaItem(mediaItemBuilder.build());
        player.prepare();
        player.play();
        // First stall check is delayed 10 s; from then on the runnable reschedules itself every 3
        // s.
        stallCheckHandler.postDelayed(stallCheckRunnable, VIDEO_STALL_FIRST_CHECK_DELAY_MS);

        // Player event listener
        player.addListener(new PlayerEventListener(this));

        // The controller starts visible with focus on play/pause so the first D-pad press has a
        // target.
        playerView.showController();
        centerPlayPauseButton.requestFocus();
        scheduleControllerAutoHide();
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  RESIZE MODE — Fit / Zoom
    // ═══════════════════════════════════════════════════════════════════════

    private void applyResizeMode() {
        // May run before the player exists (from setupControls), in which case only the view's
        // resize mode is set; player is null-checked separately for the same reason.
        if (playerView == null) return;

        if (isZoomMode) {
            // Zoom: fill screen by cropping edges
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
            // Zoom crops the video to fill the view, and the player's scaling mode is switched to
            // cropping to match; Fit letterboxes instead.
            if (player != null) player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        } else {
            // Fit: letterbox / pillarbox
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            if (player != null) player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        }
    }

    /**
     * Flips between Fit and Zoom and applies the change immediately.
     */
    private void toggleResizeMode() {
        isZoomMode = !isZoomMode;
        applyResizeMode();
        Toast.makeText(this, isZoomMode ? "Resize mode: Zoom" : "Resize mode: Fit",
                Toast.LENGTH_SHORT).show();
    }

    private void scheduleResizeModeReapply() {
        // Reapply now and again after the following layout passes
        uiHandler.post(this::applyResizeMode);
        // Re-applies the resize mode right away, after 120 ms and after 320 ms, so it still holds
        // once a quality change has resized the video through several layout passes.
        uiHandler.postDelayed(this::applyResizeMode, 120);
        uiHandler.postDelayed(this::applyResizeMode, 320);
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  EXTERNAL SUBTITLE LOADING
    // ═══════════════════════════════════════════════════════════════════════

    private void loadExternalSubtitle(String subtitleUrl, String language) {
        // Replaces any sidecar on the current item with one new subtitle URL and re-prepares at
        // the same position, keeping the play/pause state.
        if (player == null) return;
        long currentPos = player.getCurrentPosition();
        boolean wasPlaying = player.getPlayWhenReady();
        MediaItem current = player.getCurrentMediaItem();
        // Needs the local configuration of the current item; without it the item cannot be
        // rebuilt, and nothing changes.
        if (current == null || current.localConfiguration == null) return;

        // The type is passed as empty, so the subtitle MIME type is inferred from the URL alone.
        MediaItem.SubtitleConfiguration config =
                buildSubtitleConfiguration(subtitleUrl, language, "");
        activeSubtitleConfig = config;

        MediaItem newItem = current.buildUpon()
                .setSubtitleConfigurations(Collections.singletonList(config))
                .build();

        resetStallTracking();
        // Records the position and play state before re-preparing so
        // restorePlaybackPositionIfNeeded can put them back if the new preparation lands
        // elsewhere.
        queuePlaybackRestore(currentPos, wasPlaying);
        player.setMediaItem(newItem, currentPos);
        player.prepare();
        if (wasPlaying) player.play(); else player.pause();
        // Called right after prepare, when the new sidecar track may not be listed yet; in that
        // case the language preference from the config steers selection instead of an exact
        // override.
        applyActiveSubtitleTrackSelection();
        Toast.makeText(this, "Subtitle loaded for " + language, Toast.LENGTH_SHORT).show();
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  CONTROLS / UI HELPERS
    // ═══════════════════════════════════════════════════════════════════════

    private boolean shouldAutoHideController() {
        // Auto-hide applies only while playback is wanted and the player is READY or BUFFERING, so
        // the controller stays up when paused, idle or ended.
        return player != null && playerView != null && player.getPlayWhenReady()
                && (player.getPlaybackState() == Player.STATE_READY
                || player.getPlaybackState() == Player.STATE_BUFFERING);
    }

    /**
     * Always cancels the pending hide first, so repeated key presses push the hide back by 5 s
     * instead of stacking timers.
     */
    private void scheduleControllerAutoHide() {
        uiHandler.removeCallbacks(hideControllerRunnable);
        if (shouldAutoHideController()) {
            uiHandler.postDelayed(hideControllerRunnable, CONTROLLER_AUTO_HIDE_MS);
        }
    }

    /**
     * Toggles on isPlaying rather than playWhenReady, so a press during buffering (playing false)
     * calls play again instead of pausing.
     */
    private void togglePlayPause() {
        if (player == null) return;
        if (player.isPlaying()) player.pause(); else player.play();
        updatePlayPauseIcon();
        scheduleControllerAutoHide();
    }

    private void seekBy(long deltaMs) {
        if (player == null) return;
        // Clamps the target at 0, for example 4 000 ms minus 10 000 gives 0; the upper clamp
        // applies only when duration is known, since getDuration returns C.TIME_UNSET, a negative
        // value, otherwise.
        long target = Math.max(0, player.getCurrentPosition() + deltaMs);
        long duration = player.getDuration();
        if (duration > 0) target = Math.min(target, duration);
        player.seekTo(target);
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise, read from the player at call
     * time.
     */
    private void updatePlayPauseIcon() {
        if (player == null) return;
        centerPlayPauseButton.setImageResource(
                player.isPlaying() ? DrawableIds.ic_player_pause : DrawableIds.ic_player_play);
    }

    /**
     * INVISIBLE rather than GONE hides the center button during buffering without shifting the
     * neighboring buttons.
     */
    private void updateBufferingState(int state) {
        centerPlayPauseButton.setVisibility(
                state == Player.STATE_BUFFERING ? View.INVISIBLE : View.VISIBLE);
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  QUALITY
    // ═══════════════════════════════════════════════════════════════════════

    private void updateQualityLabel() {
        // Prefers the height of a manual video override; without one it uses the format now being
        // played, and falls back to "Auto".
        if (player == null || trackSelector == null) return;
        DefaultTrackSelector.Parameters params = trackSelector.getParameters();
        TrackSelectionOverride videoOverride = null;
        // Takes the first video-type override found; only the first index in that override decides
        // the label.
        for (TrackSelectionOverride o : params.overrides.values()) {
            if (o.mediaTrackGroup.type == C.TRACK_TYPE_VIDEO) {
                videoOverride = o;
                break;
            }
        }
        int height = -1;
        if (videoOverride != null && !videoOverride.trackIndices.isEmpty()) {
            int idx = videoOverride.trackIndices.get(0);
            height = videoOverride.mediaTrackGroup.getFormat(idx).height;
        }
        if (height > 0) {
            // Heights are bucketed downward, for example 1440 shows "1080p" and 2160 shows "4K";
            // anything under 480 prints as is, such as "360p".
            qualityLabel.setText(height >= 2160 ? "4K" : height >= 1080 ? "1080p" :
                    height >= 720 ? "720p" : height >= 480 ? "480p" : height + "p");
            qualityLabel.setVisibility(View.VISIBLE);
            return;
        }
        Format videoFormat = player.getVideoFormat();
        if (videoFormat != null && videoFormat.height > 0) {
            int h = videoFormat.height;
            qualityLabel.setText(h >= 2160 ? "4K" : h >= 1080 ? "1080p" :
                    h >= 720 ? "720p" : h >= 480 ? "480p" : h + "p");
            qualityLabel.setVisibility(View.VISIBLE);
            return;
        }
        // Reached when there is no override and no video format with a known height, for example
        // audio-only or before the first frame.
        qualityLabel.setText("Auto");
        qualityLabel.setVisibility(View.VISIBLE);
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  SIMPLE SELECTOR DIALOGS (Subtitle / Speed / Audio)
    // ═══════════════════════════════════════════════════════════════════════

    private void showSubtitleSelector() {
        // Row 0 is "Off"; row i for i ≥ 1 maps to SUBTITLE_LANGUAGES[i - 1].
        if (player == null) return;
        ArrayList<String> options = new ArrayList<>();
        options.add("❌  Off");
        for (String[] lang : SUBTITLE_LANGUAGES) {
            options.add(lang[2] + "  " + lang[1]);
        }

        AlertDialogBuilder builder =
                new AlertDialogBuilder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                        .setTitle("Subtitles");
        AlertDialogParams params = builder.params;
        params.items = options.toArray(new String[0]);
        params.onClickListener = (dialog, which) -> {
            // Off clears the active sidecar and any pending restore, blanks the visible cues,
            // drops text overrides and disables the first text renderer.
            if (which == 0) {
                activeSubtitleConfig = null;
                pendingPlaybackRestorePositionMs = C.TIME_UNSET;
                if (subtitleView != null) subtitleView.setCues(null);
                trackSelector.setParameters(trackSelector.buildUponParameters()
                        .clearOverridesOfType(C.TRACK_TYPE_TEXT)
                        .setRendererDisabled(getRendererIndex(C.TRACK_TYPE_TEXT), true)
                        .build());
                return;
            }
            // The row index is shifted by one because "Off" occupies row 0.
            String[] lang = SUBTITLE_LANGUAGES[which - 1];
            showSubtitlesForLanguage(lang[0], lang[1], lang[2]);
        };
        builder.show();
    }

    /**
     * Gathers candidates for one language from tracks inside the stream, then intent URLs, then
     * optionally remote providers, and opens one picker when collection ends; options and urls
     * stay index-aligned throughout.
     */
    private void showSubtitlesForLanguage(String langCode, String langName, String flag) {
        List<String> options = new ArrayList<>();
        List<String> urls    = new ArrayList<>();

        // Only the first format of each text group is checked for language and label.
        Tracks tracks = player.getCurrentTracks();
        for (Tracks.Group group : tracks.getGroups()) {
            if (group.getType() != C.TRACK_TYPE_TEXT) continue;
            Format format = group.getTrackFormat(0);
            String trackLang = format.language;
            if (trackLang == null) continue;
            // A track matches on an exact code, a code prefix such as "en-US" or "eng" for "en",
            // or the English name itself.
            if (trackLang.equalsIgnoreCase(langCode)
                    || trackLang.toLowerCase().startsWith(langCode)
                    || langName.equalsIgnoreCase(trackLang)) {
                String label = "[Source] " + langName;
                if (format.label != null) label = "[Source] " + format.label;
                options.add(label);
                int groupIndex = tracks.getGroups().indexOf(group);
                // Tracks inside the stream are recorded as "__track__:<group index>" instead of a
                // URL; the picker decodes this marker back into a track override.
                urls.add("__track__:" + groupIndex);
            }
        }

        ArrayList<String> intentSubUrls =
                getIntent().getStringArrayListExtra("extra_subtitle_urls");
        ArrayList<String> intentSubLangs =
                getIntent().getStringArrayListExtra("extra_subtitle_languages");
        if (intentSubUrls != null && intentSubLangs != null) {
            for (int i = 0; i < intentSubUrls.size(); i++) {
                // A URL with no language at the same index gets "", which only the name-substring
                // test could match.
                String trackLang = i < intentSubLangs.size() ? intentSubLangs.get(i) : "";
                // Intent-supplied subtitles match when their normalized code equals the code, or
                // by substring of the lower-cased name.
                if ((!TextUtils.isEmpty(trackLang) && normalizeSubtitleLanguage(trackLang).equals(langCode))
                        || trackLang.toLowerCase().contains(langName.toLowerCase())) {
                    String label = "[Source] " + trackLang;
                    // Skips URLs already listed, so the same subtitle is not offered twice.
                    if (!urls.contains(intentSubUrls.get(i))) {
                        options.add(label);
                        urls.add(intentSubUrls.get(i));
                    }
                }
            }
        }

        // Remote search needs a positive id and a live request queue; otherwise the picker opens
        // at once with only local candidates.
        if (tmdbId > 0 && subtitleRequestQueue != null) {
            // One-element arrays give the lambdas below shared, mutable state; searchDone ensures
            // the picker or timeout result is handled only once, and Cancel sets it to drop late
            // results.
            boolean[] searchDone = {false};
            AlertDialogBuilder loadingBuilder =
                    new AlertDialogBuilder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                            .setTitle(flag + " " + langName);
            AlertDialogParams loadingParams = loadingBuilder.params;
            loadingParams.message = "Loading subtitles...";
            loadingParams.negativeButtonText = "Cancel";
            loadingParams.negativeButtonListener = (di, which) -> {
                searchDone[0] = true;
                di.dismiss();
            };
            AlertDialogInstance loadingDialog = loadingBuilder.create();
            // Dismissing with the back key counts as cancel too, so provider answers that arrive
            // afterwards are ignored.
            loadingDialog.setOnCancelListener(di -> searchDone[0] = true);
            loadingDialog.show();

            final String finalLangCode = langCode;
            final String finalLangName = langName;
            final String finalFlag     = flag;

            // Counts the provider answers still expected; each branch below makes exactly five
            // fetch calls, so it starts at 5.
            int[] remaining = {5};
            // After 15 s, any provider that has not answered is abandoned: partial results open
            // the picker, for example 3 of 5 answered, and no results only show a toast.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (searchDone[0]) return;
                searchDone[0] = true;
                if (loadingDialog.isShowing()) loadingDialog.dismiss();
                if (options.isEmpty()) {
                    Toast.makeText(PlayerViewActivity.this,
                            "Subtitle loading timed out. No results found.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PlayerViewActivity.this,
                            "Showing " + options.size() + " subtitles (some sources timed out)",
                            Toast.LENGTH_SHORT).show();
                    showSubtitlePickerDialog(finalFlag + " " + finalLangName, options, urls, finalLangCode);
                }
            }, 15_000);

            // Each provider reports once; the picker opens after the last one answers
            SubtitleResultsCallback callbackListener = (provider, results) -> runOnUiThread(() -> {
                if (searchDone[0]) return;
                // Entries without a label fall back to the language name, and hearing-impaired
                // ones are tagged "[CC]".
                for (SubtitleEntry entry : results) {
                    String label = entry.label;
                    if (label == null) label = finalLangName;
                    if (entry.hearingImpaired) label = label + " [CC]";
                    // Deduplicates by URL against embedded, intent and earlier provider results.
                    if (!urls.contains(entry.url)) {
                        options.add(label);
                        urls.add(entry.url);
                    }
                }
                // The picker opens only after the fifth answer, so a provider that never answers
                // leaves the timeout to close the search.
                if (--remaining[0] <= 0) {
                    searchDone[0] = true;
                    if (loadingDialog.isShowing()) loadingDialog.dismiss();
                    if (options.isEmpty()) {
                        Toast.makeText(PlayerViewActivity.this,
                                "No subtitles found for " + finalLangName, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showSubtitlePickerDialog(finalFlag + " " + finalLangName, options, urls, finalLangCode);
                }
            });

            boolean isTv = "tv".equals(mediaType);

            // Episode URLs are built only for TV with season and episode both above 0; any other
            // case, including TV without them, uses the movie-style URLs below.
            if (isTv && seasonNumber > 0 && episodeNumber > 0) {
                AppConfig cfg = AppConfig.getInstance();

                SubtitleProviderFetcher.fetchWyzie(subtitleRequestQueue,
                        cfg.getWyzieBase() + "?id=" + tmdbId
                                + "&season=" + seasonNumber + "&episode=" + episodeNumber
                                + "&language=" + langCode
                                + "&key=" + cfg.getWyzieApiKey()
                                + "&format=" + cfg.getWyzieFormat(),
                        langCode, callbackListener);

                SubtitleProviderFetcher.fetchVdrk(subtitleRequestQueue,
                        AppConfig.getInstance().getVdrkBase() + "/tv/" + tmdbId
                                + "/" + seasonNumber + "/" + episodeNumber,
                        langCode, callbackListener);

                SubtitleProviderFetcher.fetchOpenSubtitles(subtitleRequestQueue,
                        AppConfig.getInstance().getOpenSubtitlesBase() + "/imdbid-" + tmdbId
                                + "/season-" + seasonNumber + "/episode-" + episodeNumber
                                + "/sublanguageid-" + langCode,
                        langCode, callbackListener);

                String subdlUrl = AppConfig.getInstance().getSubdlBase() + "?tmdb_id=" + tmdbId
                        + "&season=" + seasonNumber + "&episode=" + episodeNumber
                        + "&type=tv&subs_per_page=20&languages=" + langCode;
                SubtitleProviderFetcher.fetchSubdl(subtitleRequestQueue, subdlUrl, langCode, callbackListener);

                SubtitleProviderFetcher.fetchGestdown(subtitleRequestQueue,
                        AppConfig.getInstance().getGestdownBase() + "/tv/" + tmdbId
                                + "/" + seasonNumber + "/" + episodeNumber + "/" + langCode,
                        langCode, callbackListener);

            } else {
                AppConfig cfg = AppConfig.getInstance();

                SubtitleProviderFetcher.fetchWyzie(subtitleRequestQueue,
                        cfg.getWyzieBase() + "?id=" + tmdbId
                                + "&language=" + langCode
                                + "&key=" + cfg.getWyzieApiKey()
                                + "&format=" + cfg.getWyzieFormat(),
                        langCode, callbackListener);

                SubtitleProviderFetcher.fetchVdrk(subtitleRequestQueue,
                        AppConfig.getInstance().getVdrkBase() + "/movie/" + tmdbId,
                        langCode, callbackListener);

                SubtitleProviderFetcher.fetchOpenSubtitles(subtitleRequestQueue,
                        AppConfig.getInstance().getOpenSubtitlesBase() + "/imdbid-" + tmdbId
                                + "/sublanguageid-" + langCode,
                        langCode, callbackListener);

                String subdlUrl = AppConfig.getInstance().getSubdlBase() + "?tmdb_id=" + tmdbId
                        + "&type=movie&subs_per_page=20&languages=" + langCode;
                SubtitleProviderFetcher.fetchSubdl(subtitleRequestQueue, subdlUrl, langCode, callbackListener);

                SubtitleProviderFetcher.fetchGestdown(subtitleRequestQueue,
                        AppConfig.getInstance().getGestdownBase() + "/movie/" + tmdbId + "/" + langCode,
                        langCode, callbackListener);
            }

        } else {
            // Local-only path: with an empty list the picker just shows the "No subtitles
            // available" toast.
            showSubtitlePickerDialog(flag + " " + langName, options, urls, langCode);
        }
    }

    private void showSubtitlePickerDialog(String title, List<String> options,
            List<String> urls, String langCode) {
        // Provider callbacks and the timeout can fire after the activity closes, so no dialog is
        // built then.
        if (isFinishing() || isDestroyed()) return;
        if (options.isEmpty()) {
            Toast.makeText(this, "No subtitles available for this language", Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialogBuilder builder =
                new AlertDialogBuilder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                        .setTitle(title);
        AlertDialogParams params = builder.params;
        params.items = options.toArray(new String[0]);
        params.onClickListener = (dialog, which) -> {
            String selected = urls.get(which);
            if (selected.startsWith("__track__:")) {
                // Embedded text track, selected by its group index
                activeSubtitleConfig = null;
                // "__track__:" is 10 characters, so substring(10) leaves the group index, for
                // example "__track__:3" gives 3.
                int groupIndex = Integer.parseInt(selected.substring(10));
                List<Tracks.Group> groups = player.getCurrentTracks().getGroups();
                // The track list may have changed since the options were built, so an index past
                // its end is ignored.
                if (groupIndex >= groups.size()) return;
                TrackGroup mediaTrackGroup = groups.get(groupIndex).getMediaTrackGroup();
                // Enables the text renderer, removes earlier text overrides and forces the first
                // track of the chosen group; activeSubtitleConfig was nulled just above, so the
                // sidecar logic no longer steers text selection.
                trackSelector.setParameters(trackSelector.buildUponParameters()
                        .setRendererDisabled(getRendererIndex(C.TRACK_TYPE_TEXT), false)
                        .clearOverridesOfType(C.TRACK_TYPE_TEXT)
                        .setOverrideForType(new TrackSelectionOverride(mediaTrackGroup, 0))
                        .build());
                return;
            }
            // Any other entry is a URL and is loaded as a new sidecar in the chosen language.
            loadExternalSubtitle(selected, langCode);
        };
        builder.show();
    }

    /**
     * Applies the remembered sidecar as the text selection; it does nothing when no sidecar is
     * active, which covers "Off" and the choice of a track inside the stream.
     */
    private void applyActiveSubtitleTrackSelection() {
        if (player == null || trackSelector == null || activeSubtitleConfig == null) return;

        // Undetermined-language text may be selected so a sidecar whose track lacks a language can
        // still show.
        DefaultTrackSelector.Parameters.Builder paramsBuilder =
                trackSelector.buildUponParameters()
                        .setRendererDisabled(getRendererIndex(C.TRACK_TYPE_TEXT), false)
                        .clearOverridesOfType(C.TRACK_TYPE_TEXT)
                        .setSelectUndeterminedTextLanguage(true);

        // An exact override by format id beats the language preference; that preference is used
        // only when the sidecar's track cannot be found yet.
        TrackSelectionOverride override = findActiveSubtitleOverride();
        if (override != null) {
            paramsBuilder.setOverrideForType(override);
        } else if (!TextUtils.isEmpty(activeSubtitleConfig.language)) {
            paramsBuilder.setPreferredTextLanguage(activeSubtitleConfig.language);
        }

        trackSelector.setParameters(paramsBuilder.build());
    }

    /**
     * Finds the text track whose format id equals the active sidecar's id, or returns null when
     * none does or no id was set.
     */
    private TrackSelectionOverride findActiveSubtitleOverride() {
        if (player == null || activeSubtitleConfig == null
                || TextUtils.isEmpty(activeSubtitleConfig.id)) {
            return null;
        }

        Tracks currentTracks = player.getCurrentTracks();
        for (Tracks.Group group : currentTracks.getGroups()) {
            if (group.getType() != C.TRACK_TYPE_TEXT) continue;

            TrackGroup mediaTrackGroup = group.getMediaTrackGroup();
            for (int i = 0; i < group.length; i++) {
                Format format = group.getTrackFormat(i);
                // Compares ids with TextUtils.equals, which treats two nulls as equal; the
                // empty-id guard above keeps a missing id from reaching this point.
                if (TextUtils.equals(activeSubtitleConfig.id, format.id)) {
                    return new TrackSelectionOverride(mediaTrackGroup, i);
                }
            }
        }
        return null;
    }

    /**
     * Returns the first renderer of the given track type; 0 is the fallback both with no player
     * and with no matching renderer.
     */
    private int getRendererIndex(int trackType) {
        if (player == null) return 0;
        for (int i = 0; i < player.getRendererCount(); i++) {
            if (player.getRendererType(i) == trackType) return i;
        }
        return 0;
    }

    private void showSourceSelector() {
        // Shows nothing with one or zero sources, in line with the source button being hidden
        // then.
        if (player == null || sourceUrls.size() <= 1) return;

        String[] items = new String[sourceLabels.size()];
        for (int i = 0; i < sourceLabels.size(); i++) {
            String marker = i == currentSourceIndex ? " ✓" : "";
            items[i] = sourceLabels.get(i) + marker;
        }

        AlertDialogBuilder builder =
                new AlertDialogBuilder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                        .setTitle("Source");
        AlertDialogParams params = builder.params;
        params.items = items;
        params.onClickListener = (dialog, which) -> switchSource(which);
        builder.show();
    }

    private void switchSource(int index) {
        // Rejects out-of-range indices and a reselect of the current source, which would otherwise
        // reload the same stream.
        if (player == null || index < 0 || index >= sourceUrls.size()
                || index == currentSourceIndex) return;

        String newUrl = sourceUrls.get(index);
        if (TextUtils.isEmpty(newUrl)) return;

        // Update HTTP headers if per-source headers are specified
        if (httpFactory != null) {
            Map<String, String> headers = new HashMap<>();
            String referer = index < sourceReferers.size() ? sourceReferers.get(index) : "";
            String origin  = index < sourceOrigins.size()  ? sourceOrigins.get(index)  : "";
            if (!TextUtils.isEmpty(referer)) headers.put("Referer", referer);
            if (!TextUtils.isEmpty(origin))  headers.put("Origin", origin);
            // Only Referer and Origin are passed, and only when at least one is non-empty;
            // otherwise the factory keeps whatever headers it already had.
            if (!headers.isEmpty()) httpFactory.setDefaultRequestProperties(headers);
        }

        currentSourceIndex = index;
        long currentPosition    = player.getCurrentPosition();
        boolean wasPlaying      = player.getPlayWhenReady();
        // Position, play state, speed and MIME type are read before the item is replaced so they
        // can be reapplied to the new source.
        float currentSpeed      = player.getPlaybackParameters().speed;
        String nextSourceMime   = inferMimeType(newUrl);

        resetStallTracking();
        // Clearing the surface and detaching then reattaching the view makes the new stream render
        // onto a fresh surface.
        player.clearVideoSurface();
        playerView.setPlayer(null);
        playerView.setPlayer(player);

        MediaItem.Builder mediaItemBuilder = new MediaItem.Builder().setUri(Uri.parse(newUrl))
                .setMimeType(nextSourceMime);
        if (activeSubtitleConfig != null) {
            mediaItemBuilder.setSubtitleConfigurations(Collections.singletonList(activeSubtitleConfig));
        }
        MediaItem newItem = mediaItemBuilder.build();

        // Resumes at the old position only for non-live content past 0; live streams and a start
        // at 0 load without a restore target.
        if (!isLiveStream && currentPosition > 0L) {
            queuePlaybackRestore(currentPosition, wasPlaying);
            player.setMediaItem(newItem, currentPosition);
        } else {
            pendingPlaybackRestorePositionMs = C.TIME_UNSET;
            player.setMediaItem(newItem, false);
        }
        player.prepare();
        // Speed is restored after prepare, since replacing the item does not carry the chosen
        // speed forward here.
        player.setPlaybackSpeed(currentSpeed);
        if (wasPlaying) player.play(); else player.pause();

        if (activeSubtitleConfig != null) applyActiveSubtitleTrackSelection();

        String sourceLabel = sourceLabels.get(index);
        Toast.makeText(this, "Switched to " + sourceLabel, Toast.LENGTH_SHORT).show();
    }

    /**
     * Labels use the float's string form, so 0.5 shows "0.5x" and 1.0 shows "1.0x"; the current
     * index gets a check mark.
     */
    private void showSpeedSelector() {
        String[] items = new String[SPEED_OPTIONS.length];
        for (int i = 0; i < SPEED_OPTIONS.length; i++) {
            String suffix = (i == currentSpeedIndex) ? " ✓" : "";
            // currentSpeedIndex changes only when a row is picked, so the mark follows the last
            // choice made in this dialog.
            items[i] = SPEED_OPTIONS[i] + "x" + suffix;
        }
        AlertDialogBuilder builder =
                new AlertDialogBuilder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                        .setTitle("Playback Speed");
        AlertDialogParams params = builder.params;
        params.items = items;
        params.onClickListener = (dialog, which) -> {
            currentSpeedIndex = which;
            if (player != null) player.setPlaybackSpeed(SPEED_OPTIONS[which]);
        };
        builder.show();
    }

    /**
     * Lists one row per audio group, labeled from its first format, and overrides that group's
     * first track when a row is picked.
     */
    private void showAudioTrackSelector() {
        if (player == null) return;
        Tracks tracks = player.getCurrentTracks();
        List<String> labels = new ArrayList<>();
        List<Tracks.Group> selectableGroups = new ArrayList<>();

        for (Tracks.Group group : tracks.getGroups()) {
            if (group.getType() != C.TRACK_TYPE_AUDIO) continue;
            selectableGroups.add(group);
            Format format = group.getTrackFormat(0);
            // A language code becomes a display name in the device locale; groups with no language
            // are numbered by their position among audio groups, such as "Track 2".
            String label = format.language != null
                    ? new Locale(format.language).getDisplayLanguage()
                    : "Track " + selectableGroups.size();
            if (format.channelCount > 0) label += " (" + format.channelCount + "ch)";
            labels.add(label);
        }

        AlertDialogBuilder builder =
                new AlertDialogBuilder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                        .setTitle("Audio Track");
        AlertDialogParams params = builder.params;
        params.items = labels.toArray(new String[0]);
        params.onClickListener = (dialog, which) -> {
            // Only track 0 of the chosen group is forced, so a group holding several formats
            // always gets its first one.
            TrackGroup mediaTrackGroup = selectableGroups.get(which).getMediaTrackGroup();
            trackSelector.setParameters(trackSelector.buildUponParameters()
                    .setOverrideForType(new TrackSelectionOverride(mediaTrackGroup, 0))
                    .build());
        };
        builder.show();
    }

    /**
     * Lists every video track with a known height across all video groups, behind an "Auto
     * (Highest)" row that clears manual video overrides.
     */
    private void showQualitySelector() {
        if (player == null) return;
        Tracks tracks = player.getCurrentTracks();
        List<String> labels           = new ArrayList<>();
        List<int[]>  indices          = new ArrayList<>();

        // Row 0 pairs with a null position so list indices line up with dialog rows.
        labels.add("Auto (Highest)");
        indices.add(null);
        int currentSelectedPosition = 0;

        for (Tracks.Group group : tracks.getGroups()) {
            if (group.getType() != C.TRACK_TYPE_VIDEO) continue;
            for (int t = 0; t < group.length; t++) {
                Format format = group.getTrackFormat(t);
                if (format.height <= 0) continue;
                String label = format.height + "p";
                if (format.frameRate > 0) label += " " + Math.round(format.frameRate) + "fps";
                if (format.bitrate > 0) label += " (" + format.bitrate / 1000 + " kbps)";
                // labels.size() before the add equals this row's index, so the currently playing
                // track's row is remembered.
                if (group.isTrackSelected(t)) currentSelectedPosition = labels.size();
                labels.add(label);
                // Stores {group index, track index} to rebuild the override from the captured
                // track list when a row is picked.
                indices.add(new int[]{ tracks.getGroups().indexOf(group), t });
            }
        }

        // With no video track of known height, only the Auto row exists and no dialog opens.
        if (labels.size() <= 1) return;

        DefaultTrackSelector.Parameters params = trackSelector.getParameters();
        // Any video-type override counts as manual, so the radio mark falls on the playing track;
        // with none it falls on Auto.
        boolean isAuto = params.overrides.values().stream()
                .noneMatch(override -> override.mediaTrackGroup.type == C.TRACK_TYPE_VIDEO);
        int defaultSel = isAuto ? 0 : currentSelectedPosition;

        AlertDialogBuilder builder =
                new AlertDialogBuilder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                        .setTitle("Quality");
        AlertDialogParams dialogParams = builder.params;
        dialogParams.items = labels.toArray(new String[0]);
        dialogParams.onClickListener = (dialog, which) -> {
            dialog.dismiss();
            // Auto removes video overrides and size constraints so adaptive selection takes over
            // again.
            if (which == 0) {
                trackSelector.setParameters(trackSelector.buildUponParameters()
                        .clearVideoSizeConstraints()
                        .clearOverridesOfType(C.TRACK_TYPE_VIDEO)
                        .build());
            } else {
                int[] position = indices.get(which);
                TrackGroup mediaTrackGroup = tracks.getGroups().get(position[0]).getMediaTrackGroup();
                trackSelector.setParameters(trackSelector.buildUponParameters()
                        .clearVideoSizeConstraints()
                        .setOverrideForType(new TrackSelectionOverride(mediaTrackGroup, position[1]))
                        .build());
            }
            // The label and resize mode are refreshed right after the change; the resize mode is
            // applied again over the next few hundred ms.
            updateQualityLabel();
            scheduleResizeModeReapply();
        };
        dialogParams.checkedItem = defaultSel;
        dialogParams.isSingleChoice = true;
        builder.show();
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  STALL DETECTION
    // ═══════════════════════════════════════════════════════════════════════

    private void resetStallTracking() {
        // Zeroing both values makes the next check that sees any rendered frames count as fresh
        // progress, which sets a new baseline.
        lastVideoFrameTime   = 0L;
        lastRenderedFrameCount = 0;
    }

    /**
     * Stamps now as the last frame time and records the decoder's frame count when one is
     * available.
     */
    private void markVideoFrameRendered() {
        lastVideoFrameTime = System.currentTimeMillis();
        Integer frameCount = getRenderedVideoFrameCount();
        if (frameCount != null) lastRenderedFrameCount = frameCount;
    }

    /**
     * Returns null when there is no player or no video decoder counters yet, such as before video
     * starts.
     */
    private Integer getRenderedVideoFrameCount() {
        if (player == null) return null;
        DecoderCounters counters = player.getVideoDecoderCounters();
        if (counters == null) return null;
        // ensureUpdated brings the counters current before the rendered output buffer count is
        // read.
        counters.ensureUpdated();
        return counters.renderedOutputBufferCount;
    }

    /**
     * Checks only while playing and READY, so pauses, buffering and seeks are never judged as
     * stalls.
     */
    private void checkForVideoStall() {
        if (player == null || !player.isPlaying()
                || player.getPlaybackState() != Player.STATE_READY) return;

        long now            = System.currentTimeMillis();
        Integer frameCount  = getRenderedVideoFrameCount();
        // A null or zero count means no frame has ever rendered, which is not treated as a freeze.
        if (frameCount == null || frameCount <= 0) return;

        // Any increase since the last check is progress, and the baseline moves to now.
        if (frameCount > lastRenderedFrameCount) {
            lastRenderedFrameCount = frameCount;
            lastVideoFrameTime     = now;
            return;
        }

        // First pass without progress after a reset only sets the baseline, so the timeout runs
        // from here.
        if (lastVideoFrameTime == 0L) { lastVideoFrameTime = now; return; }

        // With a baseline at t and 3 s checks, the passes at t+3 through t+15 do not exceed 15 000
        // ms; the pass at t+18 s does and triggers recovery.
        if (now - lastVideoFrameTime > VIDEO_STALL_TIMEOUT_MS) {
            Toast.makeText(this, "Video frozen - recovering...", Toast.LENGTH_SHORT).show();
            refreshVideoSurface();
            resetStallTracking();
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  SURFACE RECOVERY
    // ═══════════════════════════════════════════════════════════════════════

    private void refreshVideoSurface() {
        // Needs a current media item to reload; without one nothing is stopped.
        if (player == null || playerView == null) return;
        long currentPosition    = player.getCurrentPosition();
        boolean wasPlaying      = player.getPlayWhenReady();
        MediaItem currentItem   = player.getCurrentMediaItem();
        if (currentItem == null) return;

        resetStallTracking();
        // Position and play state are captured above before stop, which drops the loaded media.
        player.stop();
        player.clearVideoSurface();

        // The 200 ms delay separates clearing the old surface from attaching a new one; the player
        // is null-checked again because onDestroy may run in between.
        uiHandler.postDelayed(() -> {
            if (player == null || currentItem == null) return;
            // Detaching and reattaching the view gives the player a fresh video surface.
            playerView.setPlayer(null);
            playerView.setPlayer(player);
            // Non-live content past 0 restarts at its old position; otherwise the item is set
            // without a restore target.
            if (!isLiveStream && currentPosition > 0L) {
                queuePlaybackRestore(currentPosition, wasPlaying);
                player.setMediaItem(currentItem, currentPosition);
            } else {
                pendingPlaybackRestorePositionMs = C.TIME_UNSET;
                player.setMediaItem(currentItem, false);
            }
            player.prepare();
            if (wasPlaying) player.play(); else player.pause();
            if (activeSubtitleConfig != null) applyActiveSubtitleTrackSelection();
        }, 200);
    }

    /**
     * Records where playback should resume and whether it should be playing;
     * restorePlaybackPositionIfNeeded consumes the pair once.
     */
    private void queuePlaybackRestore(long positionMs, boolean wasPlaying) {
        pendingPlaybackRestorePositionMs = positionMs;
        pendingPlaybackRestoreWasPlaying = wasPlaying;
    }

    /**
     * Seeks back to a queued position and reapplies play or pause, then clears the pending value
     * so it runs once per queue.
     */
    private void restorePlaybackPositionIfNeeded() {
        if (player == null || pendingPlaybackRestorePositionMs == C.TIME_UNSET) return;
        long targetPositionMs = pendingPlaybackRestorePositionMs;
        boolean wasPlaying    = pendingPlaybackRestoreWasPlaying;
        pendingPlaybackRestorePositionMs = C.TIME_UNSET;
        // Differences within 250 ms are left alone, for example a target of 60 000 with the player
        // at 59 900 causes no seek; live streams never seek.
        if (!isLiveStream && targetPositionMs > 0L
                && Math.abs(player.getCurrentPosition() - targetPositionMs) > 250L) {
            player.seekTo(targetPositionMs);
        }
        if (wasPlaying) player.play(); else player.pause();
    }

    /**
     * Ignores styles and font sizes embedded in subtitle files so every source looks the same.
     */
    private void configureSubtitleView() {
        if (subtitleView == null) return;
        subtitleView.setApplyEmbeddedStyles(false);
        subtitleView.setApplyEmbeddedFontSizes(false);
        // White text on transparent background and window, with a black outline for contrast.
        subtitleView.setStyle(new CaptionStyleCompat(
                Color.WHITE, Color.TRANSPARENT, Color.TRANSPARENT,
                CaptionStyleCompat.EDGE_TYPE_OUTLINE, Color.BLACK, null));
        // The fraction is taken of the view's height, so 0.052 keeps the text size in proportion
        // across screen sizes.
        subtitleView.setFractionalTextSize(SUBTITLE_TEXT_SIZE_FRACTION);
        subtitleView.setBottomPaddingFraction(SUBTITLE_BOTTOM_PADDING_FRACTION);
    }

    /**
     * Forces text cues into one bottom-centered layout while leaving bitmap cues and cues without
     * text as they are; an empty list is returned unchanged.
     */
    private List<Cue> normalizeSubtitleCues(List<Cue> cues) {
        if (cues.isEmpty()) return cues;
        List<Cue> normalizedCues = new ArrayList<>(cues.size());
        for (Cue cue : cues) {
            if (cue.bitmap != null || cue.text == null) {
                normalizedCues.add(cue);
                continue;
            }
            normalizedCues.add(cue.buildUpon()
                    .setLine(SUBTITLE_LINE_FRACTION, Cue.LINE_TYPE_FRACTION)
                    .setLineAnchor(Cue.ANCHOR_TYPE_END)
                    .setPosition(0.5f)
                    .setPositionAnchor(Cue.ANCHOR_TYPE_MIDDLE)
                    .setSize(SUBTITLE_WIDTH_FRACTION)
                    .setTextAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setMultiRowAlignment(Layout.Alignment.ALIGN_CENTER)
                    .build());
        }
        return normalizedCues;
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  SUBTITLE HELPERS
    // ═══════════════════════════════════════════════════════════════════════

    private MediaItem.SubtitleConfiguration buildSubtitleConfiguration(
            String subtitleUrl, String subtitleLang, String subtitleType) {
        String normalizedLang = normalizeSubtitleLanguage(subtitleLang);
        String subtitleMime   = inferSubtitleMimeType(subtitleUrl, subtitleType);
        // The language also serves as the label; the id joins that language with the absolute hash
        // of the URL, so two URLs in one language get different ids in most cases, and
        // findActiveSubtitleOverride matches on it.
        return new MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitleUrl))
                .setMimeType(subtitleMime)
                .setSelectionFlags(C.SELECTION_FLAG_DEFAULT | C.SELECTION_FLAG_AUTOSELECT)
                .setLanguage(normalizedLang)
                .setLabel(normalizedLang)
                .setId("external-subtitle-" + normalizedLang + "-"
                        + Math.abs(subtitleUrl.hashCode()))
                .build();
    }

    /**
     * Returns the normalized language at the URL's position in the parallel lists; a URL with no
     * language entry at its index falls through to the device language.
     */
    private String findSubtitleLanguage(String url, ArrayList<String> urls, ArrayList<String> langs) {
        if (urls != null && langs != null) {
            for (int i = 0; i < urls.size(); i++) {
                if (url.equals(urls.get(i)) && i < langs.size()) {
                    return normalizeSubtitleLanguage(langs.get(i));
                }
            }
        }
        // normalizeSubtitleLanguage(null) yields the device language, or "en" when that is empty.
        return normalizeSubtitleLanguage(null);
    }

    /**
     * Returns the type at the first matching URL index, or "" so the MIME type is inferred from
     * the URL.
     */
    private String findSubtitleType(String url, ArrayList<String> urls, ArrayList<String> types) {
        if (urls != null && types != null) {
            for (int i = 0; i < urls.size(); i++) {
                if (url.equals(urls.get(i)) && i < types.size()) return types.get(i);
            }
        }
        return "";
    }

    /**
     * Maps free-form language text to a two-letter code, checking the table rows in order and
     * matching a code, a "code-" prefix or a contained English name.
     */
    private String normalizeSubtitleLanguage(String language) {
        if (!TextUtils.isEmpty(language)) {
            String trimmed = language.trim().toLowerCase(Locale.US);
            for (String[] entry : SUBTITLE_LANGUAGES) {
                String code = entry[0];
                String name = entry[1].toLowerCase(Locale.US);
                // Examples: "en-US" gives "en", "Brazilian Portuguese" gives "pt", "English (SDH)"
                // gives "en".
                if (trimmed.equals(code) || trimmed.startsWith(code + "-")
                        || trimmed.contains(name)) return code;
            }
            // Values not in the table keep their first two letters when both are a–z, for example
            // "zh-hans" gives "zh"; "12" or a single letter fall through to the device language.
            if (trimmed.length() >= 2) {
                char first  = trimmed.charAt(0);
                char second = trimmed.charAt(1);
                if (first >= 'a' && first <= 'z' && second >= 'a' && second <= 'z') {
                    return trimmed.substring(0, 2);
                }
            }
        }
        // Empty or unmatched input ends here with the device language, or "en" when the locale has
        // none.
        String deviceLanguage = Locale.getDefault().getLanguage();
        return TextUtils.isEmpty(deviceLanguage) ? "en" : deviceLanguage;
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  LIVE STREAM DETECTION
    // ═══════════════════════════════════════════════════════════════════════

    private void detectLiveStream() {
        // Live streams show the badge and hide rewind, forward, speed and subtitles, since seeking
        // and speed changes do not apply.
        if (player == null) return;
        boolean isLive = player.isCurrentMediaItemLive();
        this.isLiveStream = isLive;
        if (isLive) {
            liveBadge.setVisibility(View.VISIBLE);
            rewindButton.setVisibility(View.GONE);
            forwardButton.setVisibility(View.GONE);
            speedButton.setVisibility(View.GONE);
            subtitlesButton.setVisibility(View.GONE);
        } else {
            // The non-live branch restores only rewind and forward; speed and subtitle visibility
            // is set again in updateTrackButtons.
            liveBadge.setVisibility(View.GONE);
            rewindButton.setVisibility(View.VISIBLE);
            forwardButton.setVisibility(View.VISIBLE);
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  TRACK BUTTONS
    // ═══════════════════════════════════════════════════════════════════════

    private void updateTrackButtons() {
        // Sets button visibility from the current tracks: audio with more than one audio track,
        // source with more than one URL, quality when hasVideoTracks finds a choice.
        if (player == null) return;
        Tracks tracks        = player.getCurrentTracks();
        int audioTrackCount  = 0;
        boolean hasVideo     = hasVideoTracks(tracks);

        for (Tracks.Group group : tracks.getGroups()) {
            int type = group.getType();
            if (type == C.TRACK_TYPE_AUDIO) {
                // Counts tracks across all audio groups, so two groups of one track each are
                // enough to show the audio button.
                audioTrackCount += group.length;
            }
        }
        boolean hasAudio = audioTrackCount > 1;

        // Subtitle button hidden for live streams
        subtitlesButton.setVisibility(isLiveStream ? View.GONE : View.VISIBLE);
        audioTrackButton.setVisibility(hasAudio ? View.VISIBLE : View.GONE);
        sourceButton.setVisibility(sourceUrls.size() > 1 ? View.VISIBLE : View.GONE);
        qualityButton.setVisibility(hasVideo ? View.VISIBLE : View.GONE);

        // Speed button hidden for live streams
        if (!isLiveStream) {
            // While live, the speed button is left as detectLiveStream set it, which is hidden.
            speedButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when a single video group offers more than one track, that is, a real
     * quality choice.
     */
    private boolean hasVideoTracks(Tracks tracks) {
        for (Tracks.Group group : tracks.getGroups()) {
            if (group.getType() == C.TRACK_TYPE_VIDEO && group.length > 1) return true;
        }
        return false;
    }

    private void logAvailableTracks() {
        if (player == null) return;
        Tracks tracks = player.getCurrentTracks();
        for (Tracks.Group group : tracks.getGroups()) {
            int type = group.getType();
            for (int i = 0; i < group.length; i++) {
                Format format = group.getTrackFormat(i);
                boolean selected = group.isTrackSelected(i);
                if (type == C.TRACK_TYPE_VIDEO) {
                    int h = format.height;
                } else if (type == C.TRACK_TYPE_AUDIO) {
                    String lang = format.language;
                } else if (type == C.TRACK_TYPE_TEXT) {
                    String lang = format.language;
                }
            }
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  MIME TYPE
    // ═══════════════════════════════════════════════════════════════════════

    private String inferMimeType(String url) {
        // Matches substrings in the lower-cased URL and in its percent-decoded form, so an encoded
        // path such as "%2Fvideo.m3u8" inside a proxy URL is also recognized.
        String lower = url.toLowerCase(Locale.US);
        String decoded = Uri.decode(lower);
        // HLS is tested first, so a URL containing "playlist" or "/manifest/" is treated as HLS
        // even if it also ends in ".mpd" or ".mp4".
        if (lower.contains(".m3u8") || decoded.contains(".m3u8")
                || lower.contains("m3u8-proxy") || lower.contains("hls-proxy")
                || lower.contains("/hls/") || lower.contains("format=m3u8")
                || lower.contains("/manifest/") || lower.contains("playlist")) {
            return MimeTypes.APPLICATION_M3U8;
        }
        if (lower.contains(".mpd") || decoded.contains(".mpd")
                || lower.contains("dash-proxy") || lower.contains("/dash/")
                || lower.contains("format=mpd")) {
            return MimeTypes.APPLICATION_MPD;
        }
        // Smooth Streaming is detected by ".ism" anywhere in the URL, and RTSP only by its scheme
        // prefix.
        if (lower.contains(".ism"))  return MimeTypes.APPLICATION_SS;
        if (lower.startsWith("rtsp://")) return MimeTypes.APPLICATION_RTSP;
        if (lower.contains(".mp4")  || decoded.contains(".mp4"))  return MimeTypes.VIDEO_MP4;
        if (lower.contains(".mkv")  || decoded.contains(".mkv"))  return MimeTypes.VIDEO_MATROSKA;
        if (lower.contains(".webm") || decoded.contains(".webm")) return MimeTypes.VIDEO_WEBM;
        // ".ts" matches only when ".tsx" is absent.
        if (lower.contains(".ts") && !lower.contains(".tsx"))     return MimeTypes.VIDEO_MP2T;
        if (lower.contains(".mp3"))  return MimeTypes.AUDIO_MPEG;
        if (lower.contains(".aac"))  return MimeTypes.AUDIO_AAC;
        if (lower.contains(".flac")) return MimeTypes.AUDIO_FLAC;
        if (lower.contains(".ogg") || lower.contains(".opus")) return MimeTypes.AUDIO_OGG;
        if (lower.contains(".wav"))  return MimeTypes.AUDIO_WAV;
        // Null tells callers to leave the MIME type unset.
        return null;
    }

    /**
     * An explicit type hint wins over the URL; without one, extensions and format= query values in
     * the URL decide, with SubRip as the final default.
     */
    private String inferSubtitleMimeType(String subtitleUrl, String subtitleType) {
        String type = TextUtils.isEmpty(subtitleType) ? "" : subtitleType.toLowerCase(Locale.US);
        if (type.contains("vtt") || type.contains("webvtt")) return MimeTypes.TEXT_VTT;
        if (type.contains("ttml") || type.contains("dfxp") || type.contains("xml")) return MimeTypes.APPLICATION_TTML;
        if (type.contains("ssa")  || type.contains("ass")) return MimeTypes.TEXT_SSA;
        if (type.contains("srt")  || type.contains("subrip")) return MimeTypes.APPLICATION_SUBRIP;

        // The decoded form catches encoded extensions for .vtt and .srt; the TTML and SSA tests
        // look at the raw lower-cased URL only.
        String lower   = subtitleUrl.toLowerCase(Locale.US);
        String decoded = Uri.decode(lower);
        if (lower.contains(".vtt")  || decoded.contains(".vtt")  || lower.contains("format=vtt")) return MimeTypes.TEXT_VTT;
        if (lower.contains(".ttml") || lower.contains(".xml") || lower.contains("format=ttml")) return MimeTypes.APPLICATION_TTML;
        if (lower.contains(".ssa")  || lower.contains(".ass") || lower.contains("format=ass"))  return MimeTypes.TEXT_SSA;
        if (lower.contains(".srt")  || lower.contains("format=srt") || decoded.contains(".srt"))return MimeTypes.APPLICATION_SUBRIP;
        // Any URL that matches nothing is assumed to be SubRip, for example a bare download link
        // with no extension.
        return MimeTypes.APPLICATION_SUBRIP;
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  Controller auto-hide
    // ═══════════════════════════════════════════════════════════════════════

    private final Runnable hideControllerRunnable = () -> {
        // Re-checks the play state when the timer fires, since the player may have paused or ended
        // in the 5 s since it was scheduled.
        if (playerView != null && shouldAutoHideController()) {
            playerView.hideController();
            playerView.requestFocus();
        }
    };

}
