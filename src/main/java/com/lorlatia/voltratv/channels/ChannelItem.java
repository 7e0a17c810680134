/*
 * Plain value object for one channel row, holding name, code, player and image URLs, status,
 * server number and referer URL; ChannelAdapter displays it and copies its fields into a
 * ChannelFavorite.
 */
package com.lorlatia.voltratv.channels;

public final class ChannelItem {
    private final String name;
    private final String code;
    private final String playerUrl;
    private final String imageUrl;
    private final String status;
    private final int server;
    private final String refererUrl;

    /**
     * Stores values exactly as given, with no trimming or null replacement. ChannelAdapter calls
     * methods on name, code and player URL, so those must be non-null.
     */
    public ChannelItem(String name, String code, String playerUrl, String imageUrl, String status, int server, String refererUrl) {
        this.name = name;
        this.code = code;
        this.playerUrl = playerUrl;
        this.imageUrl = imageUrl;
        this.status = status;
        this.server = server;
        this.refererUrl = refererUrl;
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
}
