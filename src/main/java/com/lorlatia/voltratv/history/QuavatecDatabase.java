/*
 * Stores playback progress, a watchlist, continue-watching dismissals and three tables of pending
 * changes (playback, dismissal and favorite) in one SQLite file, and reads them back as entity
 * objects. Callers get the per-application helper from get() and then work through dao(), whose
 * inner Dao turns each interface call into one SQL statement. Each statement goes through the
 * shared list/first/replace/delete helpers and a per-table row reader. Saves replace whole rows by
 * primary key, and each change table holds one pending row per key, read oldest first.
 * getRecentProgress is the one method that combines two tables, joining progress and dismissals in
 * Java.
 */
package com.lorlatia.voltratv.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The local history database, one table per entity. Every value goes into the SQL as a '?'
 * parameter. The helper opens the file on first use, so after close() the next DAO call opens it
 * again. "Latest" breaks updatedAt ties by rowid: a replaced row is inserted anew, so the row
 * written last wins.
 */
public final class QuavatecDatabase extends SQLiteOpenHelper {
    private static final String NAME = "quavatec_history.db";
    /**
     * SQLiteOpenHelper compares this with the number stored in the file: a new file runs onCreate
     * and a higher VERSION runs onUpgrade, which does nothing, so raising it alone changes no
     * table.
     */
    private static final int VERSION = 1;

    /**
     * Table names are joined into the SQL text rather than bound, because '?' can only stand for
     * values; only these constants ever fill that position.
     */
    private static final String PROGRESS = "playback_progress";
    private static final String WATCHLIST = "watchlist";
    private static final String DISMISSALS = "continue_dismissals";
    private static final String PLAYBACK_MUTATIONS = "playback_mutations";
    private static final String DISMISSAL_MUTATIONS = "continue_dismissal_mutations";
    private static final String FAVORITE_MUTATIONS = "favorite_mutations";

    /**
     * Anime rows match on contentId, or, when saved without one, on the mediaId hash that
     * attachAnime stores. An empty contentId therefore matches only rows with mediaId 0.
     */
    private static final String ANIME_ROWS = "SELECT * FROM " + PROGRESS + " WHERE media_type = ?"
        + " AND ((content_id != '' AND content_id = ?) OR (content_id = '' AND media_id = ?))";

    /**
     * Read and replaced only inside the synchronized get; an old instance is dropped, not closed,
     * when a different application context arrives.
     */
    private static QuavatecDatabase instance;

    /**
     * Kept only so get can compare it by identity with the caller's application context.
     */
    private final Context application;
    /**
     * One Dao per helper; as an inner class it sends every query through this helper's connection.
     */
    private final QuavatecDao dao = new Dao();

    private QuavatecDatabase(Context application) {
        super(application, NAME, null, VERSION);
        this.application = application;
    }

    /**
     * One instance per Application object: a process has one, while a test run makes a new one
     * for every test, which then gets its own database file.
     */
    public static synchronized QuavatecDatabase get(Context context) {
        // Comparing application contexts rather than the passed context lets every Activity or
        // Service of one process share the instance.
        Context application = context.getApplicationContext();
        if (instance == null || instance.application != application) {
            instance = new QuavatecDatabase(application);
        }
        return instance;
    }

    public QuavatecDao dao() {
        return dao;
    }

