/*
 * Shows one anime's details screen, looked up by the slug in the launching intent, and starts
 * playback of its episodes. loadDetails asks AnimeRepository for details, and render fills the
 * header, description, episode list and related titles, all in one pass. An episode tap goes
 * through playEpisode, which may offer a resume dialog. resolveEpisode then fetches a repository
 * stream and extractor sources, and resolveMegaPlaySources merges them into parallel lists for
 * AnimePlayerActivity. The requestGeneration counter, the resolvingPlayback flag and a binding set
 * to null in onDestroy make late async callbacks do nothing.
 */
package com.quavatec.voltratv.tv;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatec.voltratv.history.PlaybackHistoryStore;
import com.quavatec.voltratv.history.PlaybackProgressEntity;
import com.quavatec.voltratv.playback.MegaPlayAnimeExtractor;
import com.quavatec.voltratv.player.QuavatecResumeDialog;
import com.quavatec.voltratv.tv.anime.AnimeAdapter;
import com.quavatec.voltratv.tv.anime.AnimeEpisode;
import com.quavatec.voltratv.tv.anime.AnimeEpisodeAdapter;
import com.quavatec.voltratv.tv.anime.AnimeItem;
import com.quavatec.voltratv.tv.anime.AnimeRepository;
import com.quavatec.voltratv.tv.databinding.ActivityAnimeDetailsBinding;
import com.quavatec.voltratv.tv.movies.MediaItem;
import com.quavatec.voltratv.tv.movies.RemoteImageLoader;
import com.quavatec.voltratv.tv.movies.WatchlistStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class AnimeDetailsActivity extends AppCompatActivity {
    /**
     * Intent extra key holding the anime slug, which every details and playback lookup is keyed
     * on.
     */
    private static final String EXTRA_SLUG = "anime_slug";
    /**
     * Optional intent extra holding an episode number to start automatically once details load; it
     * is removed after one use.
     */
    private static final String EXTRA_RESUME_EPISODE = "anime_resume_episode";
    /**
     * Page size for the episode range spinner; for example, 120 episodes become three ranges:
     * 1–50, 51–100 and 101–120.
     */
    private static final int EPISODES_PER_RANGE = 50;

    private ActivityAnimeDetailsBinding binding;
    private AnimeRepository repository;
    private MegaPlayAnimeExtractor megaPlayExtractor;
    private AnimeEpisodeAdapter episodeAdapter;
    private AnimeAdapter relatedAdapter;
    private MediaItem watchlistItem;
    private PlaybackProgressEntity latestAnimeProgress;
    /**
     * Full episode list from the last render; the adapter only ever gets copies of slices of it.
     */
    private final List<AnimeEpisode> episodes = new ArrayList<>();
    private boolean descriptionExpanded;
    /**
     * True when the title is played as a single item, so the episode list is hidden and Watch Now
     * plays the first entry.
     */
    private boolean movieContent;
    /**
     * Set while streams are being resolved so that repeated taps cannot start a second resolution
     * or a second loading dialog.
     */
    private boolean resolvingPlayback;
    private Dialog streamLoadingDialog;
    private Dialog resumePlaybackDialog;
    /**
     * Stays empty until render runs; playEpisode and resolveEpisode refuse to act while it is
     * empty.
     */
    private String currentAnimeId = "";
    /**
     * The AniList id if positive, otherwise the MAL id; a value of 0 or less means the extractor
     * fallback is skipped when the repository fails.
     */
    private int currentMegaPlayId;
    /**
     * Incremented by each loadDetails call and by onDestroy; a details callback only applies if
     * its captured value still matches.
     */
    private int requestGeneration;

    public static Intent createIntent(Context context, String slug) {
        return new Intent(context, AnimeDetailsActivity.class)
                .putExtra(EXTRA_SLUG, slug);
    }

    /**
     * Same as createIntent, but render will auto-play the given episode number if the loaded list
     * contains it.
     */
    public static Intent createContinueIntent(Context context, String slug, int episodeNumber) {
        return createIntent(context, slug).putExtra(EXTRA_RESUME_EPISODE, episodeNumber);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAnimeDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        repository = new AnimeRepository(this);
        megaPlayExtractor = new MegaPlayAnimeExtractor(this);

        // Clicking an episode plays it, and a focus change scrolls the outer scroll view so the
        // focused row stays clear of the edges.
        episodeAdapter = new AnimeEpisodeAdapter(this::playEpisode, this::keepEpisodeVisible);
        binding.animeDetailEpisodes.setLayoutManager(new LinearLayoutManager(this));
        binding.animeDetailEpisodes.setAdapter(episodeAdapter);
        // Animations are turned off, so swapping episode ranges or watched percentages redraws
        // rows in place.
        binding.animeDetailEpisodes.setItemAnimator(null);

        relatedAdapter = new AnimeAdapter(this::openRelatedAnime, false);
        binding.animeDetailRelated.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.animeDetailRelated.setAdapter(relatedAdapter);
        binding.animeDetailRelated.setItemAnimator(null);

        binding.animeDetailBack.setOnClickListener(view -> finish());
        binding.animeDetailRetry.setOnClickListener(view -> loadDetails());
        binding.animeDetailFavorite.setOnClickListener(view -> toggleWatchlist());
        binding.animeDetailWatch.setOnClickListener(view -> onWatchNowClicked());
        binding.animeDetailReadMore.setOnClickListener(view -> toggleDescription());
        // The first load; the retry button calls the same method again later.
        loadDetails();
    }

    private void loadDetails() {
        String slug = getIntent().getStringExtra(EXTRA_SLUG);
        // With no slug there is nothing to request, so the error view is shown at once.
        if (TextUtils.isEmpty(slug)) {
            showError();
            return;
        }
        // Capturing the new generation makes any response from an earlier request, such as one
        // before a retry, be ignored.
        int generation = ++requestGeneration;
        binding.animeDetailProgress.setVisibility(View.VISIBLE);
        binding.animeDetailError.setVisibility(View.GONE);
        binding.animeDetailScroll.setVisibility(View.GONE);
        repository.loadDetails(slug, new AnimeRepository.ResultCallback<AnimeRepository.Details>() {
            @Override
            public void onSuccess(AnimeRepository.Details details) {
                if (isCurrent(generation)) {
                    render(details);
                }
            }

            @Override
            public void onError(Exception error) {
                if (isCurrent(generation)) {
                    showError();
                }
            }
        });
    }

    private void render(AnimeRepository.Details details) {
        AnimeItem anime = details.getAnime();
        currentAnimeId = anime.getSlug();
        // Example: AniList id 0 and MAL id 5 gives 5; if both are 0, the extractor cannot be used.
        currentMegaPlayId = anime.getAnilistId() > 0 ? anime.getAnilistId() : anime.getMalId();
        binding.animeDetailProgress.setVisibility(View.GONE);
        binding.animeDetailTitle.setText(anime.getTitle());
        binding.animeDetailJapanese.setText(anime.getJapaneseTitle());
        binding.animeDetailJapanese.setVisibility(anime.getJapaneseTitle().isEmpty() ? View.GONE : View.VISIBLE);
        binding.animeDetailMeta.setText(buildMeta(anime, details.getEpisodes().size()));
        configureDescription(anime.getOverview());
        RemoteImageLoader.getInstance().load(anime.getBackdropUrl(), binding.animeDetailBackdrop);
        RemoteImageLoader.getInstance().load(anime.getPosterUrl(), binding.animeDetailPoster);

        watchlistItem = toWatchlistItem(anime);
        updateWatchlistButton();

        episodes.clear();
        episodes.addAll(details.getEpisodes());
        // Example: type "Movie" sets the flag only if the repository's isMovie says so; an empty
        // type with exactly one episode also counts as a movie.
        movieContent = anime.isMovie()
                || (TextUtils.isEmpty(anime.getType()) && episodes.size() == 1);
        boolean hasEpisodes = !episodes.isEmpty();
        boolean showEpisodes = hasEpisodes && !movieContent;
        binding.animeDetailEpisodesTitle.setVisibility(showEpisodes ? View.VISIBLE : View.GONE);
        binding.animeDetailEpisodes.setVisibility(showEpisodes ? View.VISIBLE : View.GONE);
        // Watch Now stays visible for movies even though the episode list is hidden, since it is
        // the only way to play them.
        binding.animeDetailWatch.setVisibility(hasEpisodes ? View.VISIBLE : View.GONE);
        if (showEpisodes) {
            configureEpisodeRanges();
        } else {
            binding.animeEpisodeRange.setVisibility(View.GONE);
        }

        relatedAdapter.clear();
        relatedAdapter.append(details.getRelated());
        boolean hasRelated = !details.getRelated().isEmpty();
        binding.animeDetailRelatedTitle.setText(movieContent
                ? R.string.anime_related_movies
                : R.string.anime_related_series);
        binding.animeDetailRelatedTitle.setVisibility(hasRelated ? View.VISIBLE : View.GONE);
        binding.animeDetailRelated.setVisibility(hasRelated ? View.VISIBLE : View.GONE);
        binding.animeDetailScroll.setVisibility(View.VISIBLE);
        // Loads watched percentages and the latest resumable episode now that currentAnimeId is
        // known.
        refreshAnimeProgress();
        int resumeEpisode = getIntent().getIntExtra(EXTRA_RESUME_EPISODE, 0);
        if (resumeEpisode > 0) {
            // Removing the extra stops a later render, such as after a retry, from auto-playing
            // the same episode again.
            getIntent().removeExtra(EXTRA_RESUME_EPISODE);
            for (AnimeEpisode episode : episodes) {
                if (episode.getNumber() == resumeEpisode) {
                    // Posted so playback starts after the current layout pass; the return skips
                    // giving focus to the back button.
                    binding.getRoot().post(() -> playEpisode(episode));
                    return;
                }
            }
        }
        binding.animeDetailBack.requestFocus();
    }

    /**
     * Joins the non-empty fields with bullets; for example, score "8.5", type "TV" and status
     * "Finished" give "★ 8.5  •  TV  •  Finished".
     */
    private String buildMeta(AnimeItem anime, int episodeCount) {
        StringBuilder meta = new StringBuilder();
        appendMeta(meta, anime.getScore().isEmpty() ? "" : "★ " + anime.getScore());
        appendMeta(meta, displayType(anime, episodeCount));
        appendMeta(meta, anime.getStatus());
        appendMeta(meta, anime.getAired());
        appendMeta(meta, anime.getDuration());
        // The sub/dub count is added only when at least one of the two counts is positive.
        if (anime.getSubEpisodes() > 0 || anime.getDubEpisodes() > 0) {
            appendMeta(meta, getString(R.string.anime_episode_counts,
                    anime.getSubEpisodes(), anime.getDubEpisodes()));
        }
        return meta.toString();
    }

    /**
     * An explicit type wins; otherwise the same movie test as in render picks the movie or series
     * label.
     */
    private String displayType(AnimeItem anime, int episodeCount) {
        String type = anime.getType();
        if (!TextUtils.isEmpty(type)) {
            return type;
        }
        return anime.isMovie() || episodeCount == 1
                ? getString(R.string.anime_movie)
                : getString(R.string.anime_series);
    }

    /**
     * Empty or null values are skipped, so no separator is left hanging at either end.
     */
    private void appendMeta(StringBuilder meta, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (meta.length() > 0) {
            meta.append("  •  ");
        }
        meta.append(value);
    }

    /**
     * Resets to the collapsed two-line state each render, and hides Read More until layout shows
     * whether the text is cut off.
     */
    private void configureDescription(String overview) {
        descriptionExpanded = false;
        binding.animeDetailOverview.setText(overview);
        binding.animeDetailOverview.setMaxLines(2);
        binding.animeDetailOverview.setEllipsize(TextUtils.TruncateAt.END);
        binding.animeDetailReadMore.setText(R.string.anime_read_more);
        boolean hasOverview = !TextUtils.isEmpty(overview);
        binding.animeDetailOverview.setVisibility(hasOverview ? View.VISIBLE : View.GONE);
        binding.animeDetailReadMore.setVisibility(View.GONE);
        if (!hasOverview) {
            return;
        }
        // Posted because ellipsis data exists only after the TextView has been laid out with the
        // new text.
        binding.animeDetailOverview.post(() -> {
            if (binding == null || binding.animeDetailOverview.getLayout() == null) {
                return;
            }
            // With at most two lines, the last line is the one the END ellipsis would land on; a
            // count above zero means the text is truncated.
            int ellipsisLine = binding.animeDetailOverview.getLineCount() - 1;
            boolean truncated = ellipsisLine >= 0
                    && binding.animeDetailOverview.getLayout().getEllipsisCount(ellipsisLine) > 0;
            binding.animeDetailReadMore.setVisibility(truncated ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * Expanding removes the line limit and the ellipsis; collapsing restores two lines with a
     * trailing ellipsis.
     */
    private void toggleDescription() {
        descriptionExpanded = !descriptionExpanded;
        binding.animeDetailOverview.setMaxLines(descriptionExpanded ? Integer.MAX_VALUE : 2);
        binding.animeDetailOverview.setEllipsize(descriptionExpanded ? null : TextUtils.TruncateAt.END);
        binding.animeDetailReadMore.setText(descriptionExpanded
                ? R.string.anime_show_less
                : R.string.anime_read_more);
    }

    private void configureEpisodeRanges() {
        if (episodes.isEmpty()) {
            binding.animeEpisodeRange.setVisibility(View.GONE);
            episodeAdapter.submitList(new ArrayList<>());
            return;
        }
        // Fifty episodes or fewer are shown all at once, with no range spinner.
        if (episodes.size() <= EPISODES_PER_RANGE) {
            binding.animeEpisodeRange.setVisibility(View.GONE);
            episodeAdapter.submitList(new ArrayList<>(episodes));
            return;
        }

        List<String> labels = new ArrayList<>();
        // Labels are 1-based and inclusive; for example, 120 episodes give start values 0, 50 and
        // 100, shown as 1–50, 51–100 and 101–120.
        for (int start = 0; start < episodes.size(); start += EPISODES_PER_RANGE) {
            int end = Math.min(start + EPISODES_PER_RANGE, episodes.size());
            labels.add(getString(R.string.anime_episode_range, start + 1, end));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.item_season_spinner, labels);
        adapter.setDropDownViewResource(R.layout.item_season_dropdown);
        binding.animeEpisodeRange.setAdapter(adapter);
        binding.animeEpisodeRange.setVisibility(View.VISIBLE);
        binding.animeEpisodeRange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showEpisodeRange(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Fills the list with the first range straight away rather than waiting for the spinner to
        // report a selection.
        showEpisodeRange(0);
    }

    /**
     * Converts a spinner position to a slice of the full list; a position past the end is ignored.
     */
    private void showEpisodeRange(int rangeIndex) {
        int start = rangeIndex * EPISODES_PER_RANGE;
        if (start >= episodes.size()) {
            return;
        }
        int end = Math.min(start + EPISODES_PER_RANGE, episodes.size());
        episodeAdapter.submitList(new ArrayList<>(episodes.subList(start, end)));
    }

    private void onWatchNowClicked() {
        // A resumable latest episode takes priority, but only if that episode number is still in
        // the loaded list.
        if (latestAnimeProgress != null && latestAnimeProgress.canResume()) {
            AnimeEpisode resumeEpisode = findEpisode(latestAnimeProgress.episodeNumber);
            if (resumeEpisode != null) {
                playEpisode(resumeEpisode);
                return;
            }
        }
        if (movieContent) {
            if (!episodes.isEmpty()) {
                playEpisode(episodes.get(0));
            }
            return;
        }
        // Posted so the positions are measured after layout; the outer view scrolls so the
        // episodes title sits 56dp below the top.
        binding.animeDetailScroll.post(() -> {
            Rect visibleRect = new Rect();
            binding.animeDetailEpisodesTitle.getDrawingRect(visibleRect);
            binding.animeDetailScroll.offsetDescendantRectToMyCoords(
                    binding.animeDetailEpisodesTitle, visibleRect);
            binding.animeDetailScroll.smoothScrollTo(0, Math.max(0, visibleRect.top - dp(56)));
            binding.animeDetailEpisodes.scrollToPosition(0);
            // The 180 ms delay gives the list time to lay out row 0; if that row's holder still
            // does not exist, focus is left where it is.
            binding.animeDetailEpisodes.postDelayed(() -> {
                if (binding == null) {
                    return;
                }
                RecyclerView.ViewHolder episode = binding.animeDetailEpisodes
                        .findViewHolderForAdapterPosition(0);
                if (episode != null) {
                    episode.itemView.requestFocus();
                }
            }, 180L);
        });
    }

    /**
     * Keeps a 64dp margin at the top and bottom. Example at density 1: scrollY 0 and height 1000
     * give limits 64 and 936, so a row ending at 980 scrolls by 44.
     */
    private void keepEpisodeVisible(View episode) {
        if (binding == null) {
            return;
        }
        binding.animeDetailScroll.post(() -> {
            // By the time the post runs, focus may have moved on or the activity may be gone, so
            // it checks again.
            if (binding == null || !episode.hasFocus()) {
                return;
            }
            Rect visibleRect = new Rect();
            episode.getDrawingRect(visibleRect);
            binding.animeDetailScroll.offsetDescendantRectToMyCoords(episode, visibleRect);
            int topLimit = binding.animeDetailScroll.getScrollY() + dp(64);
            int bottomLimit = binding.animeDetailScroll.getScrollY()
                    + binding.animeDetailScroll.getHeight() - dp(64);
            int delta = visibleRect.top < topLimit
                    ? visibleRect.top - topLimit
                    : visibleRect.bottom > bottomLimit ? visibleRect.bottom - bottomLimit : 0;
            if (delta != 0) {
                binding.animeDetailScroll.scrollBy(0, delta);
            }
        });
    }

    /**
     * Converts dp to pixels, rounded; for example, 56 at density 2.0 gives 112.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Looks up saved progress for this episode. If it can be resumed, a dialog offers a start at 0
     * or the saved position; otherwise it resolves from 0.
     */
    private void playEpisode(AnimeEpisode episode) {
        if (resolvingPlayback || TextUtils.isEmpty(currentAnimeId)) return;
        PlaybackHistoryStore.getAnime(this, currentAnimeId, episode.getNumber(), existing -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (existing != null && existing.canResume()) {
                // Closes any earlier resume dialog so that only one is open at a time.
                if (resumePlaybackDialog != null) {
                    resumePlaybackDialog.dismiss();
                }
                resumePlaybackDialog = QuavatecResumeDialog.show(this, existing,
                        formatResumePosition(existing.positionMs),
                        () -> resolveEpisode(episode, 0L),
                        () -> resolveEpisode(episode, existing.positionMs));
                return;
            }
            resolveEpisode(episode, 0L);
        });
    }

    /**
     * Runs two separate async lookups; animeId is captured so that results arriving after the
     * screen moves to another anime are dropped.
     */
    private void refreshAnimeProgress() {
        if (TextUtils.isEmpty(currentAnimeId) || binding == null) {
            return;
        }
        String animeId = currentAnimeId;
        PlaybackHistoryStore.getAnimeEpisodes(this, animeId, progressMap -> {
            if (binding == null || !animeId.equals(currentAnimeId)) return;
            episodeAdapter.setWatchedPercent(progressMap);
        });
        PlaybackHistoryStore.getLatestAnime(this, animeId, latest -> {
            if (binding == null || !animeId.equals(currentAnimeId)) return;
            // A latest entry that cannot be resumed is treated as absent, so Watch Now shows its
            // plain label.
            latestAnimeProgress = latest != null && latest.canResume() ? latest : null;
            if (latestAnimeProgress == null) {
                binding.animeDetailWatch.setText(R.string.movies_watch_now);
            } else {
                binding.animeDetailWatch.setText(getString(R.string.anime_resume_episode,
                        latestAnimeProgress.episodeNumber));
            }
        });
    }

    /**
     * Linear search that returns the first episode with the given number, or null if there is
     * none.
     */
    private AnimeEpisode findEpisode(int episodeNumber) {
        for (AnimeEpisode episode : episodes) {
            if (episode.getNumber() == episodeNumber) {
                return episode;
            }
        }
        return null;
    }

    /**
     * Shows the loading dialog and asks the repository for a stream. On failure, it still tries
     * the extractor alone if an extractor id exists; otherwise it reports an error.
     */
    private void resolveEpisode(AnimeEpisode episode, long startPositionMs) {
        if (resolvingPlayback || TextUtils.isEmpty(currentAnimeId)) {
            return;
        }
        resolvingPlayback = true;
        streamLoadingDialog = StreamLoadingDialog.show(this,
                R.string.player_finding_episode_streams);
        repository.loadPlayback(currentAnimeId, episode,
                new AnimeRepository.ResultCallback<AnimeRepository.Playback>() {
                    @Override
                    public void onSuccess(AnimeRepository.Playback playback) {
                        resolveMegaPlaySources(episode, startPositionMs, playback);
                    }

                    @Override
                    public void onError(Exception error) {
                        if (currentMegaPlayId > 0) {
                            resolveMegaPlaySources(episode, startPositionMs, null);
                        } else {
                            showPlaybackError();
                        }
                    }
                });
    }

    /**
     * Builds five parallel lists, where index i of each describes the same source. The repository
     * stream, if present, comes first with the label "AniStream", followed by extractor sources.
     */
    private void resolveMegaPlaySources(AnimeEpisode episode, long startPositionMs,
            AnimeRepository.Playback playback) {
        if (binding == null || megaPlayExtractor == null) {
            return;
        }
        megaPlayExtractor.extract(currentMegaPlayId, episode.getNumber(),
                megaPlaySources -> {
                    if (binding == null) {
                        return;
                    }
                    // The flag is cleared and the dialog closed before the lists are built, so an
                    // empty result can still be retried.
                    resolvingPlayback = false;
                    StreamLoadingDialog.dismiss(streamLoadingDialog);
                    streamLoadingDialog = null;
                    List<String> streams = new ArrayList<>();
                    List<String> labels = new ArrayList<>();
                    List<Map<String, String>> headers = new ArrayList<>();
                    List<String> streamTypes = new ArrayList<>();
                    List<Map<String, String>> subtitles = new ArrayList<>();
                    if (playback != null) {
                        streams.add(playback.getUrl());
                        labels.add("AniStream");
                        headers.add(new LinkedHashMap<>(playback.getHeaders()));
                        streamTypes.add(streamType(playback.getUrl()));
                        subtitles.add(new LinkedHashMap<>(playback.getSubtitles()));
                    }
                    for (MegaPlayAnimeExtractor.ResolvedSource source : megaPlaySources) {
                        // A source whose URL is already in the list is skipped, so a stream the
                        // repository already supplied is not offered twice.
                        if (streams.contains(source.getUrl())) {
                            continue;
                        }
                        streams.add(source.getUrl());
                        labels.add(source.getLabel());
                        headers.add(source.getHeaders());
                        streamTypes.add(source.getType());
                        Map<String, String> sourceSubtitles = new LinkedHashMap<>();
                        for (MegaPlayAnimeExtractor.ResolvedSubtitle subtitle : source.getSubtitles()) {
                            String label = subtitle.getLabel();
                            // Subtitle labels are made unique within one source; for example, two
                            // "English" tracks become "English" and "English 2".
                            int suffix = 2;
                            while (sourceSubtitles.containsKey(label)) {
                                label = subtitle.getLabel() + " " + suffix;
                                suffix++;
                            }
                            sourceSubtitles.put(label, subtitle.getUrl());
                        }
                        subtitles.add(sourceSubtitles);
                    }
                    if (streams.isEmpty()) {
                        showPlaybackError();
                        return;
                    }
                    Intent intent = AnimePlayerActivity.createIntentWithSourceSubtitles(this,
                            episode.getTitle(), streams, labels, headers, streamTypes,
                            subtitles);
                    // Stores the anime id, episode, start position and display fields on the
                    // intent; without a watchlist item the display fields are empty strings.
                    PlaybackHistoryStore.attachAnime(intent, currentAnimeId,
                            episode.getNumber(), startPositionMs,
                            watchlistItem == null ? "" : watchlistItem.getTitle(),
                            watchlistItem == null ? "" : watchlistItem.getPosterPath(),
                            watchlistItem == null ? "" : watchlistItem.getBackdropPath());
                    startActivity(intent);
                });
    }

    /**
     * Clears the resolving flag and the dialog so a new attempt can start; the toast is skipped
     * once the activity is destroyed.
     */
    private void showPlaybackError() {
        resolvingPlayback = false;
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        streamLoadingDialog = null;
        if (binding != null) {
            Toast.makeText(this, R.string.anime_playback_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Guesses the format from the URL; for example, ".../master.M3U8" gives "hls", "/dash/x" gives
     * "dash", and anything not matched gives "".
     */
    private String streamType(String url) {
        String value = url == null ? "" : url.toLowerCase(java.util.Locale.ROOT);
        if (value.contains(".m3u8") || value.contains("/hls/")) return "hls";
        if (value.contains(".mpd") || value.contains("/dash/")) return "dash";
        return value.contains(".mp4") ? "mp4" : "";
    }

    /**
     * Formats hours and minutes, dropping seconds; for example, 3,725,000 ms is 62 minutes, shown
     * as "1:02". Negative values show "0:00".
     */
    private String formatResumePosition(long positionMs) {
        long minutes = Math.max(0L, positionMs) / 60000L;
        return String.format(Locale.getDefault(), "%d:%02d", minutes / 60L, minutes % 60L);
    }

    /**
     * Opens another details screen on top of this one, so Back returns here.
     */
    private void openRelatedAnime(AnimeItem anime) {
        startActivity(createIntent(this, anime.getSlug()));
    }

    /**
     * Converts the anime into the MediaItem form the watchlist store uses, with a numeric id taken
     * from the slug's hashCode and the type "anime".
     */
    private MediaItem toWatchlistItem(AnimeItem anime) {
        return new MediaItem(anime.getSlug().hashCode(), anime.getTitle(), anime.getOverview(),
                anime.getPosterUrl(), anime.getBackdropUrl(), anime.getAired(), "anime",
                parseScore(anime.getScore()), anime.getSlug());
    }

    /**
     * Text that does not parse as a number is stored as a score of 0.
     */
    private double parseScore(String score) {
        try {
            return Double.parseDouble(score);
        } catch (NumberFormatException ignored) {
            return 0d;
        }
    }

    private void toggleWatchlist() {
        if (watchlistItem == null) {
            return;
        }
        // Reads the current state, saves the opposite, then refreshes the icon to match.
        boolean adding = !WatchlistStore.isWatchlisted(this, watchlistItem);
        WatchlistStore.setWatchlisted(this, watchlistItem, adding);
        updateWatchlistButton();
        Toast.makeText(this, adding ? R.string.detail_my_list_added : R.string.detail_my_list_removed,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * The label stays the same; only the icon shows whether the item is in the list.
     */
    private void updateWatchlistButton() {
        if (binding == null || watchlistItem == null) {
            return;
        }
        boolean watchlisted = WatchlistStore.isWatchlisted(this, watchlistItem);
        binding.animeDetailFavorite.setText(R.string.detail_my_list);
        binding.animeDetailFavorite.setIconResource(watchlisted ? R.drawable.ic_check_list : R.drawable.ic_add_to_list);
    }

    /**
     * Replaces both the spinner and the content with the error view, and puts focus on Retry for
     * remote navigation.
     */
    private void showError() {
        if (binding == null) {
            return;
        }
        binding.animeDetailProgress.setVisibility(View.GONE);
        binding.animeDetailScroll.setVisibility(View.GONE);
        binding.animeDetailError.setVisibility(View.VISIBLE);
        binding.animeDetailRetry.requestFocus();
    }

    /**
     * False after destroy, since binding is null, or when a newer request has started.
     */
    private boolean isCurrent(int generation) {
        return binding != null && generation == requestGeneration;
    }

    /**
     * Refreshes on return, for example from the player, so watched percentages, the resume label
     * and watchlist state are current.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshAnimeProgress();
        updateWatchlistButton();
    }

    /**
     * Bumping the generation and setting binding to null makes pending details, progress and
     * extractor callbacks return early; the extractor is cancelled and the repository shut down.
     */
    @Override
    protected void onDestroy() {
        requestGeneration++;
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        streamLoadingDialog = null;
        if (resumePlaybackDialog != null) resumePlaybackDialog.dismiss();
        resumePlaybackDialog = null;
        if (megaPlayExtractor != null) megaPlayExtractor.cancel();
        megaPlayExtractor = null;
        if (repository != null) {
            repository.shutdown();
        }
        repository = null;
        binding = null;
        super.onDestroy();
    }
}
