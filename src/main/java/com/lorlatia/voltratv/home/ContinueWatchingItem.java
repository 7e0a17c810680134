/*
 * Immutable pair of a media item and its saved playback progress, bound as one card by
 * ContinueWatchingAdapter.
 */
package com.lorlatia.voltratv.home;

import com.lorlatia.voltratv.history.PlaybackProgressEntity;
import com.lorlatia.voltratv.movies.MediaItem;

public final class ContinueWatchingItem {
    public final MediaItem media;
    public final PlaybackProgressEntity progress;

    public ContinueWatchingItem(MediaItem media, PlaybackProgressEntity progress) {
        this.media = media;
        this.progress = progress;
    }
}
