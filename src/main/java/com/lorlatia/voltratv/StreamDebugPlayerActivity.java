/*
 * Plays a list of alternative streams for one title with media3 and keeps the screen around it in
 * step. The static builders pack parallel lists of URLs, labels, header maps and types, plus
 * subtitles, optional season data and a poster, into intent extras, and readIntent unpacks them
 * into the sources list and the subtitle map. Each onStart asks the watch-access service first,
 * and startPlayback runs only after an allowed answer or a redeemed code; it builds the player
 * once and plays source 0 from the history start position. A player error marks the current source
 * failed and moves on to the next one that has not failed, while two runnables on the main handler
 * save progress and renew the watch session. Switching episode resolves new sources, rewrites the
 * history extras of the intent and reuses the same player, and a Cast session hands the current
 * source to the receiver.
 */
package com.lorlatia.voltratv;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.ConfigurationCompat;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.CaptionStyleCompat;
import androidx.media3.ui.PlayerControlView;
import androidx.media3.ui.SubtitleView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.lorlatia.voltratv.backend.DeviceClassDetector;
import com.lorlatia.voltratv.backend.QuavatecCodeManager;
import com.lorlatia.voltratv.backend.QuizAccessManager;
import com.lorlatia.voltratv.backend.TelegramQrCodeGenerator;
import com.lorlatia.voltratv.backend.WatchAccessManager;
import com.lorlatia.voltratv.databinding.ActivityStreamDebugPlayerBinding;
import com.lorlatia.voltratv.databinding.PlayerControlsMobileBinding;
import com.lorlatia.voltratv.history.PlaybackHistoryStore;
import com.lorlatia.voltratv.movies.EpisodeAdapter;
import com.lorlatia.voltratv.movies.EpisodeItem;
import com.lorlatia.voltratv.movies.RemoteImageLoader;
import com.lorlatia.voltratv.movies.SeasonItem;
import com.lorlatia.voltratv.movies.TmdbRepository;
import com.lorlatia.voltratv.playback.MovieStreamResolver;
import com.lorlatia.voltratv.playback.SportsStreamExtractor;
import com.lorlatia.voltratv.player.BandwidthFixDataSource;
import com.lorlatia.voltratv.player.QuavatecExitDialog;
import com.lorlatia.voltratv.player.QuavatecResumeDialog;
import com.lorlatia.voltratv.player.RequestHeaderDataSource;
import com.lorlatia.voltratv.player.SubtitlePreferences;
import com.lorlatia.voltratv.player.WatchAccessDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's player. It plays the sources a screen hands over, in order, with media3: each source
 * with its own request headers, moving to the next source when one fails. It offers the subtitles
 * it was given (the default language preselected), audio and quality tracks, speed and resize, the
 * episodes of a series, and saves progress for the history extras attached to its intent. Nothing
 * plays before the watch-access service allows it; while it refuses, the watch-access dialog
 * stays up.
 */
public class StreamDebugPlayerActivity extends AppCompatActivity implements WatchAccessDialog.Listener {
    /**
     * Extra keys shared by the createIntent builders and readIntent. Both sides must use the same
     * key and value type, or readIntent gets null and the player shows no stream.
     */
    private static final String EXTRA_TITLE = "stream_player_title";
    private static final String EXTRA_URLS = "stream_player_urls";
    private static final String EXTRA_LABELS = "stream_player_labels";
    private static final String EXTRA_HEADERS = "stream_player_headers";
    private static final String EXTRA_TYPES = "stream_player_types";
    private static final String EXTRA_SUBTITLES = "stream_player_subtitles";
    private static final String EXTRA_SUBTITLE_HEADERS = "stream_player_subtitle_headers";
    /**
     * The label order travels as its own list so that readIntent can rebuild the subtitle labels
     * in the caller's order, whatever map type comes back out of the serialized extra.
     */
    private static final String EXTRA_SUBTITLE_ORDER = "stream_player_subtitle_order";
    private static final String EXTRA_POSTER = "stream_player_poster";
    private static final String EXTRA_LIVE_STREAMS = "stream_player_live_streams";
    private static final String EXTRA_SERIES_ID = "stream_player_series_id";
    private static final String EXTRA_SERIES_TITLE = "stream_player_series_title";
    private static final String EXTRA_SEASON_NUMBERS = "stream_player_season_numbers";
    private static final String EXTRA_SEASON_NAMES = "stream_player_season_names";
    private static final String EXTRA_SEASON_EPISODES = "stream_player_season_episodes";
    private static final String EXTRA_SEASON = "stream_player_season";
    private static final String EXTRA_EPISODE = "stream_player_episode";
    /** Set by the debuggers: play with the device's web user agent instead of a source's own. */
    private static final String DEFAULT_USER_AGENT_MARKER = "X-Quavatec-Use-Default-User-Agent";
    /**
     * Preferences file holding the six subtitle style values under the keys "style_0" to
     * "style_5", one per slot of subtitleStyle.
     */
    private static final String STYLE_PREFERENCES = "quavatec_subtitle_style";
    /**
     * Each rewind or forward tap moves ten seconds; seekBy clamps the result to the media.
     */
    private static final long SEEK_MS = 10_000L;
    /**
     * While playing, the position is saved every fifteen seconds by progressSaver, as well as on
     * every pause, on end and in onStop.
     */
    private static final long PROGRESS_SAVE_MS = 15_000L;
    /**
     * The watch session is renewed once a minute while access is held; the first renewal comes one
     * interval after startPlayback.
     */
    private static final long HEARTBEAT_MS = 60_000L;
    /**
     * Offered speeds, shown as the float plus "x", so 1f appears as "1.0x" and 0.75f as "0.75x".
     */
    private static final float[] SPEEDS = {0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f};
    /**
     * Parallel to RESIZE_LABELS; resizeIndex walks fit, zoom, fill and back to fit, one step per
     * tap of the resize button.
     */
    private static final int[] RESIZE_MODES = {AspectRatioFrameLayout.RESIZE_MODE_FIT,
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM, AspectRatioFrameLayout.RESIZE_MODE_FILL};
    private static final int[] RESIZE_LABELS = {R.string.player_fit, R.string.player_zoom, R.string.player_fill};
    /**
     * Indexed by subtitleStyle[2]; the six entries must stay in the order of the six colour views
     * in styleChoices (white, yellow, green, blue, orange, red).
     */
    private static final int[] SUBTITLE_COLORS = {Color.WHITE, 0xFFFFEB3B, 0xFF76E09A, 0xFF64B5F6,
            0xFFFFA726, 0xFFEF5350};
    /**
     * Indexed by subtitleStyle[3]: no background, half-transparent black and solid black, matching
     * the three background views.
     */
    private static final int[] SUBTITLE_BACKGROUNDS = {Color.TRANSPARENT, 0x80000000, Color.BLACK};
    /**
     * Bottom padding of the subtitle view as a fraction of its height, indexed by
     * subtitleStyle[5]; a larger fraction lifts the text higher.
     */
    private static final float[] SUBTITLE_POSITIONS = {0.04f, 0.08f, 0.16f};

    /** One playable source; failed is set once it has failed in this session. */
    private static final class Source {
        final String url;
        final String label;
        /**
         * May hold DEFAULT_USER_AGENT_MARKER as a key; playSource strips it from a copy before any
         * request is made.
         */
        final Map<String, String> headers;
        final String type;
        boolean failed;

        Source(String url, String label, Map<String, String> headers, String type) {
            this.url = url;
            this.label = label;
            this.headers = headers;
            this.type = type;
        }
    }

