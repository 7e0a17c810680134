package com.lorlatia.voltratv.movies;

/**
 * Immutable cast member. character holds the role in a title's credits, or the known-for titles
 * in the popular people list; profilePath is a TMDB image path and may be empty.
 */
public final class ActorItem {
    private final int id;
    private final String name;
    private final String character;
    private final String profilePath;

    public ActorItem(int id, String name, String character, String profilePath) {
        this.id = id;
        this.name = name;
        this.character = character;
        this.profilePath = profilePath;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public String getCharacter() { return character; }
    public String getProfilePath() { return profilePath; }
}
