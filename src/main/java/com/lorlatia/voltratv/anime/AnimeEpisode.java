/*
 * Immutable value for one episode, built in one of two shapes. The source-list constructor copies
 * both lists into unmodifiable lists, leaves image, description and rating empty, and derives sub
 * and dub availability from whether each list has entries. The metadata constructor takes the
 * availability flags directly and stores empty source lists, so hasSub can be true while
 * getSubSources is empty.
 */
package com.lorlatia.voltratv.anime;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One anime episode with its sub and dub availability. */
public final class AnimeEpisode {

    private final int number;
    private final String title;
    private final String imageUrl;
    private final String description;
    private final String rating;
    private final boolean hasSub;
    private final boolean hasDub;
    private final List<String> subSources;
    private final List<String> dubSources;

    public AnimeEpisode(int number, @NonNull String title,
                        @NonNull List<String> subSources, @NonNull List<String> dubSources) {
        this.number = number;
        this.title = title;
        // Copied, so later changes to the caller's lists don't reach this episode.
        this.subSources = Collections.unmodifiableList(new ArrayList<>(subSources));
        this.dubSources = Collections.unmodifiableList(new ArrayList<>(dubSources));
        this.imageUrl = "";
        this.description = "";
        this.rating = "";
        // Availability follows the lists; an episode with no dub sources reports no dub.
        this.hasSub = !this.subSources.isEmpty();
        this.hasDub = !this.dubSources.isEmpty();
    }

    public AnimeEpisode(int number, @NonNull String title, @NonNull String imageUrl,
                        @NonNull String description, @NonNull String rating,
                        boolean hasSub, boolean hasDub) {
        this.number = number;
        this.title = title;
        this.imageUrl = imageUrl;
        this.description = description;
        this.rating = rating;
        this.hasSub = hasSub;
        this.hasDub = hasDub;
        // Empty source lists in this shape; availability comes only from the flags.
        this.subSources = Collections.emptyList();
        this.dubSources = Collections.emptyList();
    }

    public int getNumber() { return number; }
    @NonNull public String getTitle() { return title; }
    @NonNull public List<String> getSubSources() { return subSources; }
    @NonNull public List<String> getDubSources() { return dubSources; }
    @NonNull public String getImageUrl() { return imageUrl; }
    @NonNull public String getDescription() { return description; }
    @NonNull public String getRating() { return rating; }
    public boolean hasSub() {
        return hasSub;
    }
    public boolean hasDub() {
        return hasDub;
    }
}
