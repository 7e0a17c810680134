/*
 * Keeps per-title playback progress in the local database and carries resume details between
 * screens as Intent extras. attach and attachAnime write a content key plus media id, type,
 * season, episode, metadata and a non-negative start position, and the read methods return them
 * with 0 or empty-string defaults. Every database read, save and dismissal runs on one shared
 * single-thread executor, so tasks run one at a time in submission order, and each result or
 * callback is posted back to the main looper. get and getAnime rebuild their key the same way
 * attach does, so they find rows saved under an attached key.
 */
package com.lorlatia.voltratv.history;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Persists per-title playback progress locally and offers intent helpers for resume. */
public final class PlaybackHistoryStore {

    /**
     * Called on the main thread with the row found, which may be null.
     */
    public interface ProgressCallback {
        void onResult(@Nullable PlaybackProgressEntity progress);
    }

    /**
     * Called on the main thread with episode number mapped to watched percent, in the order the
     * DAO returned the rows.
     */
    public interface SeasonCallback {
        void onResult(Map<Integer, Integer> watchedPercentByEpisode);
    }

    public interface RecentCallback {
        void onResult(List<PlaybackProgressEntity> progressList);
    }

    private static final String EXTRA_KEY            = "quavatec_history_key";
    private static final String EXTRA_MEDIA_ID      = "quavatec_history_media_id";
    private static final String EXTRA_MEDIA_TYPE    = "quavatec_history_media_type";
    private static final String EXTRA_CONTENT_ID    = "quavatec_history_content_id";
    private static final String EXTRA_TITLE         = "quavatec_history_title";
    private static final String EXTRA_POSTER_URL    = "quavatec_history_poster_url";
    private static final String EXTRA_BACKDROP_URL  = "quavatec_history_backdrop_url";
    private static final String EXTRA_SEASON        = "quavatec_history_season";
    private static final String EXTRA_EPISODE       = "quavatec_history_episode";
    private static final String EXTRA_START_POSITION = "quavatec_history_start_position";

    /**
     * One worker thread does all database work: tasks run sequentially in submission order, so a
     * save queued before a get is applied before that get reads.
     */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor();
    /**
     * Results are posted to the main looper so callbacks may update views directly.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlaybackHistoryStore() {}

    /**
     * Builds "episode:<mediaId>:<season>:<episode>"; for example media 42, season 2, episode 5
     * gives "episode:42:2:5".
     */
    public static String key(int mediaId, String mediaType, int seasonNumber, int episodeNumber) {
        return "episode:" + mediaId + ":" + seasonNumber + ":" + episodeNumber;
    }

    public static String movieKey(int mediaId) {
        return "movie:" + mediaId;
    }

    /**
     * The id is encoded as URL-safe Base64 without padding or line breaks, an alphabet with no
     * colon, so animeSlug can split on the last colon even when the id itself contains colons; a
     * null id encodes as empty, giving "anime::<episode>".
     */
    public static String animeKey(String contentId, int episodeNumber) {
        String safeId = contentId == null ? "" : contentId;
        String encodedId = Base64.encodeToString(
            safeId.getBytes(StandardCharsets.UTF_8),
            Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP
        );
        return "anime:" + encodedId + ":" + episodeNumber;
    }

    @NonNull
    public static String animeSlug(@Nullable String contentKey) {
        // Reverses animeKey: the text between the "anime:" prefix and the last colon is decoded
        // back to the id, and keys of any other type return empty.
        if (contentKey == null || !contentKey.startsWith("anime:")) return "";
        int separator = contentKey.lastIndexOf(':');
        // A separator at or before the end of the prefix means the encoded part is empty, as in
        // "anime::3", so empty is returned without decoding.
        if (separator <= "anime:".length()) return "";
        try {
            byte[] bytes = Base64.decode(
                contentKey.substring("anime:".length(), separator),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP
            );
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ignored) {
            return "";
        }
    }

    public static Intent attach(Intent intent,
                                int mediaId,
                                String mediaType,
                                int seasonNumber,
                                int episodeNumber,
                                long startPositionMs) {
        // Delegates with empty title and image URLs.
        return attach(intent, mediaId, mediaType, seasonNumber, episodeNumber, startPositionMs, "", "", "");
    }

