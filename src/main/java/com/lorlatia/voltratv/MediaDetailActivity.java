/*
 * Shows the detail screen for one movie or series: it rebuilds a MediaItem from intent extras,
 * loads full details through TmdbRepository, then fills in text, studio chips, cast, artwork,
 * recommendations and, for a series, a season spinner whose selection loads episodes that are
 * shown in batches of eight as the user scrolls. A shared requestGeneration counter, plus a
 * binding set to null in onDestroy, lets async callbacks drop results that arrive too late.
 * Playback runs as a chain: PlaybackHistoryStore is checked for saved progress, a resume dialog
 * may offer a start point, QuavatecCodeManager is refreshed and the MovieStreamResolver rebuilt,
 * then streams are resolved and the player activity starts with history data attached. The
 * resolvingPlayback flag lets only one step of that chain run at a time.
 */
package com.lorlatia.voltratv;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.os.ConfigurationCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.backend.QuavatecCodeManager;
import com.lorlatia.voltratv.databinding.ActivityMediaDetailBinding;
import com.lorlatia.voltratv.history.PlaybackHistoryStore;
import com.lorlatia.voltratv.history.PlaybackProgressEntity;
import com.lorlatia.voltratv.movies.ActorAdapter;
import com.lorlatia.voltratv.movies.ActorItem;
import com.lorlatia.voltratv.movies.EpisodeAdapter;
import com.lorlatia.voltratv.movies.EpisodeItem;
import com.lorlatia.voltratv.movies.MediaDetails;
import com.lorlatia.voltratv.movies.MediaItem;
import com.lorlatia.voltratv.movies.MediaPosterAdapter;
import com.lorlatia.voltratv.movies.RemoteImageLoader;
import com.lorlatia.voltratv.movies.SeasonItem;
import com.lorlatia.voltratv.movies.StudioItem;
import com.lorlatia.voltratv.movies.TmdbClient;
import com.lorlatia.voltratv.movies.TmdbRepository;
import com.lorlatia.voltratv.movies.WatchlistStore;
import com.lorlatia.voltratv.playback.MovieStreamResolver;
import com.lorlatia.voltratv.player.SubtitlePreferences;
import com.lorlatia.voltratv.player.QuavatecResumeDialog;
import com.google.android.material.chip.Chip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class MediaDetailActivity extends AppCompatActivity {

    /**
     * Extra keys shared by createIntent and readMedia; each key written by one must be read by the
     * other under the same name.
     */
    private static final String EXTRA_ID = "media_id";
    private static final String EXTRA_TITLE = "media_title";
    private static final String EXTRA_OVERVIEW = "media_overview";
    private static final String EXTRA_POSTER = "media_poster";
    private static final String EXTRA_BACKDROP = "media_backdrop";
    private static final String EXTRA_RELEASE_DATE = "media_release_date";
    private static final String EXTRA_TYPE = "media_type";
    private static final String EXTRA_RATING = "media_rating";
    /**
     * Number of episode rows added per batch. For example, a 20-episode season is shown as 8, then
     * 16, then 20 rows.
     */
    private static final int EPISODE_BATCH_SIZE = 8;

    private ActivityMediaDetailBinding binding;
    private TmdbRepository repository;
    private MovieStreamResolver streamResolver;
    /**
     * Starts as the copy built from the intent extras and is replaced by the fuller item from the
     * details response once that load succeeds.
     */
    private MediaItem media;
    /**
     * Holds the latest saved progress only when it can be resumed; otherwise it is null. This
     * value decides both the Watch Now label and whether Watch Now resumes a series.
     */
    private PlaybackProgressEntity latestPlaybackProgress;
    /**
     * The full episode list of the loaded season. Only the first displayedEpisodeCount entries
     * have been handed to the adapter.
     */
    private final List<EpisodeItem> seasonEpisodes = new ArrayList<>();
    private final List<SeasonItem> availableSeasons = new ArrayList<>();
    /**
     * Reused on every scroll event so the load-more position can be measured without creating a
     * new Rect each time.
     */
    private final Rect episodeLoadMoreBounds = new Rect();
    private EpisodeAdapter episodeAdapter;
    private ActorAdapter actorAdapter;
    private MediaPosterAdapter relatedAdapter;
    private int currentSeasonNumber;
    private int displayedEpisodeCount;
    /**
     * True from the moment a batch is appended until the next main-thread pass, so a burst of
     * scroll events cannot add several batches before the list has been laid out again.
     */
    private boolean episodeBatchUpdatePending;
    private Dialog resumePlaybackDialog;
    /**
     * Incremented by each details or episode request and by onDestroy. A callback only acts if the
     * number it captured still matches, so starting either kind of request voids any older pending
     * callback of both kinds.
     */
    private int requestGeneration;
    /**
     * Set while a history lookup or stream resolution is running; both entry points return early
     * while it is set, so repeated taps start nothing extra.
     */
    private boolean resolvingPlayback;
    private Dialog streamLoadingDialog;

    /**
     * Copies the item's fields into extras so the activity can redraw the header before the
     * network load finishes; readMedia reverses this.
     */
    public static Intent createIntent(Context context, MediaItem media) {
        Intent intent = new Intent(context, MediaDetailActivity.class);
        intent.putExtra(EXTRA_ID, media.getId());
        intent.putExtra(EXTRA_TITLE, media.getTitle());
        intent.putExtra(EXTRA_OVERVIEW, media.getOverview());
        intent.putExtra(EXTRA_POSTER, media.getPosterPath());
        intent.putExtra(EXTRA_BACKDROP, media.getBackdropPath());
        intent.putExtra(EXTRA_RELEASE_DATE, media.getReleaseDate());
        intent.putExtra(EXTRA_TYPE, media.getMediaType());
        intent.putExtra(EXTRA_RATING, media.getRating());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing id extra reads as 0 and fails this check, so the activity closes before it
        // inflates any layout.
        media = readMedia();
        if (media.getId() <= 0) {
            finish();
            return;
        }

        binding = ActivityMediaDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The repository must exist before loadContent runs below. It receives the first
        // configured app locale.
        repository = new TmdbRepository(this, getAppLocale());
        applyBoldTypography();
        // Creates the first resolver now, so a tap on Watch Now does not hit the null guard in
        // resolveAndPlay.
        rebuildStreamResolver();

        episodeAdapter = new EpisodeAdapter(this::playEpisode);
        binding.detailEpisodes.setLayoutManager(new LinearLayoutManager(this));
        binding.detailEpisodes.setAdapter(episodeAdapter);
        // Without an item animator, appended batches and watched-progress updates appear at once
        // rather than animated.
        binding.detailEpisodes.setItemAnimator(null);
        // The cast picks the NestedScrollView listener overload, since a bare method reference
        // would be ambiguous against View's own setOnScrollChangeListener.
        binding.detailScroll.setOnScrollChangeListener(
                (NestedScrollView.OnScrollChangeListener) this::onDetailScrollChanged);
        actorAdapter = new ActorAdapter(this::openActor);
        binding.detailCast.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        binding.detailCast.setAdapter(actorAdapter);
        binding.detailCast.setItemAnimator(null);
        relatedAdapter = new MediaPosterAdapter(this::openRelatedMedia);
        binding.detailRelated.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        binding.detailRelated.setAdapter(relatedAdapter);
        binding.detailRelatedTitle.setVisibility(View.GONE);
        binding.detailRelated.setVisibility(View.GONE);

        binding.detailBack.setOnClickListener(view -> finish());
        binding.detailRetry.setOnClickListener(view -> loadContent());
        binding.detailWatchNow.setOnClickListener(view -> handleWatchNow());
        binding.detailFavorite.setOnClickListener(view -> toggleWatchlist());
        // Sets the list button from the intent copy of the media right away, before the details
        // load returns.
        updateWatchlistButton();
        loadContent();
    }

    /**
     * Applies the bold font to the title and section headers and the button font to the three
     * buttons. If the bold font cannot be loaded, nothing is changed.
     */
    private void applyBoldTypography() {
        Typeface bold = ResourcesCompat.getFont(this, R.font.euclid_circular_a_bold);
        Typeface button = ResourcesCompat.getFont(this, R.font.buttonfont);
        if (bold == null) {
            return;
        }
        binding.detailTitle.setTypeface(bold, Typeface.BOLD);
        binding.detailWatchNow.setTypeface(button, Typeface.NORMAL);
        binding.detailFavorite.setTypeface(button, Typeface.NORMAL);
        binding.detailEpisodesTitle.setTypeface(bold, Typeface.BOLD);
        binding.detailStudiosTitle.setTypeface(bold, Typeface.BOLD);
        binding.detailCastTitle.setTypeface(bold, Typeface.BOLD);
        binding.detailRelatedTitle.setTypeface(bold, Typeface.BOLD);
        binding.detailRetry.setTypeface(button, Typeface.NORMAL);
    }

    private MediaItem readMedia() {
        Intent intent = getIntent();
        // Any type value other than exactly "tv", including a missing extra, is treated as a
        // movie.
        String mediaType = "tv".equals(intent.getStringExtra(EXTRA_TYPE)) ? "tv" : "movie";
        return new MediaItem(
                intent.getIntExtra(EXTRA_ID, 0),
                safeString(intent.getStringExtra(EXTRA_TITLE)),
                safeString(intent.getStringExtra(EXTRA_OVERVIEW)),
                safeString(intent.getStringExtra(EXTRA_POSTER)),
                safeString(intent.getStringExtra(EXTRA_BACKDROP)),
                safeString(intent.getStringExtra(EXTRA_RELEASE_DATE)),
                mediaType,
                intent.getDoubleExtra(EXTRA_RATING, 0.0)
        );
    }

    /**
     * Hides the content and error views and shows the spinner while the details load. The Retry
     * button calls this again, and the new generation makes any earlier pending response ignored.
     */
    private void loadContent() {
        int generation = ++requestGeneration;
        binding.detailProgress.setVisibility(View.VISIBLE);
        binding.detailErrorState.setVisibility(View.GONE);
        binding.detailScroll.setVisibility(View.INVISIBLE);
        repository.loadDetails(
                media.getId(),
                media.getMediaType(),
                new TmdbRepository.ResultCallback<MediaDetails>() {
                    @Override
                    public void onSuccess(MediaDetails details) {
                        if (!isCurrent(generation)) {
                            return;
                        }
                        // Replaces the intent copy so that later playback, history and watchlist
                        // calls use the fetched fields.
                        media = details.getMedia();
                        binding.detailProgress.setVisibility(View.GONE);
                        binding.detailScroll.setVisibility(View.VISIBLE);
                        renderDetails(details);
                        // Recommendations are requested only after the details succeed, and they
                        // use the same generation.
                        loadRelated(generation);
                    }

                    @Override
                    public void onError(Exception error) {
                        if (!isCurrent(generation)) {
                            return;
                        }
                        binding.detailProgress.setVisibility(View.GONE);
                        binding.detailErrorState.setVisibility(View.VISIBLE);
                    }
                }
        );
    }

    private void renderDetails(MediaDetails details) {
        MediaItem item = details.getMedia();
        binding.detailTitle.setText(item.getTitle());
        binding.detailTagline.setText(details.getTagline());
        // The tagline row is collapsed when it is empty, so it leaves no blank gap.
        binding.detailTagline.setVisibility(TextUtils.isEmpty(details.getTagline()) ? View.GONE : View.VISIBLE);
        binding.detailOverview.setText(TextUtils.isEmpty(item.getOverview())
                ? getString(R.string.detail_no_overview)
                : item.getOverview());
        binding.detailGenres.setText(TextUtils.isEmpty(details.getGenres())
                ? getString(R.string.detail_genres_unknown)
                : details.getGenres());
        boolean series = "tv".equals(item.getMediaType());
        binding.detailRelatedTitle.setText(series
                ? R.string.detail_related_series
                : R.string.detail_related_movies);
        String extraMeta;
        if (series) {
            int seasonCount = details.getSeasonCount();
            // A series shows a pluralised season count; a movie shows its runtime only when it is
            // positive. A runtime of 0 gives an empty string, which joinNonEmpty then skips.
            extraMeta = getResources().getQuantityString(R.plurals.detail_season_count, seasonCount, seasonCount);
        } else {
            int runtime = details.getRuntimeMinutes();
            extraMeta = runtime > 0 ? getString(R.string.detail_runtime_minutes, runtime) : "";
        }
        // For example, a rating string, a year of "2019" and an empty runtime join into just the
        // rating and the year, with one separator between them.
        binding.detailMeta.setText(joinNonEmpty(
                getString(R.string.detail_rating, item.getRating()),
                item.getYear(),
                extraMeta
        ));
        binding.detailInfo.setText(getString(
                R.string.detail_info_format,
                displayValue(item.getReleaseDate()),
                displayValue(details.getStatus()),
                displayValue(details.getOriginalLanguage())
        ));
        renderStudios(details.getStudios());
        actorAdapter.submitList(details.getCast());
        binding.detailCastContainer.setVisibility(details.getCast().isEmpty() ? View.GONE : View.VISIBLE);
        // When there is no backdrop path, the poster path fills the wide header image instead.
        String backdropPath = TextUtils.isEmpty(item.getBackdropPath()) ? item.getPosterPath() : item.getBackdropPath();
        RemoteImageLoader.getInstance().load(
                TmdbClient.imageUrl("https://image.tmdb.org/t/p/w780", backdropPath),
                binding.detailBackdrop
        );
        RemoteImageLoader.getInstance().load(
                TmdbClient.imageUrl("https://image.tmdb.org/t/p/w342", item.getPosterPath()),
                binding.detailPoster
        );
        binding.detailPoster.setContentDescription(item.getTitle());
        updateWatchlistButton();

        // The season list is kept for the series player intent, which receives it along with the
        // chosen season and episode.
        availableSeasons.clear();
        availableSeasons.addAll(details.getSeasons());
        // The season picker appears only for a series that reports at least one season; for a
        // movie, or for a series with none, it is hidden.
        if (series && !availableSeasons.isEmpty()) {
            setupSeasons(details.getSeasons());
        } else {
            binding.detailSeasonContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the spinner with the seasons. A Spinner reports its initial selection once it is laid
     * out, so the first season's episodes load without a tap, and each later pick reloads the
     * list.
     */
    private void setupSeasons(List<SeasonItem> seasons) {
        binding.detailSeasonContainer.setVisibility(View.VISIBLE);
        ArrayAdapter<SeasonItem> adapter = new ArrayAdapter<>(this, R.layout.item_season_spinner, seasons);
        adapter.setDropDownViewResource(R.layout.item_season_dropdown);
        binding.detailSeasonSpinner.setAdapter(adapter);
        binding.detailSeasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadEpisodes(seasons.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void renderStudios(List<StudioItem> studios) {
        // Clears old chips first, so rendering again after Retry does not duplicate them.
        binding.detailStudios.removeAllViews();
        binding.detailStudiosContainer.setVisibility(
                studios.isEmpty() ? View.GONE : View.VISIBLE
        );

        Typeface buttonFont = ResourcesCompat.getFont(this, R.font.buttonfont);
        for (StudioItem studio : studios) {
            Chip chip = new Chip(this);
            chip.setText(studio.getName());
            chip.setTextColor(Color.WHITE);
            chip.setTextSize(12f);
            chip.setTypeface(buttonFont, Typeface.NORMAL);
            chip.setCheckable(false);
            chip.setEnsureMinTouchTargetSize(true);
            chip.setChipBackgroundColor(ColorStateList.valueOf(Color.rgb(32, 32, 34)));
            chip.setChipStrokeColor(ColorStateList.valueOf(Color.argb(72, 255, 255, 255)));
            // Stroke width in pixels derived from 1dp by the dp helper.
            chip.setChipStrokeWidth(dp(1));
            chip.setRippleColor(ColorStateList.valueOf(Color.argb(72, 255, 75, 18)));
            // Each chip opens the studio screen with that studio's id and name, captured per
            // iteration.
            chip.setOnClickListener(
                    view -> startActivity(
                            StudioDetailsActivity.createIntent(
                                    this,
                                    studio.getId(),
                                    studio.getName()
                            )
                    )
            );
            binding.detailStudios.addView(chip);
        }
    }

    private void loadEpisodes(SeasonItem season) {
        // Recorded before the request so that refreshEpisodeProgress and episodeForProgress can
        // tell whether a callback still matches the season on screen.
        currentSeasonNumber = season.getNumber();
        int generation = ++requestGeneration;
        // Clears the old season's rows and batch state first, so episodes from two seasons are
        // never mixed.
        resetEpisodeList();
        binding.detailEpisodesStatus.setVisibility(View.GONE);
        binding.detailEpisodesProgress.setVisibility(View.VISIBLE);
        repository.loadSeasonEpisodes(
                media.getId(),
                season.getNumber(),
                new TmdbRepository.ResultCallback<List<EpisodeItem>>() {
                    @Override
                    public void onSuccess(List<EpisodeItem> episodes) {
                        if (!isCurrent(generation)) {
                            return;
                        }
                        binding.detailEpisodesProgress.setVisibility(View.GONE);
                        if (episodes.isEmpty()) {
                            showEpisodeStatus(R.string.detail_no_episodes);
                        } else {
                            seasonEpisodes.addAll(episodes);
                            // Watched progress is requested separately; rows can appear first and
                            // be marked once the history lookup returns.
                            refreshEpisodeProgress(season.getNumber());
                            appendNextEpisodeBatch();
                        }
                    }

                    @Override
                    public void onError(Exception error) {
                        if (!isCurrent(generation)) {
                            return;
                        }
                        binding.detailEpisodesProgress.setVisibility(View.GONE);
                        showEpisodeStatus(R.string.detail_episode_error);
                    }
                }
        );
    }

    /**
     * Loads saved progress for the season and hands it to the adapter. The result is dropped if
     * the activity was destroyed or another season was chosen while the lookup ran.
     */
    private void refreshEpisodeProgress(int seasonNumber) {
        PlaybackHistoryStore.getSeason(
                this,
                media.getId(),
                seasonNumber,
                progress -> {
                    if (binding == null || currentSeasonNumber != seasonNumber) {
                        return;
                    }
                    episodeAdapter.setWatchedProgress(progress);
                }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on each return to the screen, for example after the player closes, so the
        // Watch Now label and watched marks reflect progress saved there.
        refreshPlaybackCta();
        updateWatchlistButton();
        // Zero means no season has loaded yet, which is always the case for a movie, so there is
        // nothing to refresh.
        if (currentSeasonNumber > 0 && episodeAdapter != null) {
            refreshEpisodeProgress(currentSeasonNumber);
        }
    }

    private void resetEpisodeList() {
        seasonEpisodes.clear();
        displayedEpisodeCount = 0;
        episodeBatchUpdatePending = false;
        episodeAdapter.submitList(Collections.emptyList());
        // Puts the list back at the top so a new season does not open at the old scroll offset.
        binding.detailEpisodes.scrollToPosition(0);
        binding.detailEpisodes.setVisibility(View.GONE);
        binding.detailEpisodesLoadMore.setVisibility(View.GONE);
    }

    private void onDetailScrollChanged(
            NestedScrollView scrollView,
            int scrollX,
            int scrollY,
            int oldScrollX,
            int oldScrollY
    ) {
        // Only downward scrolls count, and only while the load-more view is visible and no batch
        // is still settling.
        if (scrollY <= oldScrollY
                || episodeBatchUpdatePending
                || binding.detailEpisodesLoadMore.getVisibility() != View.VISIBLE) {
            return;
        }

        // Converts the load-more view's bounds into the scroll view's content coordinates so they
        // compare directly with scrollY.
        binding.detailEpisodesLoadMore.getDrawingRect(episodeLoadMoreBounds);
        scrollView.offsetDescendantRectToMyCoords(
                binding.detailEpisodesLoadMore,
                episodeLoadMoreBounds
        );
        // For example, with a 900px tall viewport at scrollY 1200, the viewport bottom is 2100 and
        // the preload distance is 300, so the next batch loads once the load-more view's top is at
        // or above 2400.
        int viewportBottom = scrollY + scrollView.getHeight();
        int preloadDistance = scrollView.getHeight() / 3;
        if (viewportBottom >= episodeLoadMoreBounds.top - preloadDistance) {
            appendNextEpisodeBatch();
        }
    }

    private void appendNextEpisodeBatch() {
        // Does nothing while a batch is settling, or once every episode is shown; this also covers
        // an empty season.
        if (episodeBatchUpdatePending || displayedEpisodeCount >= seasonEpisodes.size()) {
            return;
        }

        episodeBatchUpdatePending = true;
        // Caps the batch at the list size. With 20 episodes and 16 shown, only 4 more are added
        // and nextCount becomes 20.
        int nextCount = Math.min(displayedEpisodeCount + EPISODE_BATCH_SIZE, seasonEpisodes.size());
        episodeAdapter.appendItems(seasonEpisodes.subList(displayedEpisodeCount, nextCount));
        displayedEpisodeCount = nextCount;
        binding.detailEpisodes.setVisibility(View.VISIBLE);
        // The load-more view stays visible only while episodes remain hidden; when it is gone, the
        // scroll listener stops appending.
        binding.detailEpisodesLoadMore.setVisibility(
                displayedEpisodeCount < seasonEpisodes.size() ? View.VISIBLE : View.GONE
        );
        // Clears the pending flag on the next main-thread pass, after the added rows have been
        // laid out. The binding check skips the reset once the activity is destroyed.
        binding.detailEpisodes.post(() -> {
            if (binding != null) {
                episodeBatchUpdatePending = false;
            }
        });
    }

    private void loadRelated(int detailGeneration) {
        repository.loadRecommendations(
                media.getId(),
                media.getMediaType(),
                new TmdbRepository.ResultCallback<List<MediaItem>>() {
                    @Override
                    public void onSuccess(List<MediaItem> items) {
                        // Unlike the detail and episode callbacks, this one does not use
                        // isCurrent, so a season load that starts afterwards does not hide the
                        // recommendations.
                        if (binding == null || detailGeneration > requestGeneration) {
                            return;
                        }
                        relatedAdapter.submitList(items);
                        // The title and the row share one visibility, so an empty result hides the
                        // whole section.
                        int visibility = items.isEmpty() ? View.GONE : View.VISIBLE;
                        binding.detailRelatedTitle.setVisibility(visibility);
                        binding.detailRelated.setVisibility(visibility);
                    }

                    @Override
                    public void onError(Exception error) {
                        // Recommendation errors are ignored.
                    }
                }
        );
    }

    private void showEpisodeStatus(int message) {
        binding.detailEpisodesStatus.setText(message);
        binding.detailEpisodesStatus.setVisibility(View.VISIBLE);
    }

    private void handleWatchNow() {
        if ("tv".equals(media.getMediaType())) {
            // For a series, Watch Now resumes the saved episode when there is resumable progress.
            // Without it, the button only scrolls to the season picker when one is shown.
            if (latestPlaybackProgress != null && latestPlaybackProgress.canResume()) {
                EpisodeItem episode = episodeForProgress(latestPlaybackProgress);
                // The saved season is played. The listed season stays as it is, so the episode
                // number is not paired with whichever season the spinner last loaded.
                playEpisode(episode, latestPlaybackProgress.seasonNumber);
                return;
            }
            if (binding.detailSeasonContainer.getVisibility() == View.VISIBLE) {
                scrollToEpisodes();
            }
            return;
        }
        // Movies pass no episode; currentSeasonNumber is still 0 here because only loadEpisodes
        // sets it.
        resolveAndPlay(media.getTitle(), null, currentSeasonNumber);
    }

    private EpisodeItem episodeForProgress(PlaybackProgressEntity progress) {
        if (currentSeasonNumber == progress.seasonNumber) {
            for (EpisodeItem episode : seasonEpisodes) {
                if (episode.getNumber() == progress.episodeNumber) {
                    return episode;
                }
            }
        }
        return new EpisodeItem(
                progress.episodeNumber,
                getString(R.string.anime_episode_number, progress.episodeNumber),
                "",
                "",
                "",
                0
        );
    }

    /**
     * Looks up the newest saved progress for this title and sets the button to one of three
     * labels: watch now, a season-and-episode resume label for a series, or continue playing for a
     * movie.
     */
    private void refreshPlaybackCta() {
        if (binding == null || media == null) {
            return;
        }
        PlaybackHistoryStore.getLatest(
                this,
                media.getId(),
                media.getMediaType(),
                progress -> {
                    if (binding == null) {
                        return;
                    }
                    latestPlaybackProgress = progress != null && progress.canResume()
                            ? progress : null;
                    if (latestPlaybackProgress == null) {
                        binding.detailWatchNow.setText(R.string.movies_watch_now);
                    } else if ("tv".equals(media.getMediaType())) {
                        binding.detailWatchNow.setText(getString(
                                R.string.series_resume_episode,
                                progress.seasonNumber,
                                progress.episodeNumber
                        ));
                    } else {
                        binding.detailWatchNow.setText(R.string.movies_continue_playing);
                    }
                }
        );
    }

    /**
     * Used by episode rows, which belong to the currently loaded season.
     */
    private void playEpisode(EpisodeItem episode) {
        playEpisode(episode, currentSeasonNumber);
    }

    private void playEpisode(EpisodeItem episode, int seasonNumber) {
        // Builds the player title from the show title, the season, the episode number and the
        // episode title, joined by bullets.
        String playerTitle = media.getTitle()
                + "  •  S" + seasonNumber
                + " E" + episode.getNumber()
                + "  •  " + episode.getTitle();
        resolveAndPlay(playerTitle, episode, seasonNumber);
    }

    /**
     * The season is passed in before the async lookup, so a season change during the lookup
     * cannot alter which season is resumed or played.
     */
    private void resolveAndPlay(
            String playerTitle,
            EpisodeItem episodeItem,
            int playbackSeason
    ) {
        // Checks saved progress for the exact movie or episode first. The flag is cleared when the
        // lookup returns, so resolveAndPlayFrom's own guard passes afterwards.
        if (resolvingPlayback || streamResolver == null) {
            return;
        }
        resolvingPlayback = true;
        int episodeNumber = episodeItem == null ? 0 : episodeItem.getNumber();
        // The history key's type follows from whether an episode was given, and a movie uses
        // episode number 0.
        String mediaType = episodeItem == null ? "movie" : "tv";
        PlaybackHistoryStore.get(
                this,
                media.getId(),
                mediaType,
                playbackSeason,
                episodeNumber,
                progress -> {
                    resolvingPlayback = false;
                    if (binding == null) {
                        return;
                    }
                    // With no resumable progress the stream resolves from the start; otherwise the
                    // user picks a start point in the dialog.
                    if (progress == null || !progress.canResume()) {
                        resolveAndPlayFrom(
                                playerTitle,
                                episodeItem,
                                playbackSeason,
                                0L
                        );
                        return;
                    }
                    showResumeDialog(playerTitle, episodeItem, playbackSeason, progress);
                }
        );
    }

    private void showResumeDialog(
            String playerTitle,
            EpisodeItem episodeItem,
            int playbackSeason,
            PlaybackProgressEntity progress
    ) {
        // Dismisses any earlier dialog so only one resume prompt is open and tracked.
        if (resumePlaybackDialog != null) {
            resumePlaybackDialog.dismiss();
        }
        // The first action passed starts playback at 0; the second starts at the saved position.
        resumePlaybackDialog = QuavatecResumeDialog.show(
                this,
                progress,
                formatPosition(progress.positionMs),
                () -> resolveAndPlayFrom(
                        playerTitle,
                        episodeItem,
                        playbackSeason,
                        0L
                ),
                () -> resolveAndPlayFrom(
                        playerTitle,
                        episodeItem,
                        playbackSeason,
                        progress.positionMs
                )
        );
    }

    /**
     * Formats a position as hours and zero-padded minutes, dropping seconds. For example,
     * 5,430,000 ms is 90 minutes, which gives "1:30". Negative input is treated as 0.
     */
    private String formatPosition(long positionMs) {
        long totalMinutes = Math.max(0L, positionMs) / 60_000L;
        return String.format(
                Locale.getDefault(),
                "%d:%02d",
                totalMinutes / 60L,
                totalMinutes % 60L
        );
    }

    private void resolveAndPlayFrom(
            String playerTitle,
            EpisodeItem episodeItem,
            int playbackSeason,
            long startPositionMs
    ) {
        if (resolvingPlayback || streamResolver == null) {
            return;
        }
        resolvingPlayback = true;
        // Disables the button and shows a loading dialog for the whole resolve step; both success
        // and error paths undo this.
        binding.detailWatchNow.setEnabled(false);
        streamLoadingDialog = StreamLoadingDialog.show(
                this,
                episodeItem == null
                        ? R.string.player_finding_movie_streams
                        : R.string.player_finding_episode_streams
        );
        // Refreshes QuavatecCodeManager first, then rebuilds the resolver so it is created with
        // the hasLongTermPremiumPass value as it stands after the refresh.
        QuavatecCodeManager.refresh(
                this,
                result -> {
                    if (binding == null) {
                        return;
                    }
                    rebuildStreamResolver();
                    resolveWithCurrentEntitlement(
                            playerTitle,
                            episodeItem,
                            playbackSeason,
                            startPositionMs
                    );
                }
        );
    }

    private void resolveWithCurrentEntitlement(
            String playerTitle,
            EpisodeItem episodeItem,
            int playbackSeason,
            long startPositionMs
    ) {
        MovieStreamResolver.Callback callback =
                new MovieStreamResolver.Callback() {
                    @Override
                    public void onSuccess(
                            MovieStreamResolver.PlaybackSources sources
                    ) {
                        // The flag is cleared before the destroyed check, so it never stays set,
                        // even if the screen is gone.
                        resolvingPlayback = false;
                        if (binding == null) {
                            return;
                        }
                        StreamLoadingDialog.dismiss(streamLoadingDialog);
                        streamLoadingDialog = null;
                        binding.detailWatchNow.setEnabled(true);
                        String posterUrl = TmdbClient.imageUrl(
                                "https://image.tmdb.org/t/p/w342",
                                media.getPosterPath()
                        );
                        // A movie gets a plain player intent; an episode gets the series intent,
                        // which also carries the show id, the season list and the season and
                        // episode numbers.
                        Intent intent = episodeItem == null
                                ? StreamDebugPlayerActivity.createIntent(
                                MediaDetailActivity.this,
                                playerTitle,
                                sources,
                                posterUrl
                        )
                                : StreamDebugPlayerActivity.createSeriesIntent(
                                MediaDetailActivity.this,
                                media.getId(),
                                media.getTitle(),
                                playerTitle,
                                sources,
                                posterUrl,
                                availableSeasons,
                                playbackSeason,
                                episodeItem.getNumber()
                        );
                        // Attaches the history key and start position to the intent, together with
                        // the title and artwork. The values match those used in the earlier
                        // PlaybackHistoryStore.get lookup.
                        PlaybackHistoryStore.attach(
                                intent,
                                media.getId(),
                                episodeItem == null ? "movie" : "tv",
                                playbackSeason,
                                episodeItem == null ? 0 : episodeItem.getNumber(),
                                startPositionMs,
                                media.getTitle(),
                                media.getPosterPath(),
                                media.getBackdropPath()
                        );
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Exception error) {
                        resolvingPlayback = false;
                        if (binding == null) {
                            return;
                        }
                        StreamLoadingDialog.dismiss(streamLoadingDialog);
                        streamLoadingDialog = null;
                        binding.detailWatchNow.setEnabled(true);
                        Toast.makeText(
                                MediaDetailActivity.this,
                                R.string.player_no_playable_stream,
                                Toast.LENGTH_LONG
                        ).show();
                    }
                };
        // The episode lookup uses playbackSeason, which was fixed when playback started, rather
        // than the season now shown in the spinner.
        if (episodeItem == null) {
            streamResolver.resolveMovie(media.getId(), callback);
        } else {
            streamResolver.resolveEpisode(
                    media.getId(),
                    playbackSeason,
                    episodeItem.getNumber(),
                    callback
            );
        }
    }

    /**
     * Shuts down the old resolver before replacing it, so at most one instance is held. Each new
     * one takes the app locale, the default subtitle language and the current pass flag.
     */
    private void rebuildStreamResolver() {
        if (streamResolver != null) {
            streamResolver.shutdown();
        }
        streamResolver = new MovieStreamResolver(
                this,
                getAppLocale(),
                SubtitlePreferences.getDefaultLanguage(this),
                QuavatecCodeManager.hasLongTermPremiumPass(this)
        );
    }

    private void scrollToEpisodes() {
        View target = binding.detailSeasonContainer;
        // Posted so that layout has run and the season container's position can be measured; the
        // check inside covers a destroyed screen or a container hidden since.
        binding.detailScroll.post(() -> {
            if (binding == null || target.getVisibility() != View.VISIBLE) {
                return;
            }
            Rect targetBounds = new Rect();
            target.getDrawingRect(targetBounds);
            // Converts the container's bounds into scroll content coordinates, so its top can be
            // used directly as the scroll target.
            binding.detailScroll.offsetDescendantRectToMyCoords(target, targetBounds);
            binding.detailScroll.smoothScrollTo(0, targetBounds.top);
        });
    }

    private void openRelatedMedia(MediaItem item) {
        // Opens another instance of this screen for the tapped recommendation.
        startActivity(createIntent(this, item));
    }

    private void openActor(ActorItem actor) {
        startActivity(ViewAllMediaActivity.createPersonIntent(this, actor));
    }

    private void toggleWatchlist() {
        // The new state is the opposite of what the store holds now, and the toast reports which
        // way it went.
        boolean added = !WatchlistStore.isWatchlisted(this, media);
        WatchlistStore.setWatchlisted(this, media, added);
        updateWatchlistButton();
        Toast.makeText(
                this,
                added
                        ? R.string.detail_my_list_added
                        : R.string.detail_my_list_removed,
                Toast.LENGTH_SHORT
        ).show();
    }

    /**
     * The label never changes; only the icon shows whether the title is on the list. The null
     * checks let this run safely before the binding exists or after destroy.
     */
    private void updateWatchlistButton() {
        if (binding == null || media == null) {
            return;
        }
        boolean added = WatchlistStore.isWatchlisted(this, media);
        binding.detailFavorite.setText(R.string.detail_my_list);
        binding.detailFavorite.setIconResource(
                added ? R.drawable.ic_check_list : R.drawable.ic_add_to_list
        );
    }

    /**
     * Replaces an empty or null value with the localized unknown text for the info line.
     */
    private String displayValue(String value) {
        return TextUtils.isEmpty(value) ? getString(R.string.detail_unknown) : value;
    }

    private String joinNonEmpty(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            // Skips empty parts and a lone dash placeholder, so no separator is left dangling or
            // doubled.
            if (TextUtils.isEmpty(part) || "—".equals(part)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append("  •  ");
            }
            builder.append(part);
        }
        return builder.toString();
    }

    private String safeString(String value) {
        return value == null ? "" : value;
    }

    /**
     * Converts dp to pixels with rounding. For example, on a density of 2.75, dp(1) gives 3.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Uses the first locale in the current configuration and falls back to the JVM default if none
     * is present.
     */
    private Locale getAppLocale() {
        Locale locale = ConfigurationCompat.getLocales(
                getResources().getConfiguration()
        ).get(0);
        return locale == null ? Locale.getDefault() : locale;
    }

    /**
     * A callback is current only while the activity is alive and no newer request, or onDestroy,
     * has changed the counter.
     */
    private boolean isCurrent(int generation) {
        return binding != null && generation == requestGeneration;
    }

    @Override
    protected void onDestroy() {
        // Moving the counter on voids every pending details and episode callback before teardown.
        requestGeneration++;
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        streamLoadingDialog = null;
        if (resumePlaybackDialog != null) {
            resumePlaybackDialog.dismiss();
        }
        resumePlaybackDialog = null;
        if (repository != null) {
            repository.shutdown();
            repository = null;
        }
        if (streamResolver != null) {
            streamResolver.shutdown();
            streamResolver = null;
        }
        // A null binding is the destroyed marker that every async callback checks before touching
        // views.
        binding = null;
        super.onDestroy();
    }
}
