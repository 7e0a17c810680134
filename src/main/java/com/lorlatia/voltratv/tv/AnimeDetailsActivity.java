/*
 * Shows one anime's details page, loaded by the slug in the launching intent, and starts playback
 * of its episodes. Loading goes through the repository, and a generation counter drops results
 * from superseded or destroyed loads; render then fills the header, the episode list (split into
 * ranges of 50), related titles and the watch-progress labels. Playing an episode passes the
 * player gate and a saved-progress check that may offer a resume dialog. It then asks the
 * repository for a stream and runs both extractors in parallel, merging and de-duplicating all
 * streams and subtitles before opening the player with history metadata attached. The
 * resolvingPlayback flag allows one resolution at a time, and onDestroy cancels work and nulls
 * binding so late callbacks return early.
 */
package com.lorlatia.voltratv.tv;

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

import com.lorlatia.voltratv.StreamDebugPlayerActivity;
import com.lorlatia.voltratv.history.PlaybackHistoryStore;
import com.lorlatia.voltratv.history.PlaybackProgressEntity;
import com.lorlatia.voltratv.playback.AniPmAnimeExtractor;
import com.lorlatia.voltratv.playback.MegaPlayAnimeExtractor;
import com.lorlatia.voltratv.player.QuavatecResumeDialog;
import com.lorlatia.voltratv.tv.anime.AnimeAdapter;
import com.lorlatia.voltratv.anime.AnimeEpisode;
import com.lorlatia.voltratv.tv.anime.AnimeEpisodeAdapter;
import com.lorlatia.voltratv.anime.AnimeItem;
import com.lorlatia.voltratv.anime.AnimeRepository;
import com.lorlatia.voltratv.tv.databinding.ActivityAnimeDetailsBinding;
import com.lorlatia.voltratv.movies.MediaItem;
import com.lorlatia.voltratv.tv.movies.RemoteImageLoader;
import com.lorlatia.voltratv.movies.WatchlistStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Full-screen details page for anime, with episode ranges, metadata, and related titles.
 */
public final class AnimeDetailsActivity extends AppCompatActivity {

    /**
     * Intent extra keys. The resume-episode extra is removed from the intent after its first use,
     * so a later reload through Retry does not start playback again.
     */
    private static final String EXTRA_SLUG = "anime_slug";
    private static final String EXTRA_RESUME_EPISODE = "anime_resume_episode";
    /**
     * Episode lists longer than this get a range picker; for example 120 episodes give ranges
     * 1–50, 51–100 and 101–120.
     */
    private static final int EPISODES_PER_RANGE = 50;

    private ActivityAnimeDetailsBinding binding;
    private AnimeRepository repository;
    private AnimeEpisodeAdapter episodeAdapter;
    private AnimeAdapter relatedAdapter;
    private AniPmAnimeExtractor aniPmExtractor;
    private MegaPlayAnimeExtractor megaPlayExtractor;
    private Dialog streamLoadingDialog;
    private Dialog resumePlaybackDialog;
    private MediaItem watchlistItem;
    private PlaybackProgressEntity latestAnimeProgress;
    /**
     * Incremented by every loadDetails call and by onDestroy; a load callback whose captured value
     * no longer matches is ignored.
     */
    private int requestGeneration;
    private boolean descriptionExpanded;
    /**
     * Set by render; when true the episode section is hidden and Watch plays the first episode
     * instead of scrolling to the list.
     */
    private boolean movieContent;
    /**
     * True from resolveEpisode until openResolvedSources or showPlaybackError, so a second click
     * cannot start a parallel resolution.
     */
    private boolean resolvingPlayback;
    /**
     * Empty until render runs; playEpisode, resolveEpisode and refreshAnimeProgress do nothing
     * while it is empty.
     */
    private String currentAnimeId = "";
    private String currentAnimeTitle = "";
    private String currentAnimeYear = "";
    private int currentAnilistId;
    private int currentMalId;
    /**
     * The extractor id passed to MegaPlay: the AniList id when positive, otherwise the MAL id.
     */
    private int currentMegaPlayId;
    /**
     * Full loaded episode list in server order; the episode adapter only ever receives a copied
     * slice of it.
     */
    private final List<AnimeEpisode> episodes = new ArrayList<>();

    public static Intent createIntent(Context context, String slug) {
        return new Intent(context, AnimeDetailsActivity.class).putExtra(EXTRA_SLUG, slug);
    }

