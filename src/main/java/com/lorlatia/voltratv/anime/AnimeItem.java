/*
 * Immutable holder for one anime title's catalog data: text fields, a score kept as a string, sub
 * and dub episode counts and two external IDs. Everything is set once in the constructors and read
 * back through getters. Two derived answers are added on top: the episode count and whether the
 * title is a movie.
 */
package com.lorlatia.voltratv.anime;

import java.util.Locale;

public final class AnimeItem {
    private final String slug;
    private final String title;
    private final String posterUrl;
    private final String backdropUrl;
    private final String score;
    private final String type;
    private final String status;
    private final int subEpisodes;
    private final int dubEpisodes;
    private final String overview;
    private final String aired;
    private final String duration;
    private final String japaneseTitle;
    private final int anilistId;
    private final int malId;

    public AnimeItem(String slug, String title, String posterUrl, String backdropUrl, String score,
                     String type, String status, int subEpisodes, int dubEpisodes,
                     String overview, String aired, String duration, String japaneseTitle,
                     int malId) {
        // Passes 0 as the anilistId, so items built through this shorter constructor report
        // getAnilistId() as 0.
        this(slug, title, posterUrl, backdropUrl, score, type, status, subEpisodes, dubEpisodes,
                overview, aired, duration, japaneseTitle, 0, malId);
    }

    public AnimeItem(String slug, String title, String posterUrl, String backdropUrl, String score,
                     String type, String status, int subEpisodes, int dubEpisodes,
                     String overview, String aired, String duration, String japaneseTitle,
                     int anilistId, int malId) {
        this.slug = slug;
        this.title = title;
        this.posterUrl = posterUrl;
        this.backdropUrl = backdropUrl;
        this.score = score;
        this.type = type;
        this.status = status;
        this.subEpisodes = subEpisodes;
        this.dubEpisodes = dubEpisodes;
        this.overview = overview;
        this.aired = aired;
        this.duration = duration;
        this.japaneseTitle = japaneseTitle;
        this.anilistId = anilistId;
        this.malId = malId;
    }

    public String getSlug() { return slug; }
    public String getTitle() { return title; }
    public String getPosterUrl() { return posterUrl; }
    public String getBackdropUrl() { return backdropUrl; }
    public String getScore() { return score; }
    public String getType() { return type; }
    public String getStatus() { return status; }
    public int getSubEpisodes() { return subEpisodes; }
    public int getDubEpisodes() { return dubEpisodes; }
    public String getOverview() { return overview; }
    public String getAired() { return aired; }
    public String getDuration() { return duration; }
    public String getJapaneseTitle() { return japaneseTitle; }
    public int getAnilistId() { return anilistId; }
    public int getMalId() { return malId; }

    /**
     * The larger of the two counts, because sub and dub may be released at different rates; for
     * example, sub 12 and dub 8 gives 12.
     */
    public int getEpisodeCount() {
        return Math.max(subEpisodes, dubEpisodes);
    }

    /**
     * The type text is lowercased and checked for movie words before series words, so "TV Movie"
     * counts as a movie. A null type becomes an empty string and skips both checks.
     */
    public boolean isMovie() {
        String normalized = type == null ? "" : type.trim().toLowerCase(Locale.ROOT);
        if (normalized.contains("movie") || normalized.contains("film")) return true;
        if (normalized.contains("tv") || normalized.contains("series")) return false;
        // When the type settles nothing (for example "Special" or null), a single episode means a
        // movie; 0 or 2+ episodes do not.
        return getEpisodeCount() == 1;
    }
}
