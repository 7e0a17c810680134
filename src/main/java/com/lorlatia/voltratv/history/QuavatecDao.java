/*
 * Declares the storage operations for playback progress, watchlist entries, continue-watching
 * dismissals and queued playback, dismissal and favorite mutations. PlaybackHistoryStore calls the
 * progress, anime and dismissal methods from its single IO thread.
 */
package com.lorlatia.voltratv.history;

import java.util.List;

public interface QuavatecDao {

    PlaybackProgressEntity getProgress(String contentKey);

    /**
     * PlaybackHistoryStore maps each returned row by episodeNumber, so when two rows share an
     * episode number the later one in the list wins.
     */
    List<PlaybackProgressEntity> getSeasonProgress(int mediaId, int season);

    /**
     * PlaybackHistoryStore raises any limit below 1 to 1 before calling.
     */
    List<PlaybackProgressEntity> getRecentProgress(int limit);

    List<PlaybackProgressEntity> getAllProgress();

    void saveProgress(PlaybackProgressEntity progress);

    void deleteProgress(String contentKey);

    PlaybackProgressEntity getLatestProgress(int mediaId, String mediaType);

    void saveWatchlist(WatchlistEntity item);

    void deleteWatchlist(String contentKey);

    List<WatchlistEntity> getWatchlist();

    boolean isWatchlisted(String contentKey);

    /**
     * Called with a content id and that id's hashCode, the same number attachAnime stores as the
     * anime media id.
     */
    List<PlaybackProgressEntity> getAnimeProgress(String contentId, int mediaId);

    PlaybackProgressEntity getLatestAnimeProgress(String contentId, int mediaId);

    List<PlaybackMutationEntity> getPlaybackMutations();

    PlaybackMutationEntity getPlaybackMutation(String contentKey);

    void savePlaybackMutation(PlaybackMutationEntity mutation);

    /**
     * Each deleteXIfSent method takes the key together with a clientUpdatedAt value rather than
     * the key alone.
     */
    void deletePlaybackMutationIfSent(String contentKey, long clientUpdatedAt);

    void clearPlaybackMutations();

    List<ContinueDismissalMutationEntity> getContinueDismissalMutations();

    ContinueDismissalMutationEntity getContinueDismissalMutation(String groupKey);

    void saveContinueDismissalMutation(ContinueDismissalMutationEntity mutation);

    void deleteContinueDismissalMutationIfSent(String groupKey, long clientUpdatedAt);

    void clearContinueDismissalMutations();

    List<ContinueDismissalEntity> getContinueDismissals();

    void saveContinueDismissal(ContinueDismissalEntity entity);

    List<FavoriteMutationEntity> getFavoriteMutations();

    FavoriteMutationEntity getFavoriteMutation(String contentKey);

    void saveFavoriteMutation(FavoriteMutationEntity mutation);

    void deleteFavoriteMutationIfSent(String contentKey, long clientUpdatedAt);

    void clearFavoriteMutations();

    void clearContinueDismissals();

    void clearProgress();

    void clearWatchlist();
}