    /**
     * Same as createIntent, plus an episode number that render plays once if an episode with that
     * number was loaded.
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
        aniPmExtractor = new AniPmAnimeExtractor(this);
        megaPlayExtractor = new MegaPlayAnimeExtractor(this);
        // Clicking a row plays its episode; the second callback receives the focused row view so
        // the outer scroll view can follow focus.
        episodeAdapter = new AnimeEpisodeAdapter(this::playEpisode, this::keepEpisodeVisible);
        binding.animeDetailEpisodes.setLayoutManager(new LinearLayoutManager(this));
        binding.animeDetailEpisodes.setAdapter(episodeAdapter);
        binding.animeDetailEpisodes.setItemAnimator(null);

        relatedAdapter = new AnimeAdapter(this::openRelatedAnime, false);
        binding.animeDetailRelated.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.animeDetailRelated.setAdapter(relatedAdapter);
        binding.animeDetailRelated.setItemAnimator(null);

        // Retry reruns the whole load, which bumps the generation so any still-pending older load
        // is discarded.
        binding.animeDetailBack.setOnClickListener(view -> finish());
        binding.animeDetailRetry.setOnClickListener(view -> loadDetails());
        binding.animeDetailFavorite.setOnClickListener(view -> toggleWatchlist());
        binding.animeDetailWatch.setOnClickListener(view -> onWatchNowClicked());
        binding.animeDetailReadMore.setOnClickListener(view -> toggleDescription());

        loadDetails();
    }

    /**
     * Shows the progress state and asks the repository for details; an empty slug goes straight to
     * the error state without touching the generation counter.
     */
    private void loadDetails() {
        String slug = getIntent().getStringExtra(EXTRA_SLUG);
        if (TextUtils.isEmpty(slug)) {
            showError();
            return;
        }

        // Captured per request so the callbacks below can tell whether a newer load or onDestroy
        // has happened since.
        int generation = ++requestGeneration;
        binding.animeDetailProgress.setVisibility(View.VISIBLE);
        binding.animeDetailError.setVisibility(View.GONE);
        binding.animeDetailScroll.setVisibility(View.GONE);

        repository.loadDetails(
                slug,
                new AnimeRepository.ResultCallback<AnimeRepository.Details>() {
                    @Override
                    public void onSuccess(AnimeRepository.Details value) {
                        if (isCurrent(generation)) {
                            render(value);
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

    /**
     * Copies the loaded anime into the current-* fields first, because playback, history lookups
     * and the watchlist all read those fields rather than the details object.
     */
    private void render(AnimeRepository.Details details) {
        AnimeItem anime = details.getAnime();
        currentAnimeId = anime.getSlug();
        currentAnimeTitle = anime.getTitle();
        currentAnimeYear = anime.getAired();
        currentAnilistId = anime.getAnilistId();
        currentMalId = anime.getMalId();
        // For example AniList 0 and MAL 5114 give 5114; AniList 21 always wins when it is
        // positive.
        currentMegaPlayId = anime.getAnilistId() > 0 ? anime.getAnilistId() : anime.getMalId();
        binding.animeDetailProgress.setVisibility(View.GONE);
        binding.animeDetailTitle.setText(anime.getTitle());
        binding.animeDetailJapanese.setText(anime.getJapaneseTitle());
        binding.animeDetailJapanese.setVisibility(
                anime.getJapaneseTitle().isEmpty() ? View.GONE : View.VISIBLE);
        binding.animeDetailMeta.setText(buildMeta(anime, details.getEpisodes().size()));
        configureDescription(anime.getOverview());

        RemoteImageLoader.getInstance().load(anime.getBackdropUrl(), binding.animeDetailBackdrop);
        RemoteImageLoader.getInstance().load(anime.getPosterUrl(), binding.animeDetailPoster);

        watchlistItem = toWatchlistItem(anime);
        updateWatchlistButton();

        episodes.clear();
        episodes.addAll(details.getEpisodes());
        // Movie when the item says so, or when it has no type and exactly one episode; a
        // one-episode item typed as a series is still treated as a series.
        movieContent = anime.isMovie()
                || (TextUtils.isEmpty(anime.getType()) && episodes.size() == 1);
        boolean hasEpisodes = !episodes.isEmpty();
        boolean showEpisodeSection = hasEpisodes && !movieContent;
        binding.animeDetailEpisodesTitle.setVisibility(showEpisodeSection ? View.VISIBLE : View.GONE);
        binding.animeDetailEpisodes.setVisibility(showEpisodeSection ? View.VISIBLE : View.GONE);
        // Watch stays visible for movies too, as long as there is at least one episode to play.
        binding.animeDetailWatch.setVisibility(hasEpisodes ? View.VISIBLE : View.GONE);
        if (showEpisodeSection) {
            configureEpisodeRanges();
        } else {
            binding.animeEpisodeRange.setVisibility(View.GONE);
        }

        // Related titles replace any previous list; the heading wording follows the same
        // movie/series decision as the episodes.
        relatedAdapter.clear();
        relatedAdapter.append(details.getRelated());
        boolean hasRelated = !details.getRelated().isEmpty();
        binding.animeDetailRelatedTitle.setText(movieContent
                ? R.string.anime_related_movies
                : R.string.anime_related_series);
        binding.animeDetailRelatedTitle.setVisibility(hasRelated ? View.VISIBLE : View.GONE);
        binding.animeDetailRelated.setVisibility(hasRelated ? View.VISIBLE : View.GONE);
        binding.animeDetailScroll.setVisibility(View.VISIBLE);
        // Runs asynchronously and later updates the Watch label and the per-episode watched
        // percentages.
        refreshAnimeProgress();
        // A positive resume number comes from createContinueIntent; removing it before playing
        // keeps the auto-play to a single time.
        int resumeEpisode = getIntent().getIntExtra(EXTRA_RESUME_EPISODE, 0);
        if (resumeEpisode > 0) {
            getIntent().removeExtra(EXTRA_RESUME_EPISODE);
            for (AnimeEpisode episode : episodes) {
                if (episode.getNumber() == resumeEpisode) {
                    // Posted so playback starts after this render pass finishes; the return also
                    // skips moving focus to Back.
                    binding.getRoot().post(() -> playEpisode(episode));
                    return;
                }
            }
        }
        // Default focus for remote navigation when no episode is auto-played.
        binding.animeDetailBack.requestFocus();
    }

    /**
     * Joins the non-empty parts with a bullet separator, e.g. "★ 8.1  •  TV  •  Finished  •  2019
     * •  24 min" followed by the sub/dub counts when either is positive.
     */
    private String buildMeta(AnimeItem anime, int loadedEpisodeCount) {
        StringBuilder meta = new StringBuilder();
        appendMeta(meta, anime.getScore().isEmpty() ? "" : "★ " + anime.getScore());
        appendMeta(meta, displayType(anime, loadedEpisodeCount));
        appendMeta(meta, anime.getStatus());
        appendMeta(meta, anime.getAired());
        appendMeta(meta, anime.getDuration());
        if (anime.getSubEpisodes() > 0 || anime.getDubEpisodes() > 0) {
            appendMeta(meta, getString(
                    R.string.anime_episode_counts,
                    anime.getSubEpisodes(),
                    anime.getDubEpisodes()));
        }
        return meta.toString();
    }

    /**
     * Uses the item's own type when present; otherwise picks the movie or series label with the
     * same one-episode rule as render.
     */
    private String displayType(AnimeItem anime, int loadedEpisodeCount) {
        String type = anime.getType();
        if (!TextUtils.isEmpty(type)) return type;
        return anime.isMovie() || loadedEpisodeCount == 1
                ? getString(R.string.anime_movie)
                : getString(R.string.anime_series);
    }

    /**
     * Skips null or empty values and only inserts the separator between two values, so there is
     * never a leading or trailing bullet.
     */
    private void appendMeta(StringBuilder meta, String value) {
        if (TextUtils.isEmpty(value)) return;
        if (meta.length() > 0) meta.append("  •  ");
        meta.append(value);
    }

    /**
     * Starts collapsed at two lines with an end ellipsis and hides Read more; the button is only
     * shown later if layout actually had to ellipsize the text.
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
        if (!hasOverview) return;

        // Posted because line count and ellipsis information exist only after the text view has
        // been laid out; binding can be null if the activity was destroyed meanwhile.
        binding.animeDetailOverview.post(() -> {
            if (binding == null || binding.animeDetailOverview.getLayout() == null) return;
            int lastLine = binding.animeDetailOverview.getLineCount() - 1;
            // An ellipsis on the last shown line means the overview was cut off; a short overview
            // fits in two lines and keeps Read more hidden.
            boolean truncated = lastLine >= 0
                    && binding.animeDetailOverview.getLayout().getEllipsisCount(lastLine) > 0;
            binding.animeDetailReadMore.setVisibility(truncated ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * Flips between unlimited lines with no ellipsis and the collapsed two-line state, relabelling
     * the button to match.
     */
    private void toggleDescription() {
        descriptionExpanded = !descriptionExpanded;
        binding.animeDetailOverview.setMaxLines(
                descriptionExpanded ? Integer.MAX_VALUE : 2);
        binding.animeDetailOverview.setEllipsize(
                descriptionExpanded ? null : TextUtils.TruncateAt.END);
        binding.animeDetailReadMore.setText(
                descriptionExpanded ? R.string.anime_show_less : R.string.anime_read_more);
    }

    /**
     * Fills the episode list, adding a range picker only when there are more than
     * EPISODES_PER_RANGE episodes.
     */
    private void configureEpisodeRanges() {
        if (episodes.isEmpty()) {
            binding.animeEpisodeRange.setVisibility(View.GONE);
            episodeAdapter.submitList(new ArrayList<>());
            return;
        }
        // Up to 50 episodes are shown in one list with no picker.
        if (episodes.size() <= EPISODES_PER_RANGE) {
            binding.animeEpisodeRange.setVisibility(View.GONE);
            episodeAdapter.submitList(new ArrayList<>(episodes));
            return;
        }

        List<String> labels = new ArrayList<>();
        // Labels are 1-based and the last range is cut short, e.g. 120 episodes yield "1–50",
        // "51–100", "101–120" through the range string format.
        for (int start = 0; start < episodes.size(); start += EPISODES_PER_RANGE) {
            int end = Math.min(start + EPISODES_PER_RANGE, episodes.size());
            labels.add(getString(R.string.anime_episode_range, start + 1, end));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this, R.layout.item_season_spinner, labels);
        adapter.setDropDownViewResource(R.layout.item_season_dropdown);
        binding.animeEpisodeRange.setAdapter(adapter);
        binding.animeEpisodeRange.setVisibility(View.VISIBLE);
        // Choosing the picker entry at position i shows episodes i*50 to i*50+49.
        binding.animeEpisodeRange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showEpisodeRange(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Shows the first range at once rather than waiting for the picker to report a selection.
        showEpisodeRange(0);
    }

    /**
     * Converts a picker index to a sublist; with 120 episodes index 2 covers list positions 100 to
     * 119, and an index past the end is ignored.
     */
    private void showEpisodeRange(int rangeIndex) {
        int start = rangeIndex * EPISODES_PER_RANGE;
        if (start >= episodes.size()) return;
        int end = Math.min(start + EPISODES_PER_RANGE, episodes.size());
        episodeAdapter.submitList(new ArrayList<>(episodes.subList(start, end)));
    }

    /**
     * Restores the latest resumable episode when one exists. Otherwise, series scroll to the
     * episode list and movies play their first episode.
     */
    private void onWatchNowClicked() {
        // Resumes only if the latest resumable episode number is still in the loaded list;
        // otherwise it falls through to the default behaviour.
        if (latestAnimeProgress != null && latestAnimeProgress.canResume()) {
            AnimeEpisode resumeEpisode = findEpisode(latestAnimeProgress.episodeNumber);
            if (resumeEpisode != null) {
                playEpisode(resumeEpisode);
                return;
            }
        }
        if (movieContent) {
            if (!episodes.isEmpty()) playEpisode(episodes.get(0));
            return;
        }
        // Posted so the scroll view and episode heading have been measured; the heading's position
        // is converted to scroll coordinates and scrolled to, with a 56 dp margin above, clamped
        // at 0.
        binding.animeDetailScroll.post(() -> {
            Rect target = new Rect();
            binding.animeDetailEpisodesTitle.getDrawingRect(target);
            binding.animeDetailScroll.offsetDescendantRectToMyCoords(
                    binding.animeDetailEpisodesTitle, target);
            binding.animeDetailScroll.smoothScrollTo(
                    0,
                    Math.max(0, target.top - dp(56)));
            // After jumping the list to its first row, the row's holder is looked up 180 ms later;
            // if it is not bound by then focus is left where it was.
            binding.animeDetailEpisodes.scrollToPosition(0);
            binding.animeDetailEpisodes.postDelayed(() -> {
                if (binding == null) return;
                RecyclerView.ViewHolder holder =
                        binding.animeDetailEpisodes.findViewHolderForAdapterPosition(0);
                if (holder != null) holder.itemView.requestFocus();
            }, 180L);
        });
    }

    /** Scrolls just enough to keep the focused episode row inside the visible area. */
    private void keepEpisodeVisible(View episodeView) {
        // Posted so the check runs after focus has settled; a row that lost focus in the meantime
        // is left alone.
        if (binding == null) return;
        binding.animeDetailScroll.post(() -> {
            if (binding == null || !episodeView.hasFocus()) return;
            Rect target = new Rect();
            episodeView.getDrawingRect(target);
            binding.animeDetailScroll.offsetDescendantRectToMyCoords(episodeView, target);

            // Keeps a 64 dp band at the top and bottom of the viewport that a focused row must not
            // enter.
            int top = binding.animeDetailScroll.getScrollY() + dp(64);
            int bottom = binding.animeDetailScroll.getScrollY()
                    + binding.animeDetailScroll.getHeight() - dp(64);
            // For example with scrollY 1000, height 800 and density 1, the allowed band is 1064 to
            // 1736; a row at 1700 to 1800 gives delta 64 and scrolls down by 64.
            int delta = target.top < top
                    ? target.top - top
                    : target.bottom > bottom ? target.bottom - bottom : 0;
            if (delta != 0) {
                binding.animeDetailScroll.scrollBy(0, delta);
            }
        });
    }

    /**
     * Converts dp to pixels with rounding; at density 2.0, 56 dp becomes 112 px.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * When the player gate is not satisfied it is handed a retry of this same call; playback also
     * stops while another resolution runs or before details have loaded.
     */
    private void playEpisode(AnimeEpisode episode) {
        if (!RequiredPlayerGate.ensure(this, () -> playEpisode(episode), false)
                || resolvingPlayback || TextUtils.isEmpty(currentAnimeId)) return;
        // Looks up saved progress for this exact episode; a resumable entry triggers the resume
        // dialog, anything else starts from the beginning.
        PlaybackHistoryStore.getAnime(this, currentAnimeId, episode.getNumber(), saved -> {
            if (isFinishing() || isDestroyed()) return;
            if (saved != null && saved.canResume()) {
                // Closes any resume dialog still open from an earlier request so only one is
                // shown.
                if (resumePlaybackDialog != null) {
                    resumePlaybackDialog.dismiss();
                }
                // The first action restarts from 0 and the second resumes at the saved position,
                // shown as hours and minutes.
                resumePlaybackDialog = QuavatecResumeDialog.show(
                        this,
                        saved,
                        formatResumePosition(saved.positionMs),
                        () -> resolveEpisode(episode, 0L),
                        () -> resolveEpisode(episode, saved.positionMs));
                return;
            }
            resolveEpisode(episode, 0L);
        });
    }

    /**
     * Issues two independent history lookups, one for per-episode watched percentages and one for
     * the latest resumable episode.
     */
    private void refreshAnimeProgress() {
        if (TextUtils.isEmpty(currentAnimeId) || binding == null) return;
        // Captured so that results arriving after another anime has been rendered are ignored.
        String animeId = currentAnimeId;
        PlaybackHistoryStore.getAnimeEpisodes(this, animeId, progress -> {
            if (binding != null && animeId.equals(currentAnimeId)) {
                episodeAdapter.setWatchedPercent(progress);
            }
        });
        PlaybackHistoryStore.getLatestAnime(this, animeId, progress -> {
            if (binding == null || !animeId.equals(currentAnimeId)) return;
            // Only resumable progress is kept, so the Watch label reads "Resume episode N" exactly
            // when onWatchNowClicked would resume.
            latestAnimeProgress = progress != null && progress.canResume() ? progress : null;
            if (latestAnimeProgress == null) {
                binding.animeDetailWatch.setText(R.string.movies_watch_now);
            } else {
                binding.animeDetailWatch.setText(
                        getString(R.string.anime_resume_episode, latestAnimeProgress.episodeNumber));
            }
        });
    }

    /**
     * Linear search by episode number; returns the first match or null when the number was not
     * loaded.
     */
    private AnimeEpisode findEpisode(int episodeNumber) {
        for (AnimeEpisode episode : episodes) {
            if (episode.getNumber() == episodeNumber) return episode;
        }
        return null;
    }

    /**
     * Entry point once the start position is known; sets the busy flag and shows the loading
     * dialog before any asynchronous work.
     */
    private void resolveEpisode(AnimeEpisode episode, long startPositionMs) {
        if (resolvingPlayback || TextUtils.isEmpty(currentAnimeId)) {
            return;
        }
        resolvingPlayback = true;
        streamLoadingDialog = StreamLoadingDialog.show(
                this, R.string.player_finding_episode_streams);
        repository.loadPlayback(
                currentAnimeId,
                episode,
                new AnimeRepository.ResultCallback<AnimeRepository.Playback>() {
                    // The repository result, success or failure, only decides whether the own
                    // stream is included; the extractor lookups run either way.
                    @Override
                    public void onSuccess(AnimeRepository.Playback playback) {
                        resolveExternalSources(episode, startPositionMs, playback);
                    }

                    @Override
                    public void onError(Exception error) {
                        resolveExternalSources(episode, startPositionMs, null);
                    }
                });
    }

    /**
     * Runs both extractors in parallel and waits for both before building the player intent.
     */
    private void resolveExternalSources(
            AnimeEpisode episode,
            long startPositionMs,
            AnimeRepository.Playback animeStreamPlayback) {
        if (binding == null) return;

        // Countdown latch: each extractor calls complete exactly once, or it is called directly
        // when the extractor is null, and the second call opens the sources.
        final class Collector {
            int remaining = 2;
            List<AniPmAnimeExtractor.ResolvedSource> aniPmSources = new ArrayList<>();
            List<MegaPlayAnimeExtractor.ResolvedSource> megaPlaySources = new ArrayList<>();

            void complete() {
                if (--remaining == 0) {
                    openResolvedSources(episode, startPositionMs, animeStreamPlayback,
                            aniPmSources, megaPlaySources);
                }
            }
        }
        Collector collector = new Collector();

        // Extractors are null after onDestroy; counting them as complete keeps the countdown
        // reaching zero.
        if (aniPmExtractor == null) {
            collector.complete();
        } else {
            aniPmExtractor.extract(currentAnimeTitle, currentAnimeYear,
                    currentAnilistId, currentMalId,
                    episode.getNumber(), sources -> {
                        collector.aniPmSources = sources;
                        collector.complete();
                    });
        }

        if (megaPlayExtractor == null) {
            collector.complete();
        } else {
            megaPlayExtractor.extract(currentMegaPlayId, episode.getNumber(), sources -> {
                collector.megaPlaySources = sources;
                collector.complete();
            });
        }
    }

    /**
     * Builds parallel lists where index i of urls, labels, headers and types all describe the same
     * stream, plus a subtitle map whose insertion order matches subtitleHeaders.
     */
    private void openResolvedSources(
            AnimeEpisode episode,
            long startPositionMs,
            AnimeRepository.Playback animeStreamPlayback,
            List<AniPmAnimeExtractor.ResolvedSource> aniPmSources,
            List<MegaPlayAnimeExtractor.ResolvedSource> megaPlaySources) {
        if (binding == null) return;
        resolvingPlayback = false;
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        streamLoadingDialog = null;

        List<String> streamUrls = new ArrayList<>();
        List<String> streamLabels = new ArrayList<>();
        List<Map<String, String>> streamHeaders = new ArrayList<>();
        List<String> streamTypes = new ArrayList<>();
        LinkedHashMap<String, String> subtitles = new LinkedHashMap<>();
        List<Map<String, String>> subtitleHeaders = new ArrayList<>();

        // The repository stream, when present, is always the first stream and is labelled
        // "AniStream".
        if (animeStreamPlayback != null) {
            streamUrls.add(animeStreamPlayback.getUrl());
            streamLabels.add("AniStream");
            streamHeaders.add(new LinkedHashMap<>(animeStreamPlayback.getHeaders()));
            streamTypes.add(streamType(animeStreamPlayback.getUrl()));
            mergeEpisodeSubtitles(subtitles, subtitleHeaders,
                    animeStreamPlayback.getSubtitles(),
                    animeStreamPlayback.getHeaders(), "AniStream");
        }

        for (AniPmAnimeExtractor.ResolvedSource source : aniPmSources) {
            // Exact URL duplicates are skipped, so the earlier source keeps the stream.
            if (streamUrls.contains(source.getUrl())) continue;
            streamUrls.add(source.getUrl());
            streamLabels.add(source.getLabel());
            // The stream header copy drops the marker, while the unmodified source headers are
            // passed on with this source's subtitles below.
            Map<String, String> headers = new LinkedHashMap<>(source.getHeaders());
            // The subtitle marker header is kept only for subtitle requests, not the stream.
            headers.remove("X-Quavatec-Apply-Headers-To-Subtitles");
            streamHeaders.add(headers);
            streamTypes.add(source.getType());
            Map<String, String> sourceSubtitles = new LinkedHashMap<>();
            for (AniPmAnimeExtractor.ResolvedSubtitle subtitle : source.getSubtitles()) {
                String label = subtitle.getLabel();
                // Repeated labels within one source are numbered, e.g. "English", "English 2",
                // "English 3".
                for (int index = 2; sourceSubtitles.containsKey(label); index++) {
                    label = subtitle.getLabel() + " " + index;
                }
                sourceSubtitles.put(label, subtitle.getUrl());
            }
            mergeEpisodeSubtitles(subtitles, subtitleHeaders,
                    sourceSubtitles, source.getHeaders(),
                    source.getLabel());
        }

        // MegaPlay streams go last, following the same duplicate, header and subtitle rules as the
        // AniPm loop.
        for (MegaPlayAnimeExtractor.ResolvedSource source : megaPlaySources) {
            if (streamUrls.contains(source.getUrl())) continue;
            streamUrls.add(source.getUrl());
            streamLabels.add(source.getLabel());
            Map<String, String> headers = new LinkedHashMap<>(source.getHeaders());
            headers.remove("X-Quavatec-Apply-Headers-To-Subtitles");
            streamHeaders.add(headers);
            streamTypes.add(source.getType());
            Map<String, String> sourceSubtitles = new LinkedHashMap<>();
            for (MegaPlayAnimeExtractor.ResolvedSubtitle subtitle : source.getSubtitles()) {
                String label = subtitle.getLabel();
                for (int index = 2; sourceSubtitles.containsKey(label); index++) {
                    label = subtitle.getLabel() + " " + index;
                }
                sourceSubtitles.put(label, subtitle.getUrl());
            }
            mergeEpisodeSubtitles(subtitles, subtitleHeaders,
                    sourceSubtitles, source.getHeaders(), source.getLabel());
        }

        // No stream from any source ends in the playback error, which also clears the busy flag
        // and dialog.
        if (streamUrls.isEmpty()) {
            showPlaybackError();
            return;
        }
        // Reordering happens after every source has been merged so that header indexes are moved
        // together with their tracks.
        moveMegaPlaySubtitlesFirst(subtitles, subtitleHeaders);

        Intent intent = StreamDebugPlayerActivity.createIntent(
                this,
                episode.getTitle(),
                streamUrls,
                streamLabels,
                streamHeaders,
                streamTypes,
                subtitles,
                subtitleHeaders);
        // Adds history metadata so the player can record progress for this anime and episode and
        // start at startPositionMs.
        PlaybackHistoryStore.attachAnime(intent,
                currentAnimeId,
                episode.getNumber(),
                startPositionMs,
                watchlistItem == null ? "" : watchlistItem.getTitle(),
                watchlistItem == null ? "" : watchlistItem.getPosterPath(),
                watchlistItem == null ? "" : watchlistItem.getBackdropPath());
        startActivity(intent);
    }

    /** Adds a source's unique subtitle tracks; a track already present takes this source's headers. */
    private void mergeEpisodeSubtitles(Map<String, String> target,
            List<Map<String, String>> targetHeaders,
            Map<String, String> source,
            Map<String, String> responseHeaders,
            String sourceLabel) {
        // Labels are only made unique by adding new keys, so every put adds one entry to target
        // and one header map, keeping both in the same order.
        if (source == null || source.isEmpty()) return;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // Subtitle URLs are compared trimmed; blank ones are dropped.
            String url = entry.getValue() == null ? "" : entry.getValue().trim();
            if (url.isEmpty()) continue;
            if (target.containsValue(url)) {
                // Finds the duplicate's position by walking values in insertion order, which
                // matches its header index, and replaces those headers only when this source has
                // non-empty ones.
                int headerIndex = 0;
                for (String existingUrl : target.values()) {
                    if (url.equals(existingUrl)) {
                        if (responseHeaders != null && !responseHeaders.isEmpty()
                                && headerIndex < targetHeaders.size()) {
                            targetHeaders.set(
                                    headerIndex,
                                    new LinkedHashMap<>(responseHeaders));
                        }
                        break;
                    }
                    headerIndex++;
                }
                continue;
            }
            // A blank label falls back to "Subtitle".
            String baseLabel = entry.getKey() == null ? "" : entry.getKey().trim();
            if (baseLabel.isEmpty()) baseLabel = "Subtitle";
            String label = baseLabel;
            // A taken label gets the source label appended, e.g. "English" becomes "English ·
            // MegaPlay", then "English · MegaPlay 2", "English · MegaPlay 3" while still taken.
            if (target.containsKey(baseLabel) && !TextUtils.isEmpty(sourceLabel)) {
                label = baseLabel + " · " + sourceLabel;
            }
            for (int index = 2; target.containsKey(label); index++) {
                label = baseLabel + " · " + sourceLabel + " " + index;
            }
            target.put(label, url);
            // A null headers map becomes an empty one so the header list stays aligned with the
            // map.
            targetHeaders.add(responseHeaders == null
                    ? new LinkedHashMap<>()
                    : new LinkedHashMap<>(responseHeaders));
        }
    }

    /** Preserves each subtitle's request headers while placing MegaPlay tracks first. */
    private void moveMegaPlaySubtitlesFirst(Map<String, String> subtitles,
            List<Map<String, String>> subtitleHeaders) {
        // Fewer than two tracks need no reordering.
        if (subtitles.size() < 2) return;

        Map<String, String> ordered = new LinkedHashMap<>();
        List<Map<String, String>> orderedHeaders = new ArrayList<>();
        List<Map.Entry<String, String>> entries = new ArrayList<>(subtitles.entrySet());
        // Stable two-pass partition: pass 0 takes labels containing "megaplay" in any case, pass 1
        // takes the rest, each pass keeping original order; e.g. [English, English · MegaPlay,
        // Spanish] becomes [English · MegaPlay, English, Spanish].
        for (int pass = 0; pass < 2; pass++) {
            boolean megaPlayPass = pass == 0;
            for (int index = 0; index < entries.size(); index++) {
                Map.Entry<String, String> entry = entries.get(index);
                boolean megaPlay = entry.getKey() != null
                        && entry.getKey().toLowerCase(Locale.ROOT).contains("megaplay");
                if (megaPlay != megaPlayPass) continue;
                ordered.put(entry.getKey(), entry.getValue());
                // Each track keeps the header map from its original index; a missing index gets an
                // empty map.
                orderedHeaders.add(index < subtitleHeaders.size()
                        ? subtitleHeaders.get(index)
                        : new LinkedHashMap<>());
            }
        }
        // The caller's map and list are rewritten in place, so the references already built for
        // the intent see the new order.
        subtitles.clear();
        subtitles.putAll(ordered);
        subtitleHeaders.clear();
        subtitleHeaders.addAll(orderedHeaders);
    }

    /**
     * Clears the busy state and loading dialog; the toast only shows while the view still exists.
     */
    private void showPlaybackError() {
        resolvingPlayback = false;
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        streamLoadingDialog = null;
        if (binding != null) Toast.makeText(this, R.string.anime_playback_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Guesses the stream format from the URL text, checking HLS, then DASH, then MP4, so
     * ".../hls/video.mp4" counts as "hls"; no match gives an empty type.
     */
    private String streamType(String url) {
        String value = url == null ? "" : url.toLowerCase(Locale.ROOT);
        if (value.contains(".m3u8") || value.contains("/hls/")) return "hls";
        if (value.contains(".mpd") || value.contains("/dash/")) return "dash";
        if (value.contains(".mp4")) return "mp4";
        return "";
    }

    /**
     * Shows hours and minutes only, dropping seconds: 3,725,000 ms is 62 minutes, giving "1:02";
     * negative positions are treated as 0.
     */
    private String formatResumePosition(long positionMs) {
        long totalMinutes = Math.max(0L, positionMs) / 60000L;
        return String.format(
                Locale.getDefault(),
                "%d:%02d",
                totalMinutes / 60L,
                totalMinutes % 60L);
    }

    /**
     * Starts a new details page on top of this one, so Back returns here.
     */
    private void openRelatedAnime(AnimeItem anime) {
        startActivity(createIntent(this, anime.getSlug()));
    }

    /**
     * The watchlist id comes from the slug's hash code and the type is fixed to "anime", so the
     * same slug always maps to the same watchlist entry.
     */
    private MediaItem toWatchlistItem(AnimeItem anime) {
        return new MediaItem(
                anime.getSlug().hashCode(),
                anime.getTitle(),
                anime.getOverview(),
                anime.getPosterUrl(),
                anime.getBackdropUrl(),
                anime.getAired(),
                "anime",
                parseScore(anime.getScore()),
                anime.getSlug());
    }

    /**
     * Any score text that is not a number, including an empty score, becomes 0.
     */
    private double parseScore(String score) {
        try {
            return Double.parseDouble(score);
        } catch (NumberFormatException ignored) {
            return 0d;
        }
    }

    /**
     * Reads the stored state, writes its opposite, then refreshes the icon and toasts the new
     * state.
     */
    private void toggleWatchlist() {
        if (watchlistItem == null) return;
        boolean saved = WatchlistStore.isWatchlisted(this, watchlistItem);
        WatchlistStore.setWatchlisted(this, watchlistItem, !saved);
        updateWatchlistButton();
        Toast.makeText(this, !saved ? R.string.detail_my_list_added : R.string.detail_my_list_removed,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * The label is always the same; only the icon shows whether the item is in the list.
     */
    private void updateWatchlistButton() {
        if (binding == null || watchlistItem == null) return;
        boolean saved = WatchlistStore.isWatchlisted(this, watchlistItem);
        binding.animeDetailFavorite.setText(R.string.detail_my_list);
        binding.animeDetailFavorite.setIconResource(saved ? R.drawable.ic_check_list : R.drawable.ic_add_to_list);
    }

    /**
     * Hides both progress and content and focuses Retry so the remote can reload right away.
     */
    private void showError() {
        if (binding == null) return;
        binding.animeDetailProgress.setVisibility(View.GONE);
        binding.animeDetailScroll.setVisibility(View.GONE);
        binding.animeDetailError.setVisibility(View.VISIBLE);
        binding.animeDetailRetry.requestFocus();
    }

    /**
     * False once destroyed or once a newer load has started.
     */
    private boolean isCurrent(int generation) {
        return binding != null && generation == requestGeneration;
    }

    /**
     * Refreshes progress and watchlist state, which may have changed in the player or in other
     * screens, every time the page returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshAnimeProgress();
        updateWatchlistButton();
    }

    @Override
    protected void onDestroy() {
        // Invalidates pending loads, closes dialogs, cancels both extractors and shuts down the
        // repository; nulling binding last makes every remaining callback return early.
        requestGeneration++;
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        streamLoadingDialog = null;
        if (resumePlaybackDialog != null) resumePlaybackDialog.dismiss();
        resumePlaybackDialog = null;
        if (aniPmExtractor != null) aniPmExtractor.cancel();
        aniPmExtractor = null;
        if (megaPlayExtractor != null) megaPlayExtractor.cancel();
        megaPlayExtractor = null;
        if (repository != null) repository.shutdown();
        repository = null;
        binding = null;
        super.onDestroy();
    }
}
