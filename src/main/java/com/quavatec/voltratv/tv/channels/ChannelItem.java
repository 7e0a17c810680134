/*
 * Immutable record of one channel: its name, an optional code, player, image and referer URLs,
 * status text and the provider's server number. Every field is set once in the constructor and
 * only read through getters. The adapter shows name, code, image and server, and builds stable ids
 * from server, name and player URL.
 */
package com.quavatec.voltratv.tv.channels;

import androidx.annotation.NonNull;

public final class ChannelItem {
    private final String name;
    private final String code;
    private final String playerUrl;
    private final String imageUrl;
    private final String status;
    /**
     * Provider's numbering; the adapter maps it to a different display number.
     */
    private final int server;
    private final String refererUrl;

    /**
     * No validation is done here; an empty code makes the adapter show only the server label.
     */
    public ChannelItem(
            @NonNull String name,
            @NonNull String code,
            @NonNull String playerUrl,
            @NonNull String imageUrl,
            @NonNull String status,
            int server,
            @NonNull String refererUrl
    ) {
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
