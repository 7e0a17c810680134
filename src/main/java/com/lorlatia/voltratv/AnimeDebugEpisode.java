package com.lorlatia.voltratv;

/** One row of the anime debugger's episode list. */
public final class AnimeDebugEpisode {
    private final int number;
    private final String title;

    public AnimeDebugEpisode(int number, String title) {
        this.number = number;
        this.title = title;
    }

    public int getNumber() {
        return number;
    }

    public String getTitle() {
        return title;
    }
}
