/*
 * Immutable season record holding a number, a display name and an episode count.
 */
package com.lorlatia.voltratv.tv.movies;

public final class SeasonItem {

    private final int number;
    private final String name;
    private final int episodeCount;

    public SeasonItem(int number, String name, int episodeCount) {
        this.number = number;
        this.name = name;
        this.episodeCount = episodeCount;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public int getEpisodeCount() {
        return episodeCount;
    }

    @Override
    public String toString() {
        // Returns only the name, so a null name gives null.
        return name;
    }
}
