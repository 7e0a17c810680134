package com.lorlatia.voltratv.movies;

/**
 * Immutable production company: its TMDB company id and name.
 */
public final class StudioItem {
    private final int id;
    private final String name;

    public StudioItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() { return id; }
    public String getName() { return name; }
}
