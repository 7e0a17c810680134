/*
 * Immutable record of one episode, built in one of two forms. The source-list constructor copies
 * the sub and dub lists and derives the sub and dub flags from whether each list has entries,
 * leaving image, description and rating empty. The metadata constructor takes both flags directly
 * and leaves both source lists empty, so in that form hasSub can be true while getSubSources
 * returns an empty list.
 */
package com.lorlatia.voltratv.tv.anime;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AnimeEpisode {
    private final int number;
    @NonNull
    private final String title;
    @NonNull
    private final List<String> subSources;
    @NonNull
    private final List<String> dubSources;
    @NonNull
    private final String imageUrl;
    @NonNull
    private final String description;
    @NonNull
    private final String rating;
    private final boolean hasSub;
    private final boolean hasDub;

    public AnimeEpisode(int number, @NonNull String title,
                 @NonNull List<String> subSources, @NonNull List<String> dubSources) {
        this.number = number;
        this.title = title;
        // Copying before wrapping means later changes to the caller's list do not show here, and
        // the getters hand out lists that reject changes.
        this.subSources = Collections.unmodifiableList(new ArrayList<>(subSources));
        this.dubSources = Collections.unmodifiableList(new ArrayList<>(dubSources));
        this.imageUrl = "";
        this.description = "";
        this.rating = "";
        // The flags are taken from the arguments, which match the copies at this point.
        this.hasSub = !subSources.isEmpty();
        this.hasDub = !dubSources.isEmpty();
    }

    public AnimeEpisode(int number, @NonNull String title, @NonNull String imageUrl, @NonNull String description,
                 @NonNull String rating, boolean hasSub, boolean hasDub) {
        this.number = number;
        this.title = title;
        this.imageUrl = imageUrl;
        this.description = description;
        this.rating = rating;
        this.hasSub = hasSub;
        this.hasDub = hasDub;
        // These shared empty lists reject changes, like the copies made by the other constructor.
        this.subSources = Collections.emptyList();
        this.dubSources = Collections.emptyList();
    }

    public int getNumber() {
        return number;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @NonNull
    public List<String> getSubSources() {
        return subSources;
    }

    @NonNull
    public List<String> getDubSources() {
        return dubSources;
    }

    @NonNull
    public String getImageUrl() {
        return imageUrl;
    }

    @NonNull
    public String getDescription() {
        return description;
    }

    @NonNull
    public String getRating() {
        return rating;
    }

    public boolean hasSub() {
        return hasSub;
    }

    public boolean hasDub() {
        return hasDub;
    }
}
