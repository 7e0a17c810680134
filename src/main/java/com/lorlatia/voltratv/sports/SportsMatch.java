/*
 * Immutable value object for one sports event, holding its display fields, its popular and live
 * flags and the sources it can be played from.
 */
package com.lorlatia.voltratv.sports;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SportsMatch {
    private final String id;
    private final String title;
    private final String category;
    /**
     * The match adapter reads this as epoch milliseconds and shows values of 0 or less as always
     * available rather than as a start time.
     */
    private final long date;
    private final String posterUrl;
    private final boolean popular;
    private final boolean live;
    private final long viewerCount;
    private final List<SportsSource> sources;

    public SportsMatch(String id, String title, String category, long date, String posterUrl,
            boolean popular, boolean live, List<SportsSource> sources) {
        // Without a viewer count, the value is -1.
        this(id, title, category, date, posterUrl, popular, live, -1L, sources);
    }

    public SportsMatch(String id, String title, String category, long date, String posterUrl,
            boolean popular, boolean live, long viewerCount, List<SportsSource> sources) {
        this.id = id;
        this.title = title;
        this.category = category;
        this.date = date;
        this.posterUrl = posterUrl;
        this.popular = popular;
        this.live = live;
        this.viewerCount = viewerCount;
        // Copies the given list and wraps it read-only, so neither the caller nor users of
        // getSources can change the stored sources; a null list throws.
        this.sources = Collections.unmodifiableList(new ArrayList<>(sources));
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getCategory() { return category; }
    public long getDate() { return date; }
    public String getPosterUrl() { return posterUrl; }
    public boolean isPopular() { return popular; }
    public boolean isLive() { return live; }
    public long getViewerCount() { return viewerCount; }
    public List<SportsSource> getSources() { return sources; }
}
