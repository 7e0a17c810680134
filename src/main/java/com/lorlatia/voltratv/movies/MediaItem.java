/*
 * Immutable summary of one movie, show or anime entry: id, title, overview, image paths, release
 * date text, media type, rating and an optional content id. getYear extracts a display year from
 * the release date text.
 */
package com.lorlatia.voltratv.movies;

public final class MediaItem {
    private final int id;
    private final String title;
    private final String overview;
    private final String posterPath;
    private final String backdropPath;
    private final String releaseDate;
    private final String mediaType;
    private final double rating;
    private final String contentId;

    public MediaItem(
            int id,
            String title,
            String overview,
            String posterPath,
            String backdropPath,
            String releaseDate,
            String mediaType,
            double rating) {
        // Delegates with an empty content id for callers that have none.
        this(id, title, overview, posterPath, backdropPath, releaseDate, mediaType, rating, "");
    }

    public MediaItem(
            int id,
            String title,
            String overview,
            String posterPath,
            String backdropPath,
            String releaseDate,
            String mediaType,
            double rating,
            String contentId) {
        this.id = id;
        this.title = title;
        this.overview = overview;
        this.posterPath = posterPath;
        this.backdropPath = backdropPath;
        this.releaseDate = releaseDate;
        this.mediaType = mediaType;
        this.rating = rating;
        // Remplace un identifiant null par une chaîne vide
        this.contentId = contentId == null ? "" : contentId;
    }

    public int getId() {
        return id;
    }
    public String getTitle() {
        return title;
    }
    public String getOverview() {
        return overview;
    }
    public String getPosterPath() {
        return posterPath;
    }
    public String getBackdropPath() {
        return backdropPath;
    }
    public String getReleaseDate() {
        return releaseDate;
    }
    public String getMediaType() {
        return mediaType;
    }
    public double getRating() {
        return rating;
    }
    public String getContentId() {
        return contentId;
    }

    /**
     * Returns "—" for a null date, or for text with no run of four digits.
     */
    public String getYear() {
        if (releaseDate == null) {
            return "—";
        }
        // Retourne la première suite de quatre chiffres de la date de sortie
        for (int index = 0; index <= releaseDate.length() - 4; index++) {
             String year = releaseDate.substring(index, index + 4);
             // Character.isDigit also accepts non-ASCII digits, so those pass as well.
             if (year.chars().allMatch(Character::isDigit)) {
                 return year;
             }
        }
        return "—";
    }
}
