/*
 * Immutable value for one channel: every field is final and set once by the constructor, which
 * stores the arguments as given without checks.
 */
package com.lorlatia.voltratv.tv.channels;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ChannelItem {
    private final String name;
    private final String code;
    private final String playerUrl;
    private final String imageUrl;
    private final String status;
    private final int server;
    /**
     * The only field allowed to be null, so readers of getRefererUrl must handle its absence.
     */
    private final String refererUrl;

    /**
     * Nullness is declared only by annotations; nothing here rejects a null name or URL at run
     * time.
     */
    public ChannelItem(@NonNull String name, @NonNull String code, @NonNull String playerUrl,
                       @NonNull String imageUrl, @NonNull String status, int server,
                       @Nullable String refererUrl) {
        this.name = name;
        this.code = code;
        this.playerUrl = playerUrl;
        this.imageUrl = imageUrl;
        this.status = status;
        this.server = server;
        this.refererUrl = refererUrl;
    }

    @NonNull public String getName() {
        return name;
    }

    @NonNull public String getCode() {
        return code;
    }

    @NonNull public String getPlayerUrl() {
        return playerUrl;
    }

    @NonNull public String getImageUrl() {
        return imageUrl;
    }

    @NonNull public String getStatus() {
        return status;
    }

    public int getServer() {
        return server;
    }

    @Nullable public String getRefererUrl() {
        return refererUrl;
    }
}
