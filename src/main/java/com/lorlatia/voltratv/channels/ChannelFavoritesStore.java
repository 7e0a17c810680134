/*
 * Persists channel favorites as one JSON array string in private SharedPreferences. Each public
 * operation re-reads and parses the full list under LOCK. setFavorite removes every entry with the
 * same identity, optionally puts a freshly timestamped copy at the front, trims the list to
 * MAX_ITEMS and writes it back. New entries go in at index 0, so the stored order is newest first.
 */
package com.lorlatia.voltratv.channels;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public final class ChannelFavoritesStore {
    private static final String PREFERENCES = "channel_favorites";
    private static final String KEY_ITEMS = "items_v1";
    /**
     * When exceeded, entries at the end of the list, the oldest inserted, are dropped.
     */
    private static final int MAX_ITEMS = 100;
    /**
     * Serializes read-modify-write cycles inside this process.
     */
    private static final Object LOCK = new Object();

    private ChannelFavoritesStore() {}

    public static boolean isFavorite(
            Context context,
            int server,
            String name,
            String code,
            String playerUrl) {
        String identity = ChannelFavorite.identityKey(server, name, code, playerUrl);
        synchronized (LOCK) {
            for (ChannelFavorite favorite : read(context)) {
                if (identity.equals(favorite.identityKey())) {
                    return true;
                }
            }
            return false;
        }
    }

    public static boolean toggle(Context context, ChannelFavorite favorite) {
        // isFavorite and setFavorite each take LOCK on their own; the result is the state just
        // written.
        boolean nextState = !isFavorite(
                context,
                favorite.getServer(),
                favorite.getName(),
                favorite.getCode(),
                favorite.getPlayerUrl());
        setFavorite(context, favorite, nextState);
        return nextState;
    }

    public static void setFavorite(
            Context context,
            ChannelFavorite favorite,
            boolean saved) {
        synchronized (LOCK) {
            List<ChannelFavorite> favorites = read(context);
            String identity = favorite.identityKey();
            // Walks backward so each removal does not shift indexes not yet visited; every
            // duplicate with the same identity is removed.
            for (int i = favorites.size() - 1; i >= 0; i--) {
                if (identity.equals(favorites.get(i).identityKey())) {
                    favorites.remove(i);
                }
            }
            if (saved) {
                // Re-created with the current time, so saving an existing favorite again moves it
                // to the front with a new savedAt.
                favorites.add(
                        0,
                        new ChannelFavorite(
                                favorite.getName(),
                                favorite.getCode(),
                                favorite.getPlayerUrl(),
                                favorite.getImageUrl(),
                                favorite.getStatus(),
                                favorite.getServer(),
                                favorite.getRefererUrl(),
                                System.currentTimeMillis()));
            }
            if (favorites.size() > MAX_ITEMS) {
                // With 101 entries the first 100 are kept; the copy detaches the result from the
                // backing list.
                favorites = new ArrayList<>(favorites.subList(0, MAX_ITEMS));
            }
            write(context, favorites);
        }
    }

    public static List<ChannelFavorite> getFavorites(Context context) {
        synchronized (LOCK) {
            List<ChannelFavorite> favorites = read(context);
            // Orders by savedAt descending; the list is a fresh copy the caller may change.
            favorites.sort(
                    Comparator.comparingLong(ChannelFavorite::getSavedAt).reversed());
            return new ArrayList<>(favorites);
        }
    }

    private static List<ChannelFavorite> read(Context context) {
        List<ChannelFavorite> out = new ArrayList<>();
        SharedPreferences preferences = preferences(context);
        String raw = preferences.getString(KEY_ITEMS, "[]");
        try {
            // A corrupt stored string gives an empty list, and the next write replaces it; invalid
            // entries are skipped one by one.
            JSONArray array = new JSONArray(raw == null ? "[]" : raw);
            for (int i = 0; i < array.length(); i++) {
                ChannelFavorite favorite = ChannelFavorite.fromJson(array.optJSONObject(i));
                if (favorite != null) {
                    out.add(favorite);
                }
            }
        } catch (Exception ignored) {
        }
        return out;
    }

    private static void write(Context context, List<ChannelFavorite> favorites) {
        JSONArray array = new JSONArray();
        for (ChannelFavorite favorite : favorites) {
            array.put(favorite.toJson());
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the next read in this process sees the change.
        preferences(context)
                .edit()
                .putString(KEY_ITEMS, array.toString())
                .apply();
    }

    private static SharedPreferences preferences(Context context) {
        // Uses the application context, so any Context works.
        return context.getApplicationContext()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