    private ActivityStreamDebugPlayerBinding binding;
    /**
     * Binds the custom layout that is the first child of media3's controller view, so the controls
     * live inside the controller and hide and show with it.
     */
    private PlayerControlsMobileBinding controls;
    /**
     * Stays null until watch access is first allowed, and is null again after onDestroy; every
     * control handler checks it before use.
     */
    private ExoPlayer player;
    private DefaultTrackSelector trackSelector;
    /**
     * All timers are posted on this one main-thread handler, which lets removeCallbacks cancel
     * them and onDestroy drop them all at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * List order is the failover order; sourceIndex points at the source now loaded.
     */
    private final List<Source> sources = new ArrayList<>();
    /**
     * Subtitle label to URL. Its iteration order decides the menu order and which entry of
     * subtitleHeaders belongs to which subtitle.
     */
    private final LinkedHashMap<String, String> subtitles = new LinkedHashMap<>();
    /**
     * Matched to subtitles by position: the n-th map holds the request headers of the n-th
     * subtitle, and an empty map means none.
     */
    private final List<Map<String, String>> subtitleHeaders = new ArrayList<>();
    private int sourceIndex;
    private String title;
    /**
     * True only when the intent carries the live-streams extra; live playback starts at the live
     * edge, hides seeking and saves no progress.
     */
    private boolean live;
    private int resizeIndex;
    /**
     * Decides whether the watch-access dialog uses its television form and whether the quiz opens
     * through a QR code or on this device.
     */
    private boolean television;
    private WatchAccessManager watchAccessManager;
    private WatchAccessDialog watchAccessDialog;
    /**
     * Null when the Cast framework could not start; every Cast call checks it.
     */
    @Nullable private CastContext castContext;
    private final List<SeasonItem> seasons = new ArrayList<>();
    /**
     * Zero means the title is not a series, which hides the episode and next-episode buttons.
     */
    private int seriesId;
    private String seriesTitle;
    /**
     * Season and episode now playing; they change only after a new episode has been resolved.
     */
    private int season;
    private int episode;
    /**
     * Season shown in the episode overlay, which can differ from the playing season while the user
     * browses the spinner.
     */
    private int shownSeason;
    /**
     * Incremented on every episode load; a callback whose captured value no longer matches belongs
     * to an older load and is dropped.
     */
    private int episodeGeneration;
    /**
     * Created on the first opening of the episode overlay and shut down in onDestroy.
     */
    private TmdbRepository repository;
    /**
     * Replaced for every episode switch; the previous one is shut down first.
     */
    private MovieStreamResolver resolver;
    private EpisodeAdapter episodeAdapter;
    /** Font, size in percent, colour, background, edge and position of the subtitles. */
    private final int[] subtitleStyle = {0, 100, 0, 1, 1, 1};
    /**
     * One buffer and formatter reused on every controller tick to format the remaining time.
     */
    private final StringBuilder timeBuilder = new StringBuilder();
    private final Formatter timeFormatter = new Formatter(timeBuilder, Locale.getDefault());

    /**
     * Reposts itself after each save, so it keeps running until onIsPlayingChanged, onStop or
     * onDestroy removes it.
     */
    private final Runnable progressSaver = new Runnable() {
        @Override
        public void run() {
            saveProgress();
            handler.postDelayed(this, PROGRESS_SAVE_MS);
        }
    };