    public static Intent attach(Intent intent,
                                int mediaId,
                                String mediaType,
                                int seasonNumber,
                                int episodeNumber,
                                long startPositionMs,
                                String title,
                                String posterUrl,
                                String backdropUrl) {
        // Only the type "tv" gets an episode key and every other type gets movieKey; anime content
        // is attached through attachAnime, which builds an animeKey instead.
        boolean tv = "tv".equals(mediaType);
        String contentKey = tv ? key(mediaId, mediaType, seasonNumber, episodeNumber) : movieKey(mediaId);
        // Null metadata strings are stored as empty and a negative start position as 0, so
        // readStartPosition never returns a negative value for an intent filled here.
        return intent
            .putExtra(EXTRA_KEY, contentKey)
            .putExtra(EXTRA_MEDIA_ID, mediaId)
            .putExtra(EXTRA_MEDIA_TYPE, mediaType)
            .putExtra(EXTRA_SEASON, seasonNumber)
            .putExtra(EXTRA_EPISODE, episodeNumber)
            .putExtra(EXTRA_TITLE, safe(title))
            .putExtra(EXTRA_POSTER_URL, safe(posterUrl))
            .putExtra(EXTRA_BACKDROP_URL, safe(backdropUrl))
            .putExtra(EXTRA_START_POSITION, Math.max(0L, startPositionMs));
    }

    public static Intent attachAnime(Intent intent,
                                     String contentId,
                                     int episodeNumber,
                                     long startPositionMs) {
        return attachAnime(intent, contentId, episodeNumber, startPositionMs, "", "", "");
    }

    public static Intent attachAnime(Intent intent,
                                     String contentId,
                                     int episodeNumber,
                                     long startPositionMs,
                                     String title,
                                     String posterUrl,
                                     String backdropUrl) {
        // Anime has no numeric id, so the media-id extra holds the content id's hashCode (0 for
        // null) and season is fixed at 0; the id itself also goes in its own extra so
        // readContentId can return it.
        return intent
            .putExtra(EXTRA_KEY, animeKey(contentId, episodeNumber))
            .putExtra(EXTRA_MEDIA_ID, contentId == null ? 0 : contentId.hashCode())
            .putExtra(EXTRA_MEDIA_TYPE, "anime")
            .putExtra(EXTRA_SEASON, 0)
            .putExtra(EXTRA_EPISODE, episodeNumber)
            .putExtra(EXTRA_CONTENT_ID, safe(contentId))
            .putExtra(EXTRA_TITLE, safe(title))
            .putExtra(EXTRA_POSTER_URL, safe(posterUrl))
            .putExtra(EXTRA_BACKDROP_URL, safe(backdropUrl))
            .putExtra(EXTRA_START_POSITION, Math.max(0L, startPositionMs));
    }

    /**
     * Each reader returns 0 or an empty string when its extra is absent, so an intent never passed
     * through attach yields key "" and start position 0.
     */
    public static String readKey(Intent intent) {
        String key = intent.getStringExtra(EXTRA_KEY);
        return key == null ? "" : key;
    }

    public static int readMediaId(Intent intent) {
        return intent.getIntExtra(EXTRA_MEDIA_ID, 0);
    }

    public static String readMediaType(Intent intent) {
        String type = intent.getStringExtra(EXTRA_MEDIA_TYPE);
        return type == null ? "" : type;
    }

    public static int readSeason(Intent intent) {
        return intent.getIntExtra(EXTRA_SEASON, 0);
    }

    public static int readEpisode(Intent intent) {
        return intent.getIntExtra(EXTRA_EPISODE, 0);
    }

    public static long readStartPosition(Intent intent) {
        return intent.getLongExtra(EXTRA_START_POSITION, 0L);
    }

    @NonNull
    public static String readContentId(Intent intent) {
        return stringExtra(intent, EXTRA_CONTENT_ID);
    }

    @NonNull
    public static String readTitle(Intent intent) {
        return stringExtra(intent, EXTRA_TITLE);
    }