    /**
     * Runs only when the file does not exist yet. Progress and watchlist rows are keyed by
     * content_key and dismissals by group_key. Each change table repeats its entity's columns plus
     * flags such as deleted or authoritative, so one row holds the whole pending state for its
     * key. Booleans live in INTEGER columns and are read back through flag.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + PROGRESS + " ("
            + "content_key TEXT NOT NULL PRIMARY KEY, media_id INTEGER NOT NULL, "
            + "media_type TEXT NOT NULL, content_id TEXT NOT NULL, title TEXT NOT NULL, "
            + "poster_url TEXT NOT NULL, backdrop_url TEXT NOT NULL, "
            + "season_number INTEGER NOT NULL, episode_number INTEGER NOT NULL, "
            + "position_ms INTEGER NOT NULL, duration_ms INTEGER NOT NULL, "
            + "completed INTEGER NOT NULL, updated_at INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE " + WATCHLIST + " ("
            + "content_key TEXT NOT NULL PRIMARY KEY, media_id INTEGER NOT NULL, "
            + "title TEXT NOT NULL, overview TEXT NOT NULL, poster_path TEXT NOT NULL, "
            + "backdrop_path TEXT NOT NULL, release_date TEXT NOT NULL, "
            + "media_type TEXT NOT NULL, rating REAL NOT NULL, content_id TEXT NOT NULL, "
            + "saved_at INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE " + DISMISSALS + " ("
            + "group_key TEXT NOT NULL PRIMARY KEY, dismissed_at INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE " + PLAYBACK_MUTATIONS + " ("
            + "content_key TEXT NOT NULL PRIMARY KEY, media_id INTEGER NOT NULL, "
            + "media_type TEXT NOT NULL, content_id TEXT NOT NULL, title TEXT NOT NULL, "
            + "poster_url TEXT NOT NULL, backdrop_url TEXT NOT NULL, "
            + "season_number INTEGER NOT NULL, episode_number INTEGER NOT NULL, "
            + "position_ms INTEGER NOT NULL, duration_ms INTEGER NOT NULL, "
            + "completed INTEGER NOT NULL, deleted INTEGER NOT NULL, "
            + "authoritative INTEGER NOT NULL, client_updated_at INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE " + DISMISSAL_MUTATIONS + " ("
            + "group_key TEXT NOT NULL PRIMARY KEY, authoritative INTEGER NOT NULL, "
            + "client_updated_at INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE " + FAVORITE_MUTATIONS + " ("
            + "content_key TEXT NOT NULL PRIMARY KEY, media_id INTEGER NOT NULL, "
            + "title TEXT NOT NULL, overview TEXT NOT NULL, poster_path TEXT NOT NULL, "
            + "backdrop_path TEXT NOT NULL, release_date TEXT NOT NULL, "
            + "media_type TEXT NOT NULL, rating REAL NOT NULL, content_id TEXT NOT NULL, "
            + "deleted INTEGER NOT NULL, user_initiated INTEGER NOT NULL, "
            + "client_updated_at INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }

    /**
     * Maps the cursor's current row to one object; list moves the cursor, so a reader must only
     * read columns, not move it.
     */
    private interface RowReader<T> {
        T read(Cursor cursor);
    }

