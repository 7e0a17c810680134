/*
 * Immutable record of one playback change carrying the same fields as a PlaybackProgressEntity
 * row, plus deleted and authoritative flags and a client update time. QuavatecDao stores these by
 * contentKey and takes contentKey together with clientUpdatedAt when deleting one.
 */
package com.lorlatia.voltratv.history;

import androidx.annotation.NonNull;

public final class PlaybackMutationEntity {
    @NonNull
    public final String contentKey;

    public final int mediaId;

    @NonNull
    public final String mediaType;

    @NonNull
    public final String contentId;

    @NonNull
    public final String title;

    @NonNull
    public final String posterUrl;

    @NonNull
    public final String backdropUrl;

    public final int seasonNumber;

    public final int episodeNumber;

    /**
     * positionMs and durationMs use the same millisecond scale as PlaybackProgressEntity, whose
     * canResume and watchedPercent compare them against millisecond thresholds.
     */
    public final long positionMs;

    public final long durationMs;

    public final boolean completed;

    public final boolean deleted;

    public final boolean authoritative;

    /**
     * deletePlaybackMutationIfSent takes this value along with contentKey, so a deletion names
     * both the key and this timestamp.
     */
    public final long clientUpdatedAt;

    public PlaybackMutationEntity(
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
        boolean deleted,
        boolean authoritative,
        long clientUpdatedAt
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
        this.deleted = deleted;
        this.authoritative = authoritative;
        this.clientUpdatedAt = clientUpdatedAt;
    }
}
