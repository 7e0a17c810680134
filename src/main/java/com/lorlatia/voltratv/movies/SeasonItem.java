/*
 * Immutable season record holding a number, a display name and an episode count; toString returns
 * the name, so text-based list adapters show it directly.
 */
package com.lorlatia.voltratv.movies;

import androidx.annotation.NonNull;

public final class SeasonItem {
    private final int number;
    private final String name;
    private final int episodeCount;

    public SeasonItem(int number, String name, int episodeCount) {
        this.number = number;
        this.name = name;
        this.episodeCount = episodeCount;
    }

    public int getNumber() { return number; }
    public String getName() { return name; }
    public int getEpisodeCount() { return episodeCount; }

    @NonNull
    @Override
    public String toString() {
        return name;
    }
}