    /**
     * Binds the '?' arguments in order and reads every row; it returns an empty list, never null,
     * when nothing matches. Try-with-resources closes the cursor even when a reader throws.
     */
    private <T> List<T> list(String sql, RowReader<T> reader, String... args) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                rows.add(reader.read(cursor));
            }
        }
        return rows;
    }

    /**
     * Reads the whole result and keeps the first row, so callers keep results small with a
     * primary-key match or LIMIT 1; no rows gives null.
     */
    @Nullable
    private <T> T first(String sql, RowReader<T> reader, String... args) {
        List<T> rows = list(sql, reader, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * CONFLICT_REPLACE deletes any row with the same primary key and inserts the new one, so one
     * call both creates and overwrites, and every column is replaced rather than merged.
     */
    private void replace(String table, ContentValues values) {
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * A null where clause deletes every row of the table, which the clear methods rely on.
     */
    private void delete(String table, String where, String... args) {
        getWritableDatabase().delete(table, where, args);
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for an unknown column; every query
     * here selects *, so each table column is present.
     */
    private static String text(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private static int integer(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    private static long number(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * Any non-zero value reads as true; booleans put into ContentValues are stored as 1 or 0.
     */
    private static boolean flag(Cursor cursor, String column) {
        return integer(cursor, column) != 0;
    }

    /**
     * Arguments are positional, so they must keep the order of the PlaybackProgressEntity
     * constructor; a swap between two columns of the same type would compile and fill the wrong
     * fields.
     */
    private static PlaybackProgressEntity progress(Cursor cursor) {
        return new PlaybackProgressEntity(
            text(cursor, "content_key"),
            integer(cursor, "media_id"),
            text(cursor, "media_type"),
            text(cursor, "content_id"),
            text(cursor, "title"),
            text(cursor, "poster_url"),
            text(cursor, "backdrop_url"),
            integer(cursor, "season_number"),
            integer(cursor, "episode_number"),
            number(cursor, "position_ms"),
            number(cursor, "duration_ms"),
            flag(cursor, "completed"),
            number(cursor, "updated_at")
        );
    }

    /**
     * Rating has no helper, so it is read from its REAL column with getDouble directly.
     */
    private static WatchlistEntity watchlist(Cursor cursor) {
        return new WatchlistEntity(
            text(cursor, "content_key"),
            integer(cursor, "media_id"),
            text(cursor, "title"),
            text(cursor, "overview"),
            text(cursor, "poster_path"),
            text(cursor, "backdrop_path"),
            text(cursor, "release_date"),
            text(cursor, "media_type"),
            cursor.getDouble(cursor.getColumnIndexOrThrow("rating")),
            text(cursor, "content_id"),
            number(cursor, "saved_at")
        );
    }

    /**
     * The progress fields plus deleted and authoritative, with client_updated_at in place of
     * updated_at; the order again follows the constructor.
     */
    private static PlaybackMutationEntity playbackMutation(Cursor cursor) {
        return new PlaybackMutationEntity(
            text(cursor, "content_key"),
            integer(cursor, "media_id"),
            text(cursor, "media_type"),
            text(cursor, "content_id"),
            text(cursor, "title"),
            text(cursor, "poster_url"),
            text(cursor, "backdrop_url"),
            integer(cursor, "season_number"),
            integer(cursor, "episode_number"),
            number(cursor, "position_ms"),
            number(cursor, "duration_ms"),
            flag(cursor, "completed"),
            flag(cursor, "deleted"),
            flag(cursor, "authoritative"),
            number(cursor, "client_updated_at")
        );
    }

    private static ContinueDismissalMutationEntity dismissalMutation(Cursor cursor) {
        return new ContinueDismissalMutationEntity(
            text(cursor, "group_key"),
            flag(cursor, "authoritative"),
            number(cursor, "client_updated_at")
        );
    }

    private static ContinueDismissalEntity dismissal(Cursor cursor) {
        return new ContinueDismissalEntity(text(cursor, "group_key"), number(cursor, "dismissed_at"));
    }

    /**
     * Watchlist fields plus deleted and user_initiated, with client_updated_at instead of
     * saved_at.
     */
    private static FavoriteMutationEntity favoriteMutation(Cursor cursor) {
        return new FavoriteMutationEntity(
            text(cursor, "content_key"),
            integer(cursor, "media_id"),
            text(cursor, "title"),
            text(cursor, "overview"),
            text(cursor, "poster_path"),
            text(cursor, "backdrop_path"),
            text(cursor, "release_date"),
            text(cursor, "media_type"),
            cursor.getDouble(cursor.getColumnIndexOrThrow("rating")),
            text(cursor, "content_id"),
            flag(cursor, "deleted"),
            flag(cursor, "user_initiated"),
            number(cursor, "client_updated_at")
        );
    }

    /**
     * Each method is a single SQL statement through the helpers above, run on the calling thread,
     * except getRecentProgress, which filters in Java.
     */
    private final class Dao implements QuavatecDao {

        @Override
        public PlaybackProgressEntity getProgress(String contentKey) {
            return first("SELECT * FROM " + PROGRESS + " WHERE content_key = ?",
                QuavatecDatabase::progress, contentKey);
        }

        /**
         * Numbers are bound as text; the INTEGER affinity of media_id and season_number makes
         * SQLite compare "12" as the number 12.
         */
        @Override
        public List<PlaybackProgressEntity> getSeasonProgress(int mediaId, int season) {
            // Movie ids can equal show ids, so only tv rows count.
            return list("SELECT * FROM " + PROGRESS
                    + " WHERE media_type = ? AND media_id = ? AND season_number = ?"
                    + " ORDER BY episode_number",
                QuavatecDatabase::progress, "tv", String.valueOf(mediaId), String.valueOf(season));
        }

        /**
         * Loads all dismissals into a map, then walks getAllProgress newest first. Example: rows
         * A1 (group A, at 300), B1 (group B, at 250), A0 (group A, at 100), with A dismissed at
         * 200 and limit 5. A1 is kept, since 300 is newer than 200; B1 is kept; A0 is skipped
         * because A is already seen. The result is A1, B1.
         */
        @Override
        public List<PlaybackProgressEntity> getRecentProgress(int limit) {
            Map<String, Long> dismissedAt = new HashMap<>();
            for (ContinueDismissalEntity dismissal : getContinueDismissals()) {
                dismissedAt.put(dismissal.groupKey, dismissal.dismissedAt);
            }
            // Newest first, one row per group: the group's latest. A group is left out while its
            // latest row is not newer than its dismissal, so watching it again brings it back.
            Set<String> seenGroups = new HashSet<>();
            List<PlaybackProgressEntity> recent = new ArrayList<>();
            for (PlaybackProgressEntity row : getAllProgress()) {
                // The check comes before each row, so a limit of 0 or below returns an empty list.
                if (recent.size() >= limit) break;
                String group = PlaybackHistoryStore.groupKey(row);
                // The group is marked seen before the dismissal test, so when a group's latest row
                // is hidden its older rows are skipped too, not shown in its place.
                if (!seenGroups.add(group)) continue;
                Long dismissed = dismissedAt.get(group);
                // The test is >=, so a row whose updatedAt equals the dismissal time stays hidden;
                // only a strictly later save brings the group back.
                if (dismissed != null && dismissed >= row.updatedAt) continue;
                recent.add(row);
            }
            return recent;
        }

        /**
         * getRecentProgress depends on this newest-first order to meet each group's latest row
         * before its older ones.
         */
        @Override
        public List<PlaybackProgressEntity> getAllProgress() {
            return list("SELECT * FROM " + PROGRESS + " ORDER BY updated_at DESC, rowid DESC",
                QuavatecDatabase::progress);
        }

        /**
         * Replaces the row for contentKey as a whole; updatedAt becomes that row's key in every
         * newest-first query.
         */
        @Override
        public void saveProgress(PlaybackProgressEntity progress) {
            ContentValues values = new ContentValues();
            values.put("content_key", progress.contentKey);
            values.put("media_id", progress.mediaId);
            values.put("media_type", progress.mediaType);
            values.put("content_id", progress.contentId);
            values.put("title", progress.title);
            values.put("poster_url", progress.posterUrl);
            values.put("backdrop_url", progress.backdropUrl);
            values.put("season_number", progress.seasonNumber);
            values.put("episode_number", progress.episodeNumber);
            values.put("position_ms", progress.positionMs);
            values.put("duration_ms", progress.durationMs);
            values.put("completed", progress.completed);
            values.put("updated_at", progress.updatedAt);
            replace(PROGRESS, values);
        }

        @Override
        public void deleteProgress(String contentKey) {
            delete(PROGRESS, "content_key = ?", contentKey);
        }

        /**
         * Matches every content key of one title, so for a show with episodes saved at 100 and 400
         * the one at 400 comes back; mediaType keeps a movie and a show that share an id apart.
         */
        @Override
        public PlaybackProgressEntity getLatestProgress(int mediaId, String mediaType) {
            return first("SELECT * FROM " + PROGRESS + " WHERE media_id = ? AND media_type = ?"
                    + " ORDER BY updated_at DESC, rowid DESC LIMIT 1",
                QuavatecDatabase::progress, String.valueOf(mediaId), mediaType);
        }

        /**
         * savedAt decides the newest-first order of getWatchlist; saving an item again with a new
         * savedAt moves it to the front.
         */
        @Override
        public void saveWatchlist(WatchlistEntity item) {
            ContentValues values = new ContentValues();
            values.put("content_key", item.contentKey);
            values.put("media_id", item.mediaId);
            values.put("title", item.title);
            values.put("overview", item.overview);
            values.put("poster_path", item.posterPath);
            values.put("backdrop_path", item.backdropPath);
            values.put("release_date", item.releaseDate);
            values.put("media_type", item.mediaType);
            values.put("rating", item.rating);
            values.put("content_id", item.contentId);
            values.put("saved_at", item.savedAt);
            replace(WATCHLIST, values);
        }

        @Override
        public void deleteWatchlist(String contentKey) {
            delete(WATCHLIST, "content_key = ?", contentKey);
        }

        @Override
        public List<WatchlistEntity> getWatchlist() {
            return list("SELECT * FROM " + WATCHLIST + " ORDER BY saved_at DESC",
                QuavatecDatabase::watchlist);
        }

        /**
         * Reads the full row only to test whether one exists.
         */
        @Override
        public boolean isWatchlisted(String contentKey) {
            return first("SELECT * FROM " + WATCHLIST + " WHERE content_key = ?",
                QuavatecDatabase::watchlist, contentKey) != null;
        }

        /**
         * Arguments fill the query's three '?' in order. With contentId "abc" and mediaId 7, a row
         * with content_id 'abc' and any media_id matches, a row with content_id '' and media_id 7
         * matches, and a row with content_id 'xyz' and media_id 7 does not.
         */
        @Override
        public List<PlaybackProgressEntity> getAnimeProgress(String contentId, int mediaId) {
            return list(ANIME_ROWS + " ORDER BY episode_number",
                QuavatecDatabase::progress, "anime", contentId, String.valueOf(mediaId));
        }

        /**
         * The same matching as getAnimeProgress, narrowed to the newest row, or null when none
         * match.
         */
        @Override
        public PlaybackProgressEntity getLatestAnimeProgress(String contentId, int mediaId) {
            return first(ANIME_ROWS + " ORDER BY updated_at DESC, rowid DESC LIMIT 1",
                QuavatecDatabase::progress, "anime", contentId, String.valueOf(mediaId));
        }

        /**
         * Oldest first, so pending changes come back in the order they were last saved; each key
         * appears once because saving replaces the earlier row.
         */
        @Override
        public List<PlaybackMutationEntity> getPlaybackMutations() {
            return list("SELECT * FROM " + PLAYBACK_MUTATIONS + " ORDER BY client_updated_at",
                QuavatecDatabase::playbackMutation);
        }

        @Override
        public PlaybackMutationEntity getPlaybackMutation(String contentKey) {
            return first("SELECT * FROM " + PLAYBACK_MUTATIONS + " WHERE content_key = ?",
                QuavatecDatabase::playbackMutation, contentKey);
        }

        /**
         * A new save for the same contentKey overwrites the pending row, so only the latest state
         * per key waits to be sent.
         */
        @Override
        public void savePlaybackMutation(PlaybackMutationEntity mutation) {
            ContentValues values = new ContentValues();
            values.put("content_key", mutation.contentKey);
            values.put("media_id", mutation.mediaId);
            values.put("media_type", mutation.mediaType);
            values.put("content_id", mutation.contentId);
            values.put("title", mutation.title);
            values.put("poster_url", mutation.posterUrl);
            values.put("backdrop_url", mutation.backdropUrl);
            values.put("season_number", mutation.seasonNumber);
            values.put("episode_number", mutation.episodeNumber);
            values.put("position_ms", mutation.positionMs);
            values.put("duration_ms", mutation.durationMs);
            values.put("completed", mutation.completed);
            values.put("deleted", mutation.deleted);
            values.put("authoritative", mutation.authoritative);
            values.put("client_updated_at", mutation.clientUpdatedAt);
            replace(PLAYBACK_MUTATIONS, values);
        }

        /**
         * Example: a send reads the row with clientUpdatedAt 100; before it finishes, a new save
         * writes 150. The delete for 100 then matches nothing and the row at 150 remains.
         */
        @Override
        public void deletePlaybackMutationIfSent(String contentKey, long clientUpdatedAt) {
            // A newer change saved since the send has another clientUpdatedAt and stays.
            delete(PLAYBACK_MUTATIONS, "content_key = ? AND client_updated_at = ?",
                contentKey, String.valueOf(clientUpdatedAt));
        }

        /**
         * Drops every pending playback change, sent or not.
         */
        @Override
        public void clearPlaybackMutations() {
            delete(PLAYBACK_MUTATIONS, null);
        }

        @Override
        public List<ContinueDismissalMutationEntity> getContinueDismissalMutations() {
            return list("SELECT * FROM " + DISMISSAL_MUTATIONS + " ORDER BY client_updated_at",
                QuavatecDatabase::dismissalMutation);
        }

        @Override
        public ContinueDismissalMutationEntity getContinueDismissalMutation(String groupKey) {
            return first("SELECT * FROM " + DISMISSAL_MUTATIONS + " WHERE group_key = ?",
                QuavatecDatabase::dismissalMutation, groupKey);
        }

        /**
         * One pending dismissal per groupKey; a later save replaces the earlier one.
         */
        @Override
        public void saveContinueDismissalMutation(ContinueDismissalMutationEntity mutation) {
            ContentValues values = new ContentValues();
            values.put("group_key", mutation.groupKey);
            values.put("authoritative", mutation.authoritative);
            values.put("client_updated_at", mutation.clientUpdatedAt);
            replace(DISMISSAL_MUTATIONS, values);
        }

        /**
         * Removes the row only when clientUpdatedAt still equals the sent value, as with playback
         * changes.
         */
        @Override
        public void deleteContinueDismissalMutationIfSent(String groupKey, long clientUpdatedAt) {
            delete(DISMISSAL_MUTATIONS, "group_key = ? AND client_updated_at = ?",
                groupKey, String.valueOf(clientUpdatedAt));
        }

        @Override
        public void clearContinueDismissalMutations() {
            delete(DISMISSAL_MUTATIONS, null);
        }

        /**
         * getRecentProgress copies these into a map keyed by group, so this order does not affect
         * it.
         */
        @Override
        public List<ContinueDismissalEntity> getContinueDismissals() {
            return list("SELECT * FROM " + DISMISSALS + " ORDER BY dismissed_at DESC",
                QuavatecDatabase::dismissal);
        }

        /**
         * Overwrites the earlier dismissal time for the group; a later time hides more of that
         * group's progress in getRecentProgress.
         */
        @Override
        public void saveContinueDismissal(ContinueDismissalEntity entity) {
            ContentValues values = new ContentValues();
            values.put("group_key", entity.groupKey);
            values.put("dismissed_at", entity.dismissedAt);
            replace(DISMISSALS, values);
        }

        /**
         * Oldest first, one row per contentKey, as with the other change tables.
         */
        @Override
        public List<FavoriteMutationEntity> getFavoriteMutations() {
            return list("SELECT * FROM " + FAVORITE_MUTATIONS + " ORDER BY client_updated_at",
                QuavatecDatabase::favoriteMutation);
        }

        @Override
        public FavoriteMutationEntity getFavoriteMutation(String contentKey) {
            return first("SELECT * FROM " + FAVORITE_MUTATIONS + " WHERE content_key = ?",
                QuavatecDatabase::favoriteMutation, contentKey);
        }

        /**
         * deleted and userInitiated are stored as 1 or 0 beside a full copy of the item.
         */
        @Override
        public void saveFavoriteMutation(FavoriteMutationEntity mutation) {
            ContentValues values = new ContentValues();
            values.put("content_key", mutation.contentKey);
            values.put("media_id", mutation.mediaId);
            values.put("title", mutation.title);
            values.put("overview", mutation.overview);
            values.put("poster_path", mutation.posterPath);
            values.put("backdrop_path", mutation.backdropPath);
            values.put("release_date", mutation.releaseDate);
            values.put("media_type", mutation.mediaType);
            values.put("rating", mutation.rating);
            values.put("content_id", mutation.contentId);
            values.put("deleted", mutation.deleted);
            values.put("user_initiated", mutation.userInitiated);
            values.put("client_updated_at", mutation.clientUpdatedAt);
            replace(FAVORITE_MUTATIONS, values);
        }

        /**
         * Removes the row only when clientUpdatedAt still equals the sent value, so a favorite
         * change saved after the send stays pending.
         */
        @Override
        public void deleteFavoriteMutationIfSent(String contentKey, long clientUpdatedAt) {
            delete(FAVORITE_MUTATIONS, "content_key = ? AND client_updated_at = ?",
                contentKey, String.valueOf(clientUpdatedAt));
        }

        @Override
        public void clearFavoriteMutations() {
            delete(FAVORITE_MUTATIONS, null);
        }

        /**
         * With no dismissals left, getRecentProgress hides no group.
         */
        @Override
        public void clearContinueDismissals() {
            delete(DISMISSALS, null);
        }

        /**
         * Empties the progress table; dismissals and pending changes are kept.
         */
        @Override
        public void clearProgress() {
            delete(PROGRESS, null);
        }

        /**
         * Empties the watchlist table; pending favorite changes are kept.
         */
        @Override
        public void clearWatchlist() {
            delete(WATCHLIST, null);
        }
    }
}
