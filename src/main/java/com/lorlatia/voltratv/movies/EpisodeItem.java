/*
 * Immutable value for one episode: number, title, overview, still image path, air date text and
 * runtime. EpisodeAdapter reads it when binding a row.
 */
package com.lorlatia.voltratv.movies;

public final class EpisodeItem {
    private final int number;
    private final String title;
    private final String overview;
    private final String stillPath;
    /**
     * EpisodeAdapter parses this as yyyy-MM-dd; an empty or unparsable value means no countdown is
     * shown.
     */
    private final String airDate;
    /**
     * A value of zero or less means no runtime is shown.
     */
    private final int runtimeMinutes;

    public EpisodeItem(int number, String title, String overview, String stillPath, String airDate, int runtimeMinutes) {
        this.number = number;
        this.title = title;
        this.overview = overview;
        this.stillPath = stillPath;
        this.airDate = airDate;
        this.runtimeMinutes = runtimeMinutes;
    }
    public int getNumber() {
        return number;
    }
    public String getTitle() {
        return title;
    }
    public String getOverview() {
        return overview;
    }
    public String getStillPath() {
        return stillPath;
    }
    public String getAirDate() {
        return airDate;
    }
    public int getRuntimeMinutes() {
        return runtimeMinutes;
    }
}
