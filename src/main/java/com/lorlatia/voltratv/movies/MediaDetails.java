/*
 * Immutable detail record for one title. It wraps the MediaItem with text fields, a runtime and
 * season count, and lists of studios, cast and seasons. Callers read everything through getters.
 */
package com.lorlatia.voltratv.movies;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MediaDetails {
    private final MediaItem media;
    private final String tagline;
    private final String genres;
    private final String status;
    private final String originalLanguage;
    private final int runtimeMinutes;
    /**
     * Stored as given; nothing here ties it to the size of the seasons list.
     */
    private final int seasonCount;
    private final List<StudioItem> studios;
    private final List<ActorItem> cast;
    private final List<SeasonItem> seasons;

    /**
     * Construit les détails d'un titre.
     * Les listes sont copiées dans des collections non modifiables.
     */
    public MediaDetails(
            MediaItem media,
            String tagline,
            String genres,
            String status,
            String originalLanguage,
            int runtimeMinutes,
            int seasonCount,
            List<StudioItem> studios,
            List<ActorItem> cast,
            List<SeasonItem> seasons) {
        this.media = media;
        this.tagline = tagline;
        this.genres = genres;
        this.status = status;
        this.originalLanguage = originalLanguage;
        this.runtimeMinutes = runtimeMinutes;
        this.seasonCount = seasonCount;
        // Copying before wrapping means later changes to the caller's lists do not show through. A
        // null list makes the ArrayList constructor throw a NullPointerException.
        this.studios = Collections.unmodifiableList(new ArrayList<>(studios));
        this.cast = Collections.unmodifiableList(new ArrayList<>(cast));
        this.seasons = Collections.unmodifiableList(new ArrayList<>(seasons));
    }


    public MediaItem getMedia() {
        return media;
    }
    public String getTagline() {
        return tagline;
    }
    public String getGenres() {
        return genres;
    }
    public String getStatus() {
        return status;
    }
    public String getOriginalLanguage() {
        return originalLanguage;
    }
    public int getRuntimeMinutes() {
        return runtimeMinutes;
    }
    public int getSeasonCount() {
        return seasonCount;
    }
    /**
     * Returns the unmodifiable copy, so add or remove calls on it throw
     * UnsupportedOperationException; the same holds for the cast and seasons getters.
     */
    public List<StudioItem> getStudios() {
        return studios;
    }
    public List<ActorItem> getCast() {
        return cast;
    }
    public List<SeasonItem> getSeasons() {
        return seasons;
    }
}
