/*
 * Holds one watchlist row as public final fields that the constructor sets once, so an entity
 * never changes after it is built. Nothing is checked or copied on the way in; the @NonNull marks
 * on the string fields guide callers and lint but do not reject a null at run time.
 */
package com.lorlatia.voltratv.history;

import androidx.annotation.NonNull;

/**
 * One saved title keyed by contentKey, with the display fields that FavoriteMutationEntity
 * carries. savedAt orders getWatchlist, newest first.
 */
public final class WatchlistEntity {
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

    /**
     * The rating is stored as the double it was given, with no range check.
     */
    public final double rating;

    @NonNull
    public final String contentId;

    public final long savedAt;

    public WatchlistEntity(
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
        long savedAt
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
        this.savedAt = savedAt;
    }
}
