/*
 * Immutable record of one anime title with its display text, images and external ids. The shorter
 * constructor passes everything to the longer one with anilistId set to 0. Two values are derived
 * rather than stored: the episode count is the larger of the sub and dub counts, and isMovie
 * classifies the title from its type text and falls back to that count when the type names neither
 * a movie nor a series.
 */
package com.lorlatia.voltratv.tv.anime;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public final class AnimeItem {
    @NonNull
    private final String slug;
    @NonNull
    private final String title;
    @NonNull
    private final String posterUrl;
    @NonNull
    private final String backdropUrl;
    @NonNull
    private final String score;
    /**
     * The only nullable field; isMovie treats null as an empty type.
     */
    @Nullable
    private final String type;
    @NonNull
    private final String status;
    @NonNull
    private final String overview;
    @NonNull
    private final String aired;
    @NonNull
    private final String duration;
    @NonNull
    private final String japaneseTitle;
    private final int subEpisodes;
    private final int dubEpisodes;
    /**
     * 0 when built through the shorter constructor.
     */
    private final int anilistId;
    private final int malId;

    public AnimeItem(@NonNull String slug, @NonNull String title, @NonNull String posterUrl,
              @NonNull String backdropUrl, @NonNull String score, @Nullable String type,
              @NonNull String status, int subEpisodes, int dubEpisodes,
              @NonNull String overview, @NonNull String aired, @NonNull String duration,
              @NonNull String japaneseTitle, int malId) {
        // The 0 before malId fills the anilistId slot.
        this(slug, title, posterUrl, backdropUrl, score, type, status,
                subEpisodes, dubEpisodes, overview, aired, duration, japaneseTitle, 0, malId);
    }

    public AnimeItem(@NonNull String slug, @NonNull String title, @NonNull String posterUrl,
              @NonNull String backdropUrl, @NonNull String score, @Nullable String type,
              @NonNull String status, int subEpisodes, int dubEpisodes,
              @NonNull String overview, @NonNull String aired, @NonNull String duration,
              @NonNull String japaneseTitle, int anilistId, int malId) {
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

    @NonNull
    public String getSlug() {
        return slug;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @NonNull
    public String getPosterUrl() {
        return posterUrl;
    }

    @NonNull
    public String getBackdropUrl() {
        return backdropUrl;
    }

    @NonNull
    public String getScore() {
        return score;
    }

    @Nullable
    public String getType() {
        return type;
    }

    @NonNull
    public String getStatus() {
        return status;
    }

    public int getSubEpisodes() {
        return subEpisodes;
    }

    public int getDubEpisodes() {
        return dubEpisodes;
    }

    @NonNull
    public String getOverview() {
        return overview;
    }

    @NonNull
    public String getAired() {
        return aired;
    }

    @NonNull
    public String getDuration() {
        return duration;
    }

    @NonNull
    public String getJapaneseTitle() {
        return japaneseTitle;
    }

    public int getAnilistId() {
        return anilistId;
    }

    public int getMalId() {
        return malId;
    }

    /**
     * With 12 sub and 8 dub episodes this returns 12.
     */
    public int getEpisodeCount() {
        return Math.max(subEpisodes, dubEpisodes);
    }

    public boolean isMovie() {
        // Trimming and lowercasing with Locale.ROOT makes the substring checks below the same in
        // every device locale.
        String normalizedType = type == null ? "" : type.trim().toLowerCase(Locale.ROOT);
        // The movie check runs first, so " TV Movie " becomes "tv movie" and is a movie even
        // though it also contains "tv"; "TV Series" gives false.
        if (normalizedType.contains("movie") || normalizedType.contains("film")) return true;
        // A type naming neither, such as "Special", is a movie only with exactly one episode; with
        // 0 or 2 it is not.
        if (normalizedType.contains("tv") || normalizedType.contains("series")) return false;
        // Untyped single-episode entries are treated as movies
        return getEpisodeCount() == 1;
    }
}
