package com.lorlatia.voltratv.movies;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The screens call this on the main thread, so the list lives in SharedPreferences (one JSON
 * array, newest first) and never in the history database. Earlier versions kept only "type:id"
 * keys; those are handed out by getLegacyItemsToMigrate until each is saved or removed here.
 */
public final class WatchlistStore {
    private static final String PREFERENCES = "watchlist";
    private static final String KEY_ITEMS = "items_v2";
    private static final String KEY_LEGACY = "items";
    private static final Object LOCK = new Object();

    private WatchlistStore() {}

    /** A saved title known only by id and type, waiting for its details. */
    public static final class MediaReference {
        private final int mediaId;
        private final String mediaType;

        MediaReference(int mediaId, String mediaType) {
            this.mediaId = mediaId;
            this.mediaType = mediaType;
        }

        public int getMediaId() {
            return mediaId;
        }

        public String getMediaType() {
            return mediaType;
        }
    }

    /**
     * For example, "movie" and 550 give "movie:550", the same as PlaybackHistoryStore.movieKey.
     */
    public static String key(String type, int id) {
        return type + ":" + id;
    }

    public static boolean isWatchlisted(Context context, MediaItem item) {
        String key = key(item.getMediaType(), item.getId());
        synchronized (LOCK) {
            for (MediaItem saved : read(context)) {
                if (key.equals(key(saved.getMediaType(), saved.getId()))) {
                    return true;
                }
            }
            return false;
        }
    }

    public static void setWatchlisted(Context context, MediaItem item, boolean saved) {
        String key = key(item.getMediaType(), item.getId());
        synchronized (LOCK) {
            List<MediaItem> items = read(context);
            for (int i = items.size() - 1; i >= 0; i--) {
                if (key.equals(key(items.get(i).getMediaType(), items.get(i).getId()))) {
                    items.remove(i);
                }
            }
            // Saving again moves the title to the front with the data given now.
            if (saved) {
                items.add(0, item);
            }
            JSONArray array = new JSONArray();
            for (MediaItem current : items) {
                array.put(toJson(current));
            }
            SharedPreferences.Editor editor = preferences(context)
                    .edit()
                    .putString(KEY_ITEMS, array.toString());
            // Either way a legacy key for the title is settled, so it is not migrated again.
            Set<String> legacy = new HashSet<>(preferences(context).getStringSet(KEY_LEGACY, new HashSet<>()));
            if (legacy.remove(key)) {
                editor.putStringSet(KEY_LEGACY, legacy);
            }
            editor.apply();
        }
    }

    public static List<MediaItem> getItems(Context context) {
        synchronized (LOCK) {
            return read(context);
        }
    }

    public static List<MediaReference> getLegacyItemsToMigrate(Context context) {
        List<MediaReference> references = new ArrayList<>();
        synchronized (LOCK) {
            for (String key : preferences(context).getStringSet(KEY_LEGACY, new HashSet<>())) {
                // The type is everything before the last ':'. Keys that do not parse are skipped.
                int separator = key.lastIndexOf(':');
                try {
                    references.add(new MediaReference(
                            Integer.parseInt(key.substring(separator + 1)),
                            key.substring(0, separator)));
                } catch (RuntimeException ignored) {
                }
            }
        }
        return references;
    }

    private static List<MediaItem> read(Context context) {
        List<MediaItem> out = new ArrayList<>();
        try {
            // Unparseable storage reads as an empty list, and the next write replaces it.
            JSONArray array = new JSONArray(preferences(context).getString(KEY_ITEMS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                out.add(new MediaItem(
                        json.getInt("id"),
                        json.optString("title"),
                        json.optString("overview"),
                        json.optString("posterPath"),
                        json.optString("backdropPath"),
                        json.optString("releaseDate"),
                        json.optString("mediaType"),
                        json.optDouble("rating", 0),
                        json.optString("contentId")));
            }
        } catch (Exception ignored) {
        }
        return out;
    }

    private static JSONObject toJson(MediaItem item) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", item.getId());
            json.put("title", item.getTitle());
            json.put("overview", item.getOverview());
            json.put("posterPath", item.getPosterPath());
            json.put("backdropPath", item.getBackdropPath());
            json.put("releaseDate", item.getReleaseDate());
            json.put("mediaType", item.getMediaType());
            json.put("contentId", item.getContentId());
            // Put last: JSONObject refuses a NaN or infinite rating, which then reads back as 0.
            json.put("rating", item.getRating());
        } catch (Exception ignored) {
        }
        return json;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