    @NonNull
    public static String readPosterUrl(Intent intent) {
        return stringExtra(intent, EXTRA_POSTER_URL);
    }

    @NonNull
    public static String readBackdropUrl(Intent intent) {
        return stringExtra(intent, EXTRA_BACKDROP_URL);
    }

    /**
     * The key is built on the calling thread with the same tv-or-movie choice as attach, then
     * looked up on the IO thread.
     */
    public static void get(Context context, int mediaId, String mediaType,
                           int seasonNumber, int episodeNumber, ProgressCallback callback) {
        boolean tv = "tv".equals(mediaType);
        String contentKey = tv ? key(mediaId, mediaType, seasonNumber, episodeNumber) : movieKey(mediaId);
        IO.execute(() -> {
            QuavatecDatabase database = QuavatecDatabase.get(context);
            PlaybackProgressEntity row = database.dao().getProgress(contentKey);
            MAIN.post(() -> callback.onResult(row));
        });
    }

    public static void getAnime(Context context, String contentId,
                                int episodeNumber, ProgressCallback callback) {
        String contentKey = animeKey(contentId, episodeNumber);
        IO.execute(() -> {
            QuavatecDatabase database = QuavatecDatabase.get(context);
            PlaybackProgressEntity row = database.dao().getProgress(contentKey);
            MAIN.post(() -> callback.onResult(row));
        });
    }

    /**
     * A null id becomes empty before queuing; the DAO gets both the id and its hashCode, the value
     * attachAnime puts in the media-id extra, and each returned row is mapped episode to
     * watchedPercent, a later row overwriting an earlier one for the same episode.
     */
    public static void getAnimeEpisodes(Context context, String contentId,
                                        SeasonCallback callback) {
        String safeId = safe(contentId);

        IO.execute(() -> {
            QuavatecDatabase database = QuavatecDatabase.get(context);
            List<PlaybackProgressEntity> rows =
                database.dao().getAnimeProgress(safeId, safeId.hashCode());
            Map<Integer, Integer> watchedPercentByEpisode = new LinkedHashMap<>();
            for (PlaybackProgressEntity row : rows) {
                watchedPercentByEpisode.put(row.episodeNumber, row.watchedPercent());
            }
            MAIN.post(() -> callback.onResult(watchedPercentByEpisode));
        });
    }

    public static void getLatestAnime(Context context, String contentId, ProgressCallback callback) {
        String safeId = safe(contentId);

        IO.execute(() -> {
            QuavatecDatabase database = QuavatecDatabase.get(context);
            PlaybackProgressEntity row =
                database.dao().getLatestAnimeProgress(safeId, safeId.hashCode());
            MAIN.post(() -> callback.onResult(row));
        });
    }

    /**
     * Same episode-to-percent mapping as getAnimeEpisodes, for one season of a numeric media id.
     */
    public static void getSeason(Context context, int mediaId, int seasonNumber,
                                 SeasonCallback callback) {
        IO.execute(() -> {
            QuavatecDatabase database = QuavatecDatabase.get(context);
            List<PlaybackProgressEntity> rows = database.dao().getSeasonProgress(mediaId, seasonNumber);
            Map<Integer, Integer> watchedPercentByEpisode = new LinkedHashMap<>();
            for (PlaybackProgressEntity row : rows) {
                watchedPercentByEpisode.put(row.episodeNumber, row.watchedPercent());
            }
            MAIN.post(() -> callback.onResult(watchedPercentByEpisode));
        });
    }

    /**
     * A limit of 0 or below is raised to 1.
     */
    public static void getRecent(Context context, int limit, RecentCallback callback) {
        IO.execute(() -> {
            QuavatecDatabase database = QuavatecDatabase.get(context);
            List<PlaybackProgressEntity> recent = database.dao().getRecentProgress(Math.max(1, limit));
            MAIN.post(() -> callback.onResult(recent));
        });
    }

    public static void getLatest(Context context, int mediaId, String mediaType,
                                 ProgressCallback callback) {
        IO.execute(() -> {
            QuavatecDatabase database = QuavatecDatabase.get(context);
            PlaybackProgressEntity row = database.dao().getLatestProgress(mediaId, mediaType);
            MAIN.post(() -> callback.onResult(row));
        });
    }

