/*
 * Immutable record of one favorite change keyed by contentKey, carrying the title's display
 * metadata, a deleted flag, a userInitiated flag and a client update time; QuavatecDao saves,
 * lists and looks these up by contentKey.
 */
package com.lorlatia.voltratv.history;

import androidx.annotation.NonNull;

public final class FavoriteMutationEntity {
    @NonNull
    public final String contentKey;

    public final int mediaId;

    @NonNull
    public final String title;

    @NonNull
    public final String overview;

    @NonNull
    public final String posterPath;

    @NonNull
    public final String backdropPath;

    @NonNull
    public final String releaseDate;

    @NonNull
    public final String mediaType;

    public final double rating;

    @NonNull
    public final String contentId;

    /**
     * When true the record describes a removal, yet every metadata string is still required to be
     * non-null.
     */
    public final boolean deleted;

    public final boolean userInitiated;

    /**
     * deleteFavoriteMutationIfSent takes this value together with contentKey, so that call names
     * both the key and this timestamp.
     */
    public final long clientUpdatedAt;

    public FavoriteMutationEntity(
        @NonNull String contentKey,
        int mediaId,
        @NonNull String title,
        @NonNull String overview,
        @NonNull String posterPath,
        @NonNull String backdropPath,
        @NonNull String releaseDate,
        @NonNull String mediaType,
        double rating,
        @NonNull String contentId,
        boolean deleted,
        boolean userInitiated,
        long clientUpdatedAt
    ) {
        this.contentKey = contentKey;
        this.mediaId = mediaId;
        this.title = title;
        this.overview = overview;
        this.posterPath = posterPath;
        this.backdropPath = backdropPath;
        this.releaseDate = releaseDate;
        this.mediaType = mediaType;
        this.rating = rating;
        this.contentId = contentId;
        this.deleted = deleted;
        this.userInitiated = userInitiated;
        this.clientUpdatedAt = clientUpdatedAt;
    }
}
