/*
 * Holds one saved playback position for a title or episode, keyed by contentKey, with display
 * metadata and a completed flag. PlaybackHistoryStore.save builds it with positionMs already
 * clamped to durationMs, and canResume and watchedPercent derive resume and progress state from
 * those two numbers.
 */
package com.lorlatia.voltratv.history;

import androidx.annotation.NonNull;

public final class PlaybackProgressEntity {
    @NonNull
    public final String contentKey;

    public final int mediaId;

    @NonNull
    public final String mediaType;

    @NonNull
    public final String title;

    @NonNull
    public final String posterUrl;

    @NonNull
    public final String backdropUrl;

    public final int seasonNumber;

    public final int episodeNumber;

    public final long positionMs;

    public final long durationMs;

    public final boolean completed;

    public final long updatedAt;

    public final String contentId;

    public PlaybackProgressEntity(
        @NonNull String contentKey,
        int mediaId,
        @NonNull String mediaType,
        @NonNull String contentId,
        @NonNull String title,
        @NonNull String posterUrl,
        @NonNull String backdropUrl,
        int seasonNumber,
        int episodeNumber,
        long positionMs,
        long durationMs,
        boolean completed,
        long updatedAt
    ) {
        this.contentKey = contentKey;
        this.mediaId = mediaId;
        this.mediaType = mediaType;
        this.contentId = contentId;
        this.title = title;
        this.posterUrl = posterUrl;
        this.backdropUrl = backdropUrl;
        this.seasonNumber = seasonNumber;
        this.episodeNumber = episodeNumber;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.completed = completed;
        this.updatedAt = updatedAt;
    }

    /**
     * Resumable only when unfinished, at least 15 s in and more than 30 s from the end; with a
     * 600,000 ms duration, position 580,000 leaves 20,000 ms and returns false, while 300,000
     * returns true.
     */
    public boolean canResume() {
        if (completed) return false;
        if (positionMs < 15_000) return false;
        return durationMs > 0 && durationMs - positionMs > 30_000;
    }

    /**
     * A completed row always reads 100; otherwise integer division floors the ratio, so 450,000 of
     * 600,000 ms gives 75, and the result is clamped to 0..100.
     */
    public int watchedPercent() {
        if (completed) return 100;
        if (durationMs <= 0) return 0;
        return (int) Math.max(0, Math.min(100, (positionMs * 100) / durationMs));
    }
}