    /**
     * Saves playback progress. Completed entries of types other than tv and anime are removed;
     * tv and anime entries keep their completed state. Progress under 15 seconds is dropped.
     */
    public static void save(Context context, String key, int mediaId, String mediaType,
                            int seasonNumber, int episodeNumber, long positionMs, long durationMs) {
        // Delegates with empty content id, title and image URLs.
        save(context, key, mediaId, mediaType, "", "", "", "",
            seasonNumber, episodeNumber, positionMs, durationMs);
    }

    public static void save(Context context, String key, int mediaId, String mediaType,
                            String contentId, String title, String posterUrl, String backdropUrl,
                            int seasonNumber, int episodeNumber, long positionMs, long durationMs) {
        // Input that cannot be stored is dropped before any database work: a null or empty key, a
        // duration of 0 or less, or a negative position.
        if (key == null || key.isEmpty() || durationMs <= 0 || positionMs < 0) {
            return;
        }

        // A position past the end is clamped to the duration. Completion is reached at 95% or
        // within the last 60 s, whichever comes first: for 2,400,000 ms the 95% mark 2,280,000
        // comes before 2,340,000, while for 600,000 ms the 60 s mark 540,000 comes before 570,000.
        long clamped = Math.min(positionMs, durationMs);
        boolean completed = clamped >= durationMs * 95 / 100
            || durationMs - clamped <= 60_000;

        // The row is built and written on the IO thread, so updatedAt is the time the task runs,
        // not the time save was called.
        IO.execute(() -> {
            QuavatecDatabase database = QuavatecDatabase.get(context);
            QuavatecDao dao = database.dao();
            PlaybackProgressEntity row = new PlaybackProgressEntity(
                key,
                mediaId,
                safe(mediaType),
                safe(contentId),
                safe(title),
                safe(posterUrl),
                safe(backdropUrl),
                seasonNumber,
                episodeNumber,
                clamped,
                durationMs,
                completed,
                System.currentTimeMillis()
            );
            // A finished entry of any type other than tv or anime is deleted rather than stored; a
            // tv or anime entry reaches saveProgress even when completed, so watchedPercent can
            // report 100 for that episode.
            if (completed
                && !"tv".equals(mediaType)
                && !"anime".equals(mediaType)) {
                dao.deleteProgress(key);
            } else if (clamped < 15_000 && !completed) {
                dao.deleteProgress(key);
            } else {
                dao.saveProgress(row);
            }
        });
    }

    /**
     * The dismissal is stored under the item's group key rather than its content key, and
     * onLocalDismissed runs on the main thread only after that write has returned.
     */
    public static void dismissFromContinueWatching(@NonNull Context context,
                                                   @NonNull PlaybackProgressEntity item,
                                                   @Nullable Runnable onLocalDismissed) {
        IO.execute(() -> {
            QuavatecDao dao = QuavatecDatabase.get(context).dao();
            dao.saveContinueDismissal(new ContinueDismissalEntity(
                groupKey(item),
                System.currentTimeMillis()
            ));
            if (onLocalDismissed != null) MAIN.post(onLocalDismissed);
        });
    }

    @NonNull
    static String groupKey(@NonNull PlaybackProgressEntity item) {
        // Episodes of one show share "tv:<mediaId>"; for example, every episode of show 42 gives
        // "tv:42".
        if ("tv".equals(item.mediaType)) return "tv:" + item.mediaId;
        if ("anime".equals(item.mediaType)) {
            // Anime groups by its content id, falling back to "anime-id:<mediaId>" when that id is
            // empty; any other type uses "<type>:<mediaId>", with a null type becoming empty.
            if (item.contentId.isEmpty()) return "anime-id:" + item.mediaId;
            return "anime:" + item.contentId;
        }
        return safe(item.mediaType) + ":" + item.mediaId;
    }

    @NonNull
    private static String stringExtra(Intent intent, String key) {
        return safe(intent.getStringExtra(key));
    }

    @NonNull
    private static String safe(@Nullable String value) {
        return value == null ? "" : value;
    }
}