    /**
     * While playing, the watch session is renewed; a refusal asks the service again from the
     * start, which shows the dialog when it still refuses.
     */
    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            // A failed renewal does not stop playback directly; requestWatchAccess pauses the
            // player and shows the dialog only if the fresh request is refused too.
            watchAccessManager.heartbeat(result -> {
                if (!allowed(result)) requestWatchAccess();
            });
            // Reposted whatever the answer, so the session keeps being renewed once a minute until
            // the activity stops.
            handler.postDelayed(this, HEARTBEAT_MS);
        }
    };

    /**
     * Single untitled source with headers and no subtitles.
     */
    public static Intent createIntent(Context context, String url, Map<String, String> headers) {
        return createIntent(context, url, headers, Collections.emptyMap());
    }

    /**
     * Title becomes the host part of the URL, or null when the URL has none; the empty label and
     * type make setSources give a numbered label and let media3 infer the format.
     */
    public static Intent createIntent(Context context, String url, Map<String, String> headers,
            Map<String, String> subtitles) {
        return createIntent(context, Uri.parse(url).getHost(), Collections.singletonList(url),
                Collections.singletonList(""), Collections.singletonList(headers),
                Collections.singletonList(""), subtitles, Collections.emptyList());
    }

    /**
     * Single source with a given title, no subtitles and no subtitle headers.
     */
    public static Intent createIntent(Context context, String title, String url,
            Map<String, String> headers) {
        return createIntent(context, title, Collections.singletonList(url),
                Collections.singletonList(""), Collections.singletonList(headers),
                Collections.singletonList(""), Collections.emptyMap(), Collections.emptyList());
    }

    /**
     * urls, labels, headers and types are parallel lists, tried in order; subtitles maps a label to
     * a URL and subtitleHeaders holds the headers of the n-th subtitle (or none).
     */
    public static Intent createIntent(Context context, String title, List<String> urls,
            List<String> labels, List<Map<String, String>> headers, List<String> types,
            Map<String, String> subtitles, List<Map<String, String>> subtitleHeaders) {
        // Header maps are copied into LinkedHashMaps so the extra is Serializable and keeps each
        // map's header order, whatever map type the caller passed.
        ArrayList<LinkedHashMap<String, String>> headerCopies = new ArrayList<>();
        for (Map<String, String> map : headers) headerCopies.add(new LinkedHashMap<>(map));
        ArrayList<LinkedHashMap<String, String>> subtitleHeaderCopies = new ArrayList<>();
        for (Map<String, String> map : subtitleHeaders) subtitleHeaderCopies.add(new LinkedHashMap<>(map));
        // Lists are copied into ArrayLists because the intent needs those concrete types for its
        // list extras.
        return new Intent(context, StreamDebugPlayerActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putStringArrayListExtra(EXTRA_URLS, new ArrayList<>(urls))
                .putStringArrayListExtra(EXTRA_LABELS, new ArrayList<>(labels))
                .putExtra(EXTRA_HEADERS, headerCopies)
                .putStringArrayListExtra(EXTRA_TYPES, new ArrayList<>(types))
                .putExtra(EXTRA_SUBTITLES, new LinkedHashMap<>(subtitles))
                .putStringArrayListExtra(EXTRA_SUBTITLE_ORDER, new ArrayList<>(subtitles.keySet()))
                .putExtra(EXTRA_SUBTITLE_HEADERS, subtitleHeaderCopies);
    }

    public static Intent createIntent(Context context, String title,
            MovieStreamResolver.PlaybackSources sources, String posterUrl) {
        // Unpacks the resolver's parallel lists and adds the poster, which readIntent shows as
        // artwork and castCurrentSource sends as the receiver image.
        return createIntent(context, title, sources.getUrls(), sources.getLabels(),
                sources.getHeaders(), sources.getTypes(), sources.getSubtitles(),
                sources.getSubtitleHeaders())
                .putExtra(EXTRA_POSTER, posterUrl);
    }

    /** Like the movie intent, with the show's seasons for the episode list and next episode. */
    public static Intent createSeriesIntent(Context context, int seriesId, String seriesTitle,
            String title, MovieStreamResolver.PlaybackSources sources, String posterUrl,
            List<SeasonItem> seasons, int season, int episode) {
        // Three lists filled in step, one entry per season; readIntent rebuilds each SeasonItem
        // from the same index of all three.
        ArrayList<Integer> numbers = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Integer> episodeCounts = new ArrayList<>();
        for (SeasonItem item : seasons) {
            numbers.add(item.getNumber());
            names.add(item.getName());
            episodeCounts.add(item.getEpisodeCount());
        }
        return createIntent(context, title, sources, posterUrl)
                .putExtra(EXTRA_SERIES_ID, seriesId)
                .putExtra(EXTRA_SERIES_TITLE, seriesTitle)
                .putIntegerArrayListExtra(EXTRA_SEASON_NUMBERS, numbers)
                .putStringArrayListExtra(EXTRA_SEASON_NAMES, names)
                .putIntegerArrayListExtra(EXTRA_SEASON_EPISODES, episodeCounts)
                .putExtra(EXTRA_SEASON, season)
                .putExtra(EXTRA_EPISODE, episode);
    }

    /** A live stream: no progress is saved and the live badge shows. */
    public static Intent createLiveIntent(Context context, String title, List<String> urls,
            List<String> labels, List<Map<String, String>> headers, List<String> types,
            List<SportsStreamExtractor.ResolvedStream> streams) {
        // Only the presence of the stream extra is read back, by readIntent, to turn on live mode.
        return createIntent(context, title, urls, labels, headers, types, Collections.emptyMap(),
                Collections.emptyList())
                .putExtra(EXTRA_LIVE_STREAMS, new ArrayList<>(streams));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A quiz link that reaches no running player has nothing to play; the player it was meant
        // for asks the service again when it comes back to the front.
        if (QuizDeepLink.ticketFrom(getIntent().getData()) != null) {
            finish();
            return;
        }
        // Keeps the display on for as long as the player window is visible, whether or not it is
        // playing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = ActivityStreamDebugPlayerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Looks up media3's controller inside the player view by the library's own id, because the
        // custom controls are nested in it.
        PlayerControlView controller =
                binding.streamDebugPlayerView.findViewById(androidx.media3.ui.R.id.exo_controller);
        controls = PlayerControlsMobileBinding.bind(controller.getChildAt(0));
        // The controller reports its position on each progress update, which keeps the
        // remaining-time label moving without a separate timer.
        controller.setProgressUpdateListener((position, buffered) -> updateTimeRemaining(position));
        television = DeviceClassDetector.isTelevision(this);
        watchAccessManager = new WatchAccessManager(this);
        // Must run before setUpControls, which reads the title, live flag, series id and seasons
        // that readIntent fills in.
        readIntent();
        setUpControls();
        setUpSubtitleStyle();
        setUpCast();
        // Back goes through onBackRequested, so an open overlay closes first and only then the
        // exit dialog appears.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackRequested();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void readIntent() {
        Intent intent = getIntent();
        title = intent.getStringExtra(EXTRA_TITLE);
        List<String> urls = intent.getStringArrayListExtra(EXTRA_URLS);
        List<String> labels = intent.getStringArrayListExtra(EXTRA_LABELS);
        List<String> types = intent.getStringArrayListExtra(EXTRA_TYPES);
        List<Map<String, String>> headers =
                (List<Map<String, String>>) intent.getSerializableExtra(EXTRA_HEADERS);
        Map<String, String> subtitleMap =
                (Map<String, String>) intent.getSerializableExtra(EXTRA_SUBTITLES);
        List<String> subtitleOrder = intent.getStringArrayListExtra(EXTRA_SUBTITLE_ORDER);
        // Labels named in the order list go in first; putAll then appends any labels missing from
        // it, since re-putting a key does not move it in a LinkedHashMap. Order [B, A] with map
        // {A, B, C} gives B, A, C.
        if (subtitleMap != null && subtitleOrder != null) {
            LinkedHashMap<String, String> ordered = new LinkedHashMap<>();
            for (String label : subtitleOrder) {
                if (subtitleMap.containsKey(label)) ordered.put(label, subtitleMap.get(label));
            }
            ordered.putAll(subtitleMap);
            subtitleMap = ordered;
        }
        setSources(urls, labels, headers, types, subtitleMap,
                (List<Map<String, String>>) intent.getSerializableExtra(EXTRA_SUBTITLE_HEADERS));
        // Only the presence of the extra matters here; its value is not read.
        live = intent.hasExtra(EXTRA_LIVE_STREAMS);
        // Zero when the intent was built without series data, which marks a non-series title.
        seriesId = intent.getIntExtra(EXTRA_SERIES_ID, 0);
        seriesTitle = intent.getStringExtra(EXTRA_SERIES_TITLE);
        season = intent.getIntExtra(EXTRA_SEASON, 0);
        episode = intent.getIntExtra(EXTRA_EPISODE, 0);
        List<Integer> numbers = intent.getIntegerArrayListExtra(EXTRA_SEASON_NUMBERS);
        List<String> names = intent.getStringArrayListExtra(EXTRA_SEASON_NAMES);
        List<Integer> counts = intent.getIntegerArrayListExtra(EXTRA_SEASON_EPISODES);
        // Seasons are added only when all three lists arrived; they are read by index, so names
        // and counts must be at least as long as numbers.
        if (numbers != null && names != null && counts != null) {
            for (int i = 0; i < numbers.size(); i++) {
                seasons.add(new SeasonItem(numbers.get(i), names.get(i), counts.get(i)));
            }
        }
        String poster = intent.getStringExtra(EXTRA_POSTER);
        // Artwork stays hidden unless a non-empty poster URL was passed.
        if (!TextUtils.isEmpty(poster)) {
            controls.playerArtwork.setVisibility(View.VISIBLE);
            RemoteImageLoader.getInstance().load(poster, controls.playerArtwork);
        }
    }

    private void setSources(List<String> urls, List<String> labels,
            List<Map<String, String>> headers, List<String> types,
            Map<String, String> subtitleMap, List<Map<String, String>> subtitleHeaderList) {
        // Replaces the whole source list and restarts at the first source; playSource is expected
        // to follow.
        sources.clear();
        sourceIndex = 0;
        for (int i = 0; urls != null && i < urls.size(); i++) {
            String label = labels != null && i < labels.size() ? labels.get(i) : "";
            // An empty or missing label becomes a numbered one counted from one, so the third
            // source gets the number 3.
            if (TextUtils.isEmpty(label)) label = getString(R.string.player_source_number, i + 1);
            // A missing header map becomes an empty map and a missing type becomes an empty
            // string, which mimeType turns into null so media3 infers the format from the URL.
            sources.add(new Source(urls.get(i), label,
                    headers != null && i < headers.size() ? headers.get(i) : Collections.emptyMap(),
                    types != null && i < types.size() ? types.get(i) : ""));
        }
        // Subtitles and their headers are replaced together, keeping them matched by position.
        subtitles.clear();
        if (subtitleMap != null) subtitles.putAll(subtitleMap);
        subtitleHeaders.clear();
        if (subtitleHeaderList != null) subtitleHeaders.addAll(subtitleHeaderList);
    }

    private void setUpControls() {
        controls.playerTitle.setText(title);
        // Live streams show the badge and hide rewind and forward, since the live edge is the only
        // start point.
        controls.playerLiveBadge.setVisibility(live ? View.VISIBLE : View.GONE);
        controls.playerRewind.setVisibility(live ? View.GONE : View.VISIBLE);
        controls.playerForward.setVisibility(live ? View.GONE : View.VISIBLE);
        // The episode controls need both a series id and at least one season.
        boolean series = seriesId != 0 && !seasons.isEmpty();
        controls.playerEpisodes.setVisibility(series ? View.VISIBLE : View.GONE);
        controls.playerNextEpisode.setVisibility(series ? View.VISIBLE : View.GONE);
        controls.playerBack.setOnClickListener(view -> onBackRequested());
        controls.playerPlayPause.setOnClickListener(view -> {
            // Taps before access is granted do nothing, because the player does not exist yet.
            if (player == null) return;
            if (player.isPlaying()) player.pause();
            else player.play();
        });
        controls.playerRewind.setOnClickListener(view -> seekBy(-SEEK_MS));
        controls.playerForward.setOnClickListener(view -> seekBy(SEEK_MS));
        controls.playerSource.setOnClickListener(view -> showSourceOptions());
        controls.playerQuality.setOnClickListener(view -> showTrackOptions(C.TRACK_TYPE_VIDEO));
        controls.playerAudio.setOnClickListener(view -> showTrackOptions(C.TRACK_TYPE_AUDIO));
        controls.playerSubtitles.setOnClickListener(view -> showTrackOptions(C.TRACK_TYPE_TEXT));
        controls.playerSpeed.setOnClickListener(view -> showSpeedOptions());
        controls.playerSubtitleSettings.setOnClickListener(view ->
                binding.playerSubtitleStyleOverlay.setVisibility(View.VISIBLE));
        controls.playerResize.setOnClickListener(view -> {
            // Wraps through three modes: from fill (index 2) the next tap returns to fit (index
            // 0).
            resizeIndex = (resizeIndex + 1) % RESIZE_MODES.length;
            binding.streamDebugPlayerView.setResizeMode(RESIZE_MODES[resizeIndex]);
            controls.playerResize.setText(RESIZE_LABELS[resizeIndex]);
        });
        controls.playerEpisodes.setOnClickListener(view -> showEpisodes());
        controls.playerNextEpisode.setOnClickListener(view -> playNextEpisode());
        binding.playerOptionsClose.setOnClickListener(view -> binding.playerOptionsOverlay.setVisibility(View.GONE));
        binding.playerSubtitleStyleClose.setOnClickListener(view ->
                binding.playerSubtitleStyleOverlay.setVisibility(View.GONE));
        binding.playerEpisodeClose.setOnClickListener(view -> binding.playerEpisodeOverlay.setVisibility(View.GONE));
        // Retry clears every failed mark, so failover can try all sources again, and reloads the
        // current source where it stopped, or from zero if there is no player.
        binding.playerRetry.setOnClickListener(view -> {
            for (Source source : sources) source.failed = false;
            playSource(sourceIndex, player == null ? 0L : player.getCurrentPosition());
        });
    }

    private void setUpCast() {
        // Without Google Play services (or a Cast device) the framework cannot start; the button
        // is then hidden and the player plays locally.
        try {
            castContext = CastContext.getSharedInstance(this);
            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), controls.playerCast);
            // Registered only when the framework started; onDestroy removes it under the same null
            // check.
            castContext.getSessionManager().addSessionManagerListener(castListener, CastSession.class);
        } catch (RuntimeException unavailable) {
            castContext = null;
            controls.playerCast.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Asked on every return to the front, not only on first start, so a refusal made while
        // away is caught before playback resumes.
        requestWatchAccess();
    }

    @Override
    protected void onStop() {
        // Saves first, then cancels both timers so neither runs while the activity is in the
        // background.
        saveProgress();
        handler.removeCallbacks(progressSaver);
        handler.removeCallbacks(heartbeat);
        if (player != null) player.pause();
        // Tells the watch-access service that watching has paused; onStart begins a new session.
        watchAccessManager.pauseSession();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending runnable and message of the handler at once.
        handler.removeCallbacksAndMessages(null);
        if (watchAccessDialog != null) watchAccessDialog.dismiss();
        if (castContext != null) {
            castContext.getSessionManager().removeSessionManagerListener(castListener, CastSession.class);
        }
        // Repository and resolver exist only if episodes were browsed or switched, hence the null
        // checks.
        if (repository != null) repository.shutdown();
        if (resolver != null) resolver.shutdown();
        if (player != null) {
            // The player is released and nulled last, so any later callback sees a null player and
            // returns early.
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The quiz sends the user back with a link; the service decides whether access changed.
        if (QuizDeepLink.ticketFrom(intent.getData()) != null) requestWatchAccess();
    }

    // ── Watch access ───────────────────────────────────────────────────────

    /** Only an answer of the service itself allows watching; a failed request refuses. */
    private static boolean allowed(WatchAccessManager.Result result) {
        return result.authoritative && result.canWatch;
    }

    private void requestWatchAccess() {
        // The callback checks isFinishing and isDestroyed first because the answer can arrive
        // after the activity has gone.
        watchAccessManager.startSession(result -> {
            if (isFinishing() || isDestroyed()) return;
            if (allowed(result)) {
                if (watchAccessDialog != null) watchAccessDialog.dismiss();
                // If the player already exists, startPlayback only resumes it, so a renewed grant
                // continues where it was.
                startPlayback();
                return;
            }
            // A refusal pauses playback before the dialog covers it; the dialog is reused if
            // already showing.
            if (player != null) player.pause();
            showWatchAccessDialog(result);
        });
    }

    private void showWatchAccessDialog(WatchAccessManager.Result result) {
        // Created once and reused for every later refusal, so repeated checks do not stack
        // dialogs.
        if (watchAccessDialog == null) watchAccessDialog = new WatchAccessDialog(this, television, this);
        watchAccessDialog.show();
        // A device-unavailable status gets its own message, any other non-authoritative answer
        // reports the service as unavailable, and an authoritative refusal shows the dialog with
        // no error.
        if ("device_unavailable".equals(result.status)) {
            watchAccessDialog.showError("watch_access_device_unavailable");
        } else if (!result.authoritative) {
            watchAccessDialog.showError("watch_access_service_unavailable");
        }
    }

    @Override
    public void onUnlockRequested() {
        // The dialog shows loading until QuizAccessManager answers.
        watchAccessDialog.showLoading();
        QuizAccessManager.create(this, result -> {
            // The answer is dropped if the dialog was closed or dismissed in the meantime.
            if (watchAccessDialog == null || !watchAccessDialog.isShowing()) return;
            if (!result.ready) {
                watchAccessDialog.showError("device_unavailable".equals(result.status)
                        ? "watch_access_device_unavailable" : "watch_access_link_unavailable");
                return;
            }
            // On a television the quiz is opened on a phone from the QR code; a phone opens it
            // itself, in the quiz app when one takes the link, otherwise in the browser.
            watchAccessDialog.showQr(television ? TelegramQrCodeGenerator.create(result.quizUrl, 420)
                    : null, result.quavatecId);
            // A television stops after showing the QR code; only a phone goes on to open the link
            // itself.
            if (television) return;
            // Null when there is no app link, in which case the first attempt already opens the
            // web URL.
            Uri quizApp = result.appDeepLink();
            try {
                // Fallback chain: app link first, then the quiz URL in a browser, then an error in
                // the dialog when nothing can open it.
                startActivity(new Intent(Intent.ACTION_VIEW, quizApp == null ? Uri.parse(result.quizUrl) : quizApp));
            } catch (ActivityNotFoundException noQuizApp) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.quizUrl)));
                } catch (ActivityNotFoundException noBrowser) {
                    watchAccessDialog.showError("watch_access_link_unavailable");
                }
            }
        });
    }

    @Override
    public void onCloseRequested() {
        // Closing the dialog leaves the player entirely, since nothing can play without access.
        watchAccessDialog.dismiss();
        finish();
    }

    /** Called by the dialog once a code was redeemed for this device. */
    @Override
    public void onAccessGranted() {
        watchAccessDialog.dismiss();
        startPlayback();
    }

    // ── Playback ───────────────────────────────────────────────────────────

    /** Plays once access is allowed: the first time from the start position, later it resumes. */
    void startPlayback() {
        // Any pending heartbeat is removed before posting, so repeated grants keep only one
        // heartbeat running.
        handler.removeCallbacks(heartbeat);
        handler.postDelayed(heartbeat, HEARTBEAT_MS);
        if (player != null) {
            player.play();
            return;
        }
        // The selector is kept in a field because the track menus read and change its parameters
        // later.
        trackSelector = new DefaultTrackSelector(this);
        player = new ExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        player.addListener(playerListener);
        binding.streamDebugPlayerView.setPlayer(player);
        // Style is applied once the player is attached, as the subtitle view may not be available
        // before.
        applySubtitleStyle();
        // Starts at the position stored in the history extras of the intent; resolveEpisode
        // rewrites those extras for each new episode.
        playSource(0, PlaybackHistoryStore.readStartPosition(getIntent()));
    }

    private void playSource(int index, long positionMs) {
        // Without a player or without any source there is nothing to load, so the error panel
        // appears instead.
        if (player == null || sources.isEmpty()) {
            showError();
            return;
        }
        sourceIndex = index;
        Source source = sources.get(index);
        binding.playerErrorPanel.setVisibility(View.GONE);
        controls.playerSourceName.setText(source.label);
        // Works on a copy, so removing the marker does not alter the stored source headers used on
        // a later retry.
        Map<String, String> headers = new LinkedHashMap<>(source.headers);
        // Only the presence of the marker key counts; its value is ignored.
        boolean defaultUserAgent = headers.remove(DEFAULT_USER_AGENT_MARKER) != null;
        String userAgent = "";
        // Header names are matched case-insensitively; if several spellings are present, the last
        // one in map order wins.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if ("user-agent".equalsIgnoreCase(header.getKey())) userAgent = header.getValue();
        }
        // The marker or a missing user agent falls back to the device's WebView user agent.
        if (defaultUserAgent || TextUtils.isEmpty(userAgent)) userAgent = WebSettings.getDefaultUserAgent(this);
        // Cross-protocol redirects are allowed, so a redirect between http and https does not fail
        // the source.
        DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setAllowCrossProtocolRedirects(true);
        List<MediaItem.SubtitleConfiguration> subtitleConfigurations = new ArrayList<>();
        Map<String, Map<String, String>> subtitleHeadersByUrl = new LinkedHashMap<>();
        String preferred = SubtitlePreferences.getDefaultLanguage(this);
        boolean chosen = false;
        int position = 0;
        for (Map.Entry<String, String> subtitle : subtitles.entrySet()) {
            // languageOf can return null, which never equals the preferred language, so
            // unrecognised labels are never preselected.
            String language = languageOf(subtitle.getKey());
            // The first subtitle in the default language is preselected; "off" preselects none.
            boolean preselect = !chosen && preferred.equals(language);
            chosen |= preselect;
            subtitleConfigurations.add(new MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitle.getValue()))
                    .setMimeType(subtitleMimeType(subtitle.getValue()))
                    .setLanguage(language)
                    .setLabel(subtitle.getKey())
                    .setSelectionFlags(preselect ? C.SELECTION_FLAG_DEFAULT : 0)
                    .build());
            // Headers are looked up by the subtitle's position and stored by its URL; empty header
            // maps are skipped.
            if (position < subtitleHeaders.size() && !subtitleHeaders.get(position).isEmpty()) {
                subtitleHeadersByUrl.put(subtitle.getValue(), subtitleHeaders.get(position));
            }
            position++;
        }
        // The request-header factory receives both the bandwidth wrapper and the plain HTTP
        // factory, along with the stream headers and the per-URL subtitle headers.
        DataSource.Factory dataSourceFactory = new RequestHeaderDataSource.Factory(
                new BandwidthFixDataSource.Factory(http), http, headers, subtitleHeadersByUrl);
        MediaItem item = new MediaItem.Builder()
                .setUri(source.url)
                .setMimeType(mimeType(source.type))
                .setSubtitleConfigurations(subtitleConfigurations)
                .build();
        // For live streams C.TIME_UNSET makes media3 start at the default position, the live edge,
        // instead of a stored position.
        player.setMediaSource(new DefaultMediaSourceFactory(dataSourceFactory).createMediaSource(item),
                live ? C.TIME_UNSET : positionMs);
        player.prepare();
        player.play();
    }

    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            // The spinner shows only while buffering and hides in every other state, including
            // errors.
            binding.playerBufferingIndicator.setVisibility(
                    state == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
            // Saving at the end records the final position, so the history sees the title as
            // played through.
            if (state == Player.STATE_ENDED) saveProgress();
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            controls.playerPlayPause.setImageResource(isPlaying ? R.drawable.ic_player_pause : R.drawable.ic_player_play);
            controls.playerPlayPause.setContentDescription(getString(isPlaying ? R.string.player_pause : R.string.player_play));
            // Removing before reposting keeps at most one pending save; a pause cancels the timer
            // and saves at once.
            handler.removeCallbacks(progressSaver);
            if (isPlaying) handler.postDelayed(progressSaver, PROGRESS_SAVE_MS);
            else saveProgress();
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // Falling behind the live window is not a source failure: playback jumps back to the
            // live edge on the same source.
            if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                player.seekToDefaultPosition();
                player.prepare();
                return;
            }
            // With three sources and index 1 failing, the loop tries index 2, then 0, skipping
            // failed ones; when all have failed the error panel appears.
            sources.get(sourceIndex).failed = true;
            // The position is carried over, so a movie continues at the same point on the next
            // source.
            long position = player.getCurrentPosition();
            for (int i = 1; i < sources.size(); i++) {
                int next = (sourceIndex + i) % sources.size();
                if (!sources.get(next).failed) {
                    Toast.makeText(StreamDebugPlayerActivity.this,
                            getString(R.string.player_streaming_source_value, sources.get(next).label),
                            Toast.LENGTH_SHORT).show();
                    playSource(next, position);
                    return;
                }
            }
            showError();
        }

        @Override
        public void onTracksChanged(Tracks tracks) {
            // Height of the selected video track; with several selected the last one wins, and
            // zero hides the badge.
            int height = 0;
            for (Tracks.Group group : tracks.getGroups()) {
                for (int i = 0; group.getType() == C.TRACK_TYPE_VIDEO && i < group.length; i++) {
                    if (group.isTrackSelected(i)) height = group.getTrackFormat(i).height;
                }
            }
            controls.playerQualityBadge.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
            controls.playerQualityBadge.setText(height + "p");
        }
    };

    private void showError() {
        binding.playerBufferingIndicator.setVisibility(View.GONE);
        // Empty sources mean nothing playable was passed at all; otherwise every source has been
        // tried and failed.
        binding.playerErrorMessage.setText(sources.isEmpty() ? R.string.player_no_playable_stream
                : R.string.player_stream_could_not_play);
        binding.playerErrorPanel.setVisibility(View.VISIBLE);
    }

    private void seekBy(long deltaMs) {
        if (player == null) return;
        // Clamped at zero below, and at the duration above when it is known. At 5 s a rewind lands
        // at 0; with an unknown duration forward seeks are not clamped.
        long target = Math.max(0L, player.getCurrentPosition() + deltaMs);
        long duration = player.getDuration();
        player.seekTo(duration == C.TIME_UNSET ? target : Math.min(target, duration));
    }

    private void updateTimeRemaining(long positionMs) {
        // With one hour of duration and ten minutes played the label reads "-50:00"; live or
        // unknown durations show an empty label.
        long duration = player == null ? C.TIME_UNSET : player.getDuration();
        controls.playerTimeRemaining.setText(live || duration == C.TIME_UNSET ? ""
                : "-" + Util.getStringForTime(timeBuilder, timeFormatter, Math.max(0L, duration - positionMs)));
    }

    /** Saves the position for the history extras of the intent; live streams keep none. */
    private void saveProgress() {
        // Every history field is read from the intent at save time, so after an episode switch the
        // new episode's extras are what get saved.
        Intent intent = getIntent();
        if (player == null || live) return;
        PlaybackHistoryStore.save(this, PlaybackHistoryStore.readKey(intent),
                PlaybackHistoryStore.readMediaId(intent), PlaybackHistoryStore.readMediaType(intent),
                PlaybackHistoryStore.readContentId(intent), PlaybackHistoryStore.readTitle(intent),
                PlaybackHistoryStore.readPosterUrl(intent), PlaybackHistoryStore.readBackdropUrl(intent),
                PlaybackHistoryStore.readSeason(intent), PlaybackHistoryStore.readEpisode(intent),
                player.getCurrentPosition(), player.getDuration());
    }

    private void onBackRequested() {
        // Overlays close one per back press, in this order; only with none open does the exit
        // dialog appear.
        for (View overlay : new View[] {binding.playerOptionsOverlay,
                binding.playerSubtitleStyleOverlay, binding.playerEpisodeOverlay}) {
            if (overlay.getVisibility() == View.VISIBLE) {
                overlay.setVisibility(View.GONE);
                return;
            }
        }
        // The dialog receives finish as one action and an empty action as the other, so only one
        // of its choices leaves the player.
        QuavatecExitDialog.show(this, this::finish, () -> {});
    }

    @Nullable
    private static String mimeType(String type) {
        // Trimmed and lower-cased first, so " HLS" maps to M3U8. A value containing a slash passes
        // through as a MIME type, and anything else returns null so media3 infers from the URL.
        String value = type == null ? "" : type.trim().toLowerCase(Locale.ROOT);
        if (value.equals("hls")) return MimeTypes.APPLICATION_M3U8;
        if (value.equals("dash")) return MimeTypes.APPLICATION_MPD;
        if (value.equals("mp4")) return MimeTypes.VIDEO_MP4;
        return value.contains("/") ? value : null;
    }

    private static String subtitleMimeType(String url) {
        // Only the path is checked, so a query string after the extension does not hide it; a path
        // ending in ".SRT" still maps to SubRip, and anything unknown is treated as WebVTT.
        String path = Uri.parse(url).getPath();
        String value = path == null ? "" : path.toLowerCase(Locale.ROOT);
        if (value.endsWith(".srt")) return MimeTypes.APPLICATION_SUBRIP;
        if (value.endsWith(".ass") || value.endsWith(".ssa")) return MimeTypes.TEXT_SSA;
        return MimeTypes.TEXT_VTT;
    }

    /** The subtitle language of a label such as "English", "Español 2" or "es", if it is listed. */
    @Nullable
    private static String languageOf(String label) {
        String value = label == null ? "" : label.trim().toLowerCase(Locale.ROOT);
        // The first listed code that matches wins. A label matches on the bare code, the code
        // followed by a space or hyphen ("pt-br"), or a prefix equal to the language's English or
        // native name.
        for (String code : SubtitlePreferences.LANGUAGE_CODES) {
            Locale locale = new Locale(code);
            if (value.equals(code) || value.startsWith(code + " ") || value.startsWith(code + "-")
                    || value.startsWith(locale.getDisplayLanguage(Locale.ENGLISH).toLowerCase(Locale.ROOT))
                    || value.startsWith(locale.getDisplayLanguage(locale).toLowerCase(Locale.ROOT))) {
                return code;
            }
        }
        return null;
    }

    // ── Options: sources, tracks, speed ────────────────────────────────────

    private interface OptionListener {
        /**
         * Receives the position of the tapped row in the label list shown.
         */
        void onOption(int index);
    }

    /**
     * Rebuilds every row on each call, so the overlay always reflects the current sources, tracks
     * or speed.
     */
    private void showOptions(int titleRes, int iconRes, List<String> labels, int selected,
            OptionListener listener) {
        binding.playerOptionsTitle.setText(titleRes);
        binding.playerOptionsIcon.setImageResource(iconRes);
        binding.playerOptionsCount.setText(String.valueOf(labels.size()));
        binding.playerOptionsRows.removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            TextView row = new TextView(this);
            int index = i;
            row.setText(labels.get(i));
            row.setTextColor(Color.WHITE);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Fourteen density-independent pixels, so 28 px of padding on a 2.0 density screen.
            int padding = Math.round(14 * getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setFocusable(true);
            row.setSelected(i == selected);
            // Only the row at the selected index gets the highlight and check mark; an index
            // outside the list marks none.
            if (i == selected) {
                row.setBackgroundResource(R.drawable.bg_player_option_row_selected);
                row.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_player_check, 0);
            }
            row.setOnClickListener(view -> {
                // The overlay hides before the listener runs, so a choice may open another screen
                // or overlay on top.
                binding.playerOptionsOverlay.setVisibility(View.GONE);
                listener.onOption(index);
            });
            binding.playerOptionsRows.addView(row, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        binding.playerOptionsOverlay.setVisibility(View.VISIBLE);
    }

    private void showSourceOptions() {
        List<String> labels = new ArrayList<>();
        for (Source source : sources) {
            // Sources that failed keep their label with a failed suffix appended, so they can
            // still be picked by hand.
            labels.add(source.failed ? source.label + " · " + getString(R.string.player_failed) : source.label);
        }
        showOptions(R.string.player_sources, R.drawable.ic_player_source_compact, labels, sourceIndex,
                index -> {
                    // Picking a source by hand clears its failed mark and loads it at the current
                    // position.
                    sources.get(index).failed = false;
                    playSource(index, player == null ? 0L : player.getCurrentPosition());
                });
    }

    private void showSpeedOptions() {
        List<String> labels = new ArrayList<>();
        int selected = 0;
        for (int i = 0; i < SPEEDS.length; i++) {
            labels.add(SPEEDS[i] + "x");
            // Speeds are compared exactly; if the current speed matches no entry, row 0 stays
            // marked.
            if (player != null && player.getPlaybackParameters().speed == SPEEDS[i]) selected = i;
        }
        showOptions(R.string.player_playback_speed, R.drawable.ic_player_speed_compact, labels, selected,
                index -> {
                    if (player != null) player.setPlaybackSpeed(SPEEDS[index]);
                });
    }

    /**
     * Quality, audio or subtitles: the tracks of that type, with "Auto" for quality and "Off" for
     * subtitles as the first row. A chosen subtitle language becomes the default language.
     */
    private void showTrackOptions(int trackType) {
        if (player == null) return;
        List<String> labels = new ArrayList<>();
        List<Tracks.Group> groups = new ArrayList<>();
        List<Integer> indexes = new ArrayList<>();
        int selected = 0;
        // Quality and subtitles get a leading Auto or Off row; audio has none, which is why offset
        // differs by type.
        if (trackType == C.TRACK_TYPE_VIDEO) labels.add(getString(R.string.player_auto));
        if (trackType == C.TRACK_TYPE_TEXT) labels.add(getString(R.string.player_off));
        for (Tracks.Group group : player.getCurrentTracks().getGroups()) {
            if (group.getType() != trackType) continue;
            // A quality is shown as chosen only when the user picked it; otherwise "Auto" is.
            boolean overridden = trackSelector.getParameters().overrides.containsKey(group.getMediaTrackGroup());
            for (int i = 0; i < group.length; i++) {
                // Unsupported tracks get no row, so row numbers need not match track indexes;
                // groups and indexes record the real ones for each row.
                if (!group.isTrackSupported(i)) continue;
                Format format = group.getTrackFormat(i);
                // For audio and subtitles the selected track is marked; for quality only an
                // override the user made marks a row, else Auto keeps row 0.
                if (group.isTrackSelected(i) && (trackType != C.TRACK_TYPE_VIDEO || overridden)) {
                    selected = labels.size();
                }
                // The row count is passed as the number: the first subtitle track is number 1
                // after the Off row, and the first audio track is number 0, shown as 1.
                labels.add(trackLabel(format, trackType, labels.size()));
                groups.add(group);
                indexes.add(i);
            }
        }
        // Row index minus offset gives the track entry: subtitle row 2 maps to groups and indexes
        // entry 1.
        int offset = trackType == C.TRACK_TYPE_AUDIO ? 0 : 1;
        int titleRes = trackType == C.TRACK_TYPE_VIDEO ? R.string.player_video_quality
                : trackType == C.TRACK_TYPE_AUDIO ? R.string.player_audio_track : R.string.player_subtitles;
        int iconRes = trackType == C.TRACK_TYPE_VIDEO ? R.drawable.ic_player_quality_compact
                : trackType == C.TRACK_TYPE_AUDIO ? R.drawable.ic_player_audio_compact
                : R.drawable.ic_player_subtitles_compact;
        showOptions(titleRes, iconRes, labels, selected, index -> {
            // Each choice first clears earlier overrides of this type and re-enables it, so
            // picking a subtitle after Off turns subtitles back on.
            DefaultTrackSelector.Parameters.Builder parameters = trackSelector.buildUponParameters()
                    .clearOverridesOfType(trackType)
                    .setTrackTypeDisabled(trackType, false);
            // The leading row for quality just clears overrides, letting the selector choose
            // adaptively again.
            if (index < offset) {
                // Auto for quality; Off for subtitles.
                if (trackType == C.TRACK_TYPE_TEXT) {
                    parameters.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true);
                    SubtitlePreferences.setDefaultLanguage(this, SubtitlePreferences.OFF);
                }
            } else {
                Tracks.Group group = groups.get(index - offset);
                parameters.setOverrideForType(new TrackSelectionOverride(
                        group.getMediaTrackGroup(), indexes.get(index - offset)));
                String language = group.getTrackFormat(indexes.get(index - offset)).language;
                // A chosen language becomes the default only if SubtitlePreferences accepts it;
                // other languages play without changing the default.
                if (trackType == C.TRACK_TYPE_TEXT && SubtitlePreferences.isEnabled(language)) {
                    SubtitlePreferences.setDefaultLanguage(this, language);
                }
            }
            trackSelector.setParameters(parameters);
        });
    }

    private String trackLabel(Format format, int trackType, int number) {
        if (trackType == C.TRACK_TYPE_VIDEO) {
            // Video rows show the height, e.g. "720p", or a numbered option when the height is
            // unknown.
            return format.height > 0 ? format.height + "p" : getString(R.string.player_option) + " " + number;
        }
        // Audio and subtitle rows prefer the track label, then the language name in the device
        // locale, then a numbered fallback.
        if (!TextUtils.isEmpty(format.label)) return format.label;
        if (!TextUtils.isEmpty(format.language)) {
            return new Locale(format.language).getDisplayLanguage();
        }
        return trackType == C.TRACK_TYPE_AUDIO
                ? getString(R.string.player_audio_number, number + 1)
                : getString(R.string.player_subtitle_number, number);
    }

    // ── Subtitle style ─────────────────────────────────────────────────────

    private void setUpSubtitleStyle() {
        SharedPreferences preferences = getSharedPreferences(STYLE_PREFERENCES, MODE_PRIVATE);
        // Each slot keeps its default unless a value was saved under its key.
        for (int i = 0; i < subtitleStyle.length; i++) {
            subtitleStyle[i] = preferences.getInt("style_" + i, subtitleStyle[i]);
        }
        TextView[][] groups = styleChoices();
        for (int setting = 0; setting < groups.length; setting++) {
            for (int choice = 0; choice < groups[setting].length; choice++) {
                // Views map to slots with slot 1 skipped, since size has the slider: font goes to
                // slot 0, colour (setting 1) to slot 2, and position (setting 4) to slot 5.
                int slot = setting == 0 ? 0 : setting + 1;
                int value = choice;
                groups[setting][choice].setOnClickListener(view -> setSubtitleStyle(slot, value));
            }
        }
        // The slider runs from 50 percent, so 100 percent is progress 50.
        binding.subtitleFontSizeSlider.setProgress(subtitleStyle[1] - 50);
        binding.subtitleFontSizeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user moves save, so the setProgress call above does not write the setting
                // back.
                if (fromUser) setSubtitleStyle(1, progress + 50);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        applySubtitleStyle();
    }

    /** The choice views of font, colour, background, edge and position, in slot order. */
    private TextView[][] styleChoices() {
        return new TextView[][] {
                {binding.subtitleFontSans, binding.subtitleFontSerif, binding.subtitleFontMono},
                {binding.subtitleColorWhite, binding.subtitleColorYellow, binding.subtitleColorGreen,
                        binding.subtitleColorBlue, binding.subtitleColorOrange, binding.subtitleColorRed},
                {binding.subtitleBackgroundNone, binding.subtitleBackgroundSoft, binding.subtitleBackgroundSolid},
                {binding.subtitleStyleClean, binding.subtitleStyleShadow, binding.subtitleStyleOutline},
                {binding.subtitlePositionLow, binding.subtitlePositionStandard, binding.subtitlePositionHigh}};
    }

    private void setSubtitleStyle(int slot, int value) {
        subtitleStyle[slot] = value;
        // Saved asynchronously under the slot's key and applied at once.
        getSharedPreferences(STYLE_PREFERENCES, MODE_PRIVATE).edit().putInt("style_" + slot, value).apply();
        applySubtitleStyle();
    }

    private void applySubtitleStyle() {
        // Font index 1 is serif and 2 is monospace; any other value falls back to sans.
        Typeface typeface = subtitleStyle[0] == 1 ? Typeface.SERIF
                : subtitleStyle[0] == 2 ? Typeface.MONOSPACE : Typeface.SANS_SERIF;
        int color = SUBTITLE_COLORS[subtitleStyle[2]];
        int background = SUBTITLE_BACKGROUNDS[subtitleStyle[3]];
        int edge = subtitleStyle[4];
        TextView[][] groups = styleChoices();
        for (int setting = 0; setting < groups.length; setting++) {
            // Uses the same setting-to-slot mapping as setUpSubtitleStyle to highlight the current
            // choice in each row.
            int current = subtitleStyle[setting == 0 ? 0 : setting + 1];
            for (int choice = 0; choice < groups[setting].length; choice++) {
                groups[setting][choice].setBackgroundResource(
                        choice == current ? R.drawable.bg_player_option_row_selected : 0);
            }
        }
        binding.subtitleFontSizeValue.setText(subtitleStyle[1] + "%");
        binding.subtitleStylePreview.setTypeface(typeface);
        binding.subtitleStylePreview.setTextColor(color);
        binding.subtitleStylePreview.setBackgroundColor(background);
        binding.subtitleStylePreview.setEdgeStyle(edge);
        // The preview scales from 18 sp, so 150 percent shows 27 sp text.
        binding.subtitleStylePreview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f * subtitleStyle[1] / 100f);
        SubtitleView subtitleView = binding.streamDebugPlayerView.getSubtitleView();
        // The preview updates even when the player view has no subtitle view.
        if (subtitleView == null) return;
        // The window behind the text stays transparent, and the edge colour is always black; edge
        // 1 draws a shadow, 2 an outline, anything else nothing.
        subtitleView.setStyle(new CaptionStyleCompat(color, background, Color.TRANSPARENT,
                edge == 1 ? CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW
                        : edge == 2 ? CaptionStyleCompat.EDGE_TYPE_OUTLINE : CaptionStyleCompat.EDGE_TYPE_NONE,
                Color.BLACK, typeface));
        // Size scales media3's default fraction, so 50 percent halves the default subtitle size.
        subtitleView.setFractionalTextSize(SubtitleView.DEFAULT_TEXT_SIZE_FRACTION * subtitleStyle[1] / 100f);
        subtitleView.setBottomPaddingFraction(SUBTITLE_POSITIONS[subtitleStyle[5]]);
    }

    // ── Series: episodes and next episode ──────────────────────────────────

    private void showEpisodes() {
        binding.playerEpisodeOverlay.setVisibility(View.VISIBLE);
        // Later openings keep the adapters and only reload whichever season was last shown.
        if (episodeAdapter != null) {
            loadEpisodes(shownSeason);
            return;
        }
        repository = new TmdbRepository(this, appLocale());
        episodeAdapter = new EpisodeAdapter(item -> {
            binding.playerEpisodeOverlay.setVisibility(View.GONE);
            // Plays from shownSeason, the season currently in the spinner, which may differ from
            // the playing season.
            playEpisode(shownSeason, item.getNumber(), item.getTitle());
        });
        binding.playerEpisodeList.setLayoutManager(new LinearLayoutManager(this));
        binding.playerEpisodeList.setAdapter(episodeAdapter);
        ArrayAdapter<SeasonItem> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, seasons);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.playerEpisodeSeasonSpinner.setAdapter(adapter);
        // Spinner starts on the playing season, or on the first entry if that season is not
        // listed.
        int current = 0;
        for (int i = 0; i < seasons.size(); i++) {
            if (seasons.get(i).getNumber() == season) current = i;
        }
        // The initial selection is set before the listener is attached; any repeated load for the
        // same season is harmless because only the newest generation applies its result.
        binding.playerEpisodeSeasonSpinner.setSelection(current, false);
        binding.playerEpisodeSeasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadEpisodes(seasons.get(position).getNumber());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        loadEpisodes(season);
    }

    private void loadEpisodes(int seasonNumber) {
        shownSeason = seasonNumber;
        // Captured by the callbacks below, so a quick change of season drops the earlier answer.
        int generation = ++episodeGeneration;
        // The old list is cleared at once so episodes of the previous season never show while
        // loading.
        episodeAdapter.submitList(Collections.emptyList());
        binding.playerEpisodeStatus.setVisibility(View.GONE);
        binding.playerEpisodeProgress.setVisibility(View.VISIBLE);
        repository.loadSeasonEpisodes(seriesId, seasonNumber, new TmdbRepository.ResultCallback<List<EpisodeItem>>() {
            @Override
            public void onSuccess(List<EpisodeItem> episodes) {
                if (generation != episodeGeneration) return;
                binding.playerEpisodeProgress.setVisibility(View.GONE);
                episodeAdapter.submitList(episodes);
                // The playing episode is marked only in its own season; -1 marks none.
                episodeAdapter.setPlayingEpisode(seasonNumber == season ? episode : -1);
                if (episodes.isEmpty()) showEpisodeStatus(getString(R.string.player_no_episodes_season));
                // Watched progress arrives separately and is applied only if no newer load has
                // started.
                PlaybackHistoryStore.getSeason(StreamDebugPlayerActivity.this, seriesId, seasonNumber,
                        progress -> {
                            if (generation == episodeGeneration) episodeAdapter.setWatchedProgress(progress);
                        });
            }

            @Override
            public void onError(Exception error) {
                if (generation != episodeGeneration) return;
                binding.playerEpisodeProgress.setVisibility(View.GONE);
                showEpisodeStatus(getString(R.string.player_episodes_load_error));
            }
        });
    }

    private void showEpisodeStatus(String text) {
        binding.playerEpisodeStatus.setText(text);
        binding.playerEpisodeStatus.setVisibility(View.VISIBLE);
    }

    /** The next episode of this season, else the first of the next season. */
    private void playNextEpisode() {
        for (int i = 0; i < seasons.size(); i++) {
            // With 10 episodes in the season and episode 10 playing, the next is episode 1 of the
            // following listed season; on the last season a toast says there is none. If the
            // playing season is not listed, nothing happens.
            if (seasons.get(i).getNumber() != season) continue;
            if (episode < seasons.get(i).getEpisodeCount()) {
                playEpisode(season, episode + 1, null);
            } else if (i + 1 < seasons.size()) {
                playEpisode(seasons.get(i + 1).getNumber(), 1, null);
            } else {
                Toast.makeText(this, R.string.player_next_episode_unavailable, Toast.LENGTH_SHORT).show();
            }
            return;
        }
    }

    /** Offers to resume an episode with saved progress, then resolves and plays it. */
    private void playEpisode(int seasonNumber, int episodeNumber, @Nullable String episodeTitle) {
        // The current episode's position is saved before the history extras are replaced.
        saveProgress();
        PlaybackHistoryStore.get(this, seriesId, "tv", seasonNumber, episodeNumber, progress -> {
            if (isFinishing() || isDestroyed()) return;
            // No record, or one that cannot be resumed, starts the episode from zero with no
            // prompt.
            if (progress == null || !progress.canResume()) {
                resolveEpisode(seasonNumber, episodeNumber, episodeTitle, 0L);
                return;
            }
            // The first action starts over from zero and the second resumes from the saved
            // position.
            QuavatecResumeDialog.show(this, progress, formatPosition(progress.positionMs),
                    () -> resolveEpisode(seasonNumber, episodeNumber, episodeTitle, 0L),
                    () -> resolveEpisode(seasonNumber, episodeNumber, episodeTitle, progress.positionMs));
        });
    }

    private void resolveEpisode(int seasonNumber, int episodeNumber, @Nullable String episodeTitle,
            long startPositionMs) {
        // Only the newest resolver is kept; the previous one is shut down before a new one is
        // made.
        if (resolver != null) resolver.shutdown();
        resolver = new MovieStreamResolver(this, appLocale(), SubtitlePreferences.getDefaultLanguage(this),
                QuavatecCodeManager.hasLongTermPremiumPass(this));
        // The current episode pauses under a buffering spinner while the new one resolves; on
        // error it resumes.
        if (player != null) player.pause();
        binding.playerBufferingIndicator.setVisibility(View.VISIBLE);
        Toast.makeText(this, R.string.player_loading_selected_episode, Toast.LENGTH_SHORT).show();
        resolver.resolveEpisode(seriesId, seasonNumber, episodeNumber, new MovieStreamResolver.Callback() {
            @Override
            public void onSuccess(MovieStreamResolver.PlaybackSources playbackSources) {
                if (isFinishing() || isDestroyed()) return;
                // Season, episode and title change only on success, so a failure leaves the old
                // episode as the current one.
                season = seasonNumber;
                episode = episodeNumber;
                // Built from the series title as "S2 E5", followed by the episode title when one
                // is known, each part joined by a bullet.
                title = seriesTitle + "  •  S" + seasonNumber + " E" + episodeNumber
                        + (TextUtils.isEmpty(episodeTitle) ? "" : "  •  " + episodeTitle);
                controls.playerTitle.setText(title);
                Intent intent = getIntent();
                // Rewrites the history extras of the activity's own intent, keeping its title and
                // images, so later saves land on the new episode.
                PlaybackHistoryStore.attach(intent, seriesId, "tv", seasonNumber, episodeNumber,
                        startPositionMs, PlaybackHistoryStore.readTitle(intent),
                        PlaybackHistoryStore.readPosterUrl(intent), PlaybackHistoryStore.readBackdropUrl(intent));
                setSources(playbackSources.getUrls(), playbackSources.getLabels(), playbackSources.getHeaders(),
                        playbackSources.getTypes(), playbackSources.getSubtitles(),
                        playbackSources.getSubtitleHeaders());
                // The new source list starts at its first source, at the chosen start position.
                playSource(0, startPositionMs);
            }

            @Override
            public void onError(Exception error) {
                if (isFinishing() || isDestroyed()) return;
                binding.playerBufferingIndicator.setVisibility(View.GONE);
                Toast.makeText(StreamDebugPlayerActivity.this, R.string.player_episode_unavailable,
                        Toast.LENGTH_LONG).show();
                if (player != null) player.play();
            }
        });
    }

    private static String formatPosition(long positionMs) {
        // Hours and minutes only: 5,430,000 ms is 90 minutes and formats as "1:30".
        long totalMinutes = Math.max(0L, positionMs) / 60_000L;
        return String.format(Locale.getDefault(), "%d:%02d", totalMinutes / 60L, totalMinutes % 60L);
    }

    private Locale appLocale() {
        // The first locale of the resource configuration, falling back to the JVM default when
        // that list is empty.
        Locale locale = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
        return locale == null ? Locale.getDefault() : locale;
    }

    // ── Cast ───────────────────────────────────────────────────────────────

    /** When a Cast session starts the current source plays on the receiver from here on. */
    private final SessionManagerListener<CastSession> castListener = new SessionManagerListener<CastSession>() {
        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            castCurrentSource(session);
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            castCurrentSource(session);
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
            // Only a failed start gets a message; every other session event is ignored.
            Toast.makeText(StreamDebugPlayerActivity.this, R.string.player_cast_failed, Toast.LENGTH_SHORT).show();
        }

        @Override public void onSessionStarting(CastSession session) {}
        @Override public void onSessionEnding(CastSession session) {}
        @Override public void onSessionEnded(CastSession session, int error) {}
        @Override public void onSessionResuming(CastSession session, String sessionId) {}
        @Override public void onSessionResumeFailed(CastSession session, int error) {}
        @Override public void onSessionSuspended(CastSession session, int reason) {}
    };

    private void castCurrentSource(CastSession session) {
        RemoteMediaClient client = session.getRemoteMediaClient();
        // Nothing is sent until the local player exists and a source is loaded.
        if (client == null || player == null || sources.isEmpty()) return;
        Source source = sources.get(sourceIndex);
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, title == null ? "" : title);
        String poster = getIntent().getStringExtra(EXTRA_POSTER);
        if (!TextUtils.isEmpty(poster)) metadata.addImage(new WebImage(Uri.parse(poster)));
        // A type with no known MIME type is announced to the receiver as MP4.
        String mimeType = mimeType(source.type);
        MediaInfo info = new MediaInfo.Builder(source.url)
                .setStreamType(live ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(mimeType == null ? MimeTypes.VIDEO_MP4 : mimeType)
                .setMetadata(metadata)
                .build();
        // The receiver starts at the local position, or at zero for live streams, which take no
        // start time.
        client.load(new MediaLoadRequestData.Builder().setMediaInfo(info)
                .setCurrentTime(live ? 0L : player.getCurrentPosition()).build());
        // The local player pauses so the title does not play on both screens.
        player.pause();
    }
}
