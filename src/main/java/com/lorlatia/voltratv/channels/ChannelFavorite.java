/*
 * Immutable saved-channel record. The constructor trims every string and turns null into an empty
 * string. identityKey decides whether two entries are the same channel, and toJson/fromJson give
 * the stored JSON form that ChannelFavoritesStore reads and writes.
 */
package com.lorlatia.voltratv.channels;

import java.util.Locale;

import org.json.JSONObject;

public final class ChannelFavorite {
    private final String name;
    private final String code;
    private final String playerUrl;
    private final String imageUrl;
    private final String status;
    private final int server;
    private final String refererUrl;
    private final long savedAt;

    public ChannelFavorite(
            String name,
            String code,
            String playerUrl,
            String imageUrl,
            String status,
            int server,
            String refererUrl,
            long savedAt) {
        this.name = clean(name);
        this.code = clean(code);
        this.playerUrl = clean(playerUrl);
        this.imageUrl = clean(imageUrl);
        this.status = clean(status);
        this.server = server;
        this.refererUrl = clean(refererUrl);
        this.savedAt = savedAt;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getPlayerUrl() {
        return playerUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStatus() {
        return status;
    }

    public int getServer() {
        return server;
    }

    public String getRefererUrl() {
        return refererUrl;
    }

    public long getSavedAt() {
        return savedAt;
    }

    public String identityKey() {
        // Applies the same rule as the static form to this instance's cleaned fields.
        return identityKey(server, name, code, playerUrl);
    }

    public static String identityKey(
            int server,
            String name,
            String code,
            String playerUrl) {
        // Image URL, status, referer and savedAt play no part in identity.
        String normalizedName = normalized(name);
        String normalizedCode = normalized(code);
        String stableIdentity = normalizedName + "|" + normalizedCode;
        // With server 3, name " News  One " and code "N1" the key is "3|news one|n1". Only when
        // name and code are both empty does the normalized player URL stand in.
        if (normalizedName.isEmpty() && normalizedCode.isEmpty()) {
            stableIdentity = normalized(playerUrl);
        }
        return server + "|" + stableIdentity;
    }

    JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // Keys mirror those read by fromJson.
            object.put("name", name);
            object.put("code", code);
            object.put("player_url", playerUrl);
            object.put("image_url", imageUrl);
            object.put("status", status);
            object.put("server", server);
            object.put("referer_url", refererUrl);
            object.put("saved_at", savedAt);
        } catch (Exception ignored) {
            // Every value is prepared as a primitive JSON value.
        }
        return object;
    }

    static ChannelFavorite fromJson(JSONObject object) {
        if (object == null) {
            return null;
        }
        // Missing keys read as "" for strings and 0 for numbers, so an entry with no server is
        // rejected below.
        ChannelFavorite favorite = new ChannelFavorite(
                object.optString("name"),
                object.optString("code"),
                object.optString("player_url"),
                object.optString("image_url"),
                object.optString("status"),
                object.optInt("server"),
                object.optString("referer_url"),
                object.optLong("saved_at"));
        // Entries without a positive server, a name or a player URL are discarded, so read() skips
        // them.
        if (favorite.server <= 0 || favorite.name.isEmpty() || favorite.playerUrl.isEmpty()) {
            return null;
        }
        return favorite;
    }

    private static String clean(String value) {
        return value == null ? "" : value.trim();
    }

    private static String normalized(String value) {
        // Collapses each whitespace run to one space and lower-cases with Locale.ROOT, so keys do
        // not depend on the device locale.
        return clean(value).replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
    }
}
