package com.lorlatia.voltratv.movies;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One page of a paged TMDB list. page and totalPages are stored as given.
 */
public final class MediaPage {
    private final List<MediaItem> items;
    private final int page;
    private final int totalPages;

    public MediaPage(List<MediaItem> items, int page, int totalPages) {
        // The items are copied into a read-only list.
        this.items = Collections.unmodifiableList(new ArrayList<>(items));
        this.page = page;
        this.totalPages = totalPages;
    }

    public List<MediaItem> getItems() { return items; }
    public int getPage() { return page; }
    public int getTotalPages() { return totalPages; }
}
