/*
 * Shows an anime's detail screen: it loads details for the slug in the launching intent, then
 * renders the title, metadata, description, paged episodes and related titles. Playback runs from
 * playEpisode, through an optional resume prompt, to resolveEpisode. That asks the repository for
 * one stream, then resolveExternalSources starts both extractors, and openResolvedSources merges
 * every result into parallel lists for the player activity. requestGeneration drops detail results
 * from superseded loads, and resolvingPlayback blocks a second stream lookup while one runs.
 * Setting binding to null in onDestroy makes late callbacks return early. Watch history and
 * watchlist state are read after each load and again in onResume.
 */
package com.lorlatia.voltratv;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorlatia.voltratv.anime.AnimeAdapter;
import com.lorlatia.voltratv.anime.AnimeEpisode;
import com.lorlatia.voltratv.anime.AnimeEpisodeAdapter;
import com.lorlatia.voltratv.anime.AnimeItem;
import com.lorlatia.voltratv.anime.AnimeRepository;
import com.lorlatia.voltratv.databinding.ActivityAnimeDetailsBinding;
import com.lorlatia.voltratv.history.PlaybackHistoryStore;
import com.lorlatia.voltratv.history.PlaybackProgressEntity;
import com.lorlatia.voltratv.movies.MediaItem;
import com.lorlatia.voltratv.movies.RemoteImageLoader;
import com.lorlatia.voltratv.movies.WatchlistStore;
import com.lorlatia.voltratv.playback.AniPmAnimeExtractor;
import com.lorlatia.voltratv.playback.MegaPlayAnimeExtractor;
import com.lorlatia.voltratv.player.QuavatecResumeDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class AnimeDetailsActivity extends AppCompatActivity {
    private static final String EXTRA_SLUG = "anime_slug";
    private static final String EXTRA_RESUME_EPISODE = "anime_resume_episode";
    /**
     * Episode lists longer than this are split into pages picked from a spinner; for example, 120
     * episodes give the ranges 1–50, 51–100 and 101–120.
     */
    private static final int EPISODES_PER_RANGE = 50;

    private ActivityAnimeDetailsBinding binding;
    private AnimeRepository repository;
    private AniPmAnimeExtractor aniPmExtractor;
    private MegaPlayAnimeExtractor megaPlayExtractor;
    private AnimeEpisodeAdapter episodeAdapter;
    private AnimeAdapter relatedAdapter;
    /**
     * Built from the rendered anime in render and null until the first load succeeds, so
     * toggleWatchlist and updateWatchlistButton do nothing before then.
     */
    private MediaItem watchlistItem;
    /**
     * Full episode list of the current anime; the adapter only ever receives new lists copied from
     * it or from its slices, because render clears and refills this list.
     */
    private final List<AnimeEpisode> episodes = new ArrayList<>();
    private Dialog streamLoadingDialog;
    private Dialog resumePlaybackDialog;
    /**
     * Latest resumable history entry for this anime, or null; it decides whether Watch now resumes
     * an episode and what the button says.
     */
    private PlaybackProgressEntity latestAnimeProgress;
    private String currentAnimeId = "";
    private String currentAnimeTitle = "";
    private String currentAnimeYear = "";
    private int currentAnilistId;
    private int currentMalId;
    /**
     * Id handed to the MegaPlay extractor: the AniList id when it is positive, otherwise the MAL
     * id.
     */
    private int currentMegaPlayId;
    /**
     * True for titles flagged as movies, or for untyped titles with exactly one episode; it hides
     * the episode list and makes Watch now play the first episode directly.
     */
    private boolean movieContent;
    private boolean descriptionExpanded;
    /**
     * Set when stream resolution starts and cleared in openResolvedSources or showPlaybackError;
     * while it is set, playEpisode and resolveEpisode return at once, so repeated taps cannot
     * start overlapping lookups.
     */
    private boolean resolvingPlayback;
    /**
     * Incremented for every detail load and in onDestroy; a detail callback acts only if the value
     * it captured still matches.
     */
    private int requestGeneration;

    public static Intent createIntent(Context context, String slug) {
        return new Intent(context, AnimeDetailsActivity.class).putExtra(EXTRA_SLUG, slug);
    }

    /**
     * Adds an episode number that render reads once, after details load, to start that episode
     * automatically.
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
        // Episode taps go to playEpisode and related-title taps to openRelatedAnime, so both lists
        // lead back into this activity's flows.
        episodeAdapter = new AnimeEpisodeAdapter(this::playEpisode);
        binding.animeDetailEpisodes.setLayoutManager(new LinearLayoutManager(this));
        binding.animeDetailEpisodes.setAdapter(episodeAdapter);
        binding.animeDetailEpisodes.setItemAnimator(null);
        relatedAdapter = new AnimeAdapter(this::openRelatedAnime, false);
        binding.animeDetailRelated.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.animeDetailRelated.setAdapter(relatedAdapter);
        binding.animeDetailRelated.setItemAnimator(null);
        binding.animeDetailBack.setOnClickListener(view -> finish());
        // Retry reruns the whole load, which bumps the generation so any earlier pending result is
        // ignored.
        binding.animeDetailRetry.setOnClickListener(view -> loadDetails());
        binding.animeDetailFavorite.setOnClickListener(view -> toggleWatchlist());
        binding.animeDetailWatch.setOnClickListener(view -> onWatchNowClicked());
        binding.animeDetailReadMore.setOnClickListener(view -> toggleDescription());
        loadDetails();
    }

    private void loadDetails() {
        String slug = getIntent().getStringExtra(EXTRA_SLUG);
        // A missing slug shows the error state without calling the repository.
        if (TextUtils.isEmpty(slug)) { showError(); return; }
        // The generation captured here ties the callbacks to this request; a later retry or
        // onDestroy changes requestGeneration, and the stale result is dropped.
        int generation = ++requestGeneration;
        binding.animeDetailProgress.setVisibility(View.VISIBLE);
        binding.animeDetailError.setVisibility(View.GONE);
        binding.animeDetailScroll.setVisibility(View.GONE);
        repository.loadDetails(slug, new AnimeRepository.ResultCallback<AnimeRepository.Details>() {
            @Override public void onSuccess(AnimeRepository.Details details) { if (isCurrent(generation)) render(details); }
            @Override public void onError(Exception error) { if (isCurrent(generation)) showError(); }
        });
    }

    private void render(AnimeRepository.Details details) {
        AnimeItem anime = details.getAnime();
        currentAnimeId = anime.getSlug();
        currentAnimeTitle = anime.getTitle();
        currentAnimeYear = anime.getAired();
        currentAnilistId = anime.getAnilistId();
        currentMalId = anime.getMalId();
        // MegaPlay lookups prefer the AniList id; an anime with AniList id 0 and MAL id 123 uses
        // 123.
        currentMegaPlayId = anime.getAnilistId() > 0 ? anime.getAnilistId() : anime.getMalId();
        binding.animeDetailProgress.setVisibility(View.GONE);
        binding.animeDetailTitle.setText(anime.getTitle());
        binding.animeDetailJapanese.setText(anime.getJapaneseTitle());
        binding.animeDetailJapanese.setVisibility(anime.getJapaneseTitle().isEmpty() ? View.GONE : View.VISIBLE);
        binding.animeDetailMeta.setText(buildMeta(anime, details.getEpisodes().size()));
        configureDescription(anime.getOverview());
        RemoteImageLoader.getInstance().load(anime.getBackdropUrl(), binding.animeDetailBackdrop);
        RemoteImageLoader.getInstance().load(anime.getPosterUrl(), binding.animeDetailPoster);
        watchlistItem = toWatchlistItem(anime); updateWatchlistButton();
        episodes.clear(); episodes.addAll(details.getEpisodes());
        // An empty type with one episode counts as a movie; the same empty type with two episodes
        // counts as a series, and an explicit type such as TV is not overridden by the episode
        // count.
        movieContent = anime.isMovie() || (TextUtils.isEmpty(anime.getType()) && episodes.size() == 1);
        boolean episodicContent = !episodes.isEmpty() && !movieContent;
        binding.animeDetailEpisodesTitle.setVisibility(episodicContent ? View.VISIBLE : View.GONE);
        binding.animeDetailEpisodes.setVisibility(episodicContent ? View.VISIBLE : View.GONE);
        // Watch now appears whenever any episode exists, including for movies, where the episode
        // list itself stays hidden.
        binding.animeDetailWatch.setVisibility(episodes.isEmpty() ? View.GONE : View.VISIBLE);
        if (episodicContent) configureEpisodeRanges(); else binding.animeEpisodeRange.setVisibility(View.GONE);
        relatedAdapter.clear(); relatedAdapter.append(details.getRelated());
        boolean hasRelated = !details.getRelated().isEmpty();
        binding.animeDetailRelatedTitle.setText(movieContent ? R.string.anime_related_movies : R.string.anime_related_series);
        binding.animeDetailRelatedTitle.setVisibility(hasRelated ? View.VISIBLE : View.GONE);
        binding.animeDetailRelated.setVisibility(hasRelated ? View.VISIBLE : View.GONE);
        binding.animeDetailScroll.setVisibility(View.VISIBLE);
        // Called only after currentAnimeId is set, because refreshAnimeProgress returns early on
        // an empty id.
        refreshAnimeProgress();
        int initialEpisode = getIntent().getIntExtra(EXTRA_RESUME_EPISODE, 0);
        if (initialEpisode > 0) {
            // The extra is removed before playing, so a retry or a later render does not start the
            // same episode again; if no loaded episode has that number, nothing plays.
            getIntent().removeExtra(EXTRA_RESUME_EPISODE);
            for (AnimeEpisode episode : episodes) {
                if (episode.getNumber() == initialEpisode) {
                    // Posting runs playback after render has returned and the screen is visible,
                    // instead of inside the render pass.
                    binding.getRoot().post(() -> playEpisode(episode));
                    break;
                }
            }
        }
    }

    /**
     * Joins the non-empty parts with a bullet separator; score 8.1, type TV and status Airing give
     * "★ 8.1  •  TV  •  Airing".
     */
    private String buildMeta(AnimeItem anime, int loadedEpisodeCount) {
        StringBuilder builder = new StringBuilder();
        appendMeta(builder, anime.getScore().isEmpty() ? "" : "★ " + anime.getScore());
        appendMeta(builder, displayType(anime, loadedEpisodeCount));
        appendMeta(builder, anime.getStatus());
        appendMeta(builder, anime.getAired());
        appendMeta(builder, anime.getDuration());
        // The sub/dub count part is added only when at least one of the two counts is positive.
        if (anime.getSubEpisodes() > 0 || anime.getDubEpisodes() > 0) {
            appendMeta(builder, getString(R.string.anime_episode_counts, anime.getSubEpisodes(), anime.getDubEpisodes()));
        }
        return builder.toString();
    }

    private String displayType(AnimeItem anime, int loadedEpisodeCount) {
        String type = anime.getType();
        // An explicit type always wins; otherwise a movie flag or exactly one loaded episode gives
        // the movie label, and anything else the series label.
        if (!TextUtils.isEmpty(type)) return type;
        return anime.isMovie() || loadedEpisodeCount == 1 ? getString(R.string.anime_movie) : getString(R.string.anime_series);
    }

    private void appendMeta(StringBuilder meta, String value) {
        // Empty values are skipped, and the separator goes only between values, so no leading or
        // doubled separators appear.
        if (TextUtils.isEmpty(value)) return;
        if (meta.length() > 0) meta.append("  •  ");
        meta.append(value);
    }

    private void configureDescription(String description) {
        // Every render resets the description to the collapsed two-line, ellipsized state.
        descriptionExpanded = false;
        binding.animeDetailOverview.setText(description);
        binding.animeDetailOverview.setMaxLines(2);
        binding.animeDetailOverview.setEllipsize(TextUtils.TruncateAt.END);
        binding.animeDetailReadMore.setText(R.string.anime_read_more);
        boolean empty = TextUtils.isEmpty(description);
        binding.animeDetailOverview.setVisibility(empty ? View.GONE : View.VISIBLE);
        // Read more stays hidden until the text has been measured.
        binding.animeDetailReadMore.setVisibility(View.GONE);
        if (empty) return;
        // Line layout exists only after the view is laid out, so the check is posted; the button
        // shows only when the last visible line has ellipsized characters.
        binding.animeDetailOverview.post(() -> {
            // Guards against the activity being destroyed, or the view not yet laid out, when the
            // posted check runs.
            if (binding == null || binding.animeDetailOverview.getLayout() == null) return;
            int lastLine = binding.animeDetailOverview.getLineCount() - 1;
            boolean truncated = lastLine >= 0
                    && binding.animeDetailOverview.getLayout().getEllipsisCount(lastLine) > 0;
            binding.animeDetailReadMore.setVisibility(truncated ? View.VISIBLE : View.GONE);
        });
    }

    private void toggleDescription() {
        // Switches between unlimited lines with no ellipsis and the two-line ellipsized form, and
        // the button label follows the state.
        descriptionExpanded = !descriptionExpanded;
        binding.animeDetailOverview.setMaxLines(descriptionExpanded ? Integer.MAX_VALUE : 2);
        binding.animeDetailOverview.setEllipsize(descriptionExpanded ? null : TextUtils.TruncateAt.END);
        binding.animeDetailReadMore.setText(descriptionExpanded
                ? R.string.anime_show_less : R.string.anime_read_more);
    }

    private void configureEpisodeRanges() {
        if (episodes.isEmpty()) {
            binding.animeEpisodeRange.setVisibility(View.GONE);
            episodeAdapter.submitList(new ArrayList<>());
            return;
        }
        // With 50 or fewer episodes, the whole list goes to the adapter and no spinner is shown.
        if (episodes.size() <= EPISODES_PER_RANGE) {
            binding.animeEpisodeRange.setVisibility(View.GONE);
            episodeAdapter.submitList(new ArrayList<>(episodes));
            return;
        }
        List<String> options = new ArrayList<>();
        // Builds one label per block of 50; 120 episodes give start values 0, 50 and 100, shown as
        // 1–50, 51–100 and 101–120.
        for (int start = 0; start < episodes.size(); start += EPISODES_PER_RANGE) {
            int end = Math.min(start + EPISODES_PER_RANGE, episodes.size());
            options.add(getString(R.string.anime_episode_range, start + 1, end));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this, R.layout.item_season_spinner, options);
        adapter.setDropDownViewResource(R.layout.item_season_dropdown);
        binding.animeEpisodeRange.setAdapter(adapter);
        binding.animeEpisodeRange.setVisibility(View.VISIBLE);
        binding.animeEpisodeRange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showEpisodeRange(position);
            }
            @Override public void onNothingSelected(AdapterView<?> parent) {}
        });
        // Fills the list with the first range right away instead of waiting for a spinner
        // selection callback.
        showEpisodeRange(0);
    }

    private void showEpisodeRange(int rangeIndex) {
        // Ranges index by list position, not episode number; index 2 with 120 episodes copies
        // positions 100 to 119. An index past the end leaves the list unchanged.
        int start = rangeIndex * EPISODES_PER_RANGE;
        if (start >= episodes.size()) return;
        int end = Math.min(start + EPISODES_PER_RANGE, episodes.size());
        episodeAdapter.submitList(new ArrayList<>(episodes.subList(start, end)));
    }

    private void onWatchNowClicked() {
        // Resuming takes priority, but only if the saved episode number is in the loaded list;
        // otherwise it falls through to the default action.
        if (latestAnimeProgress != null && latestAnimeProgress.canResume()) {
            AnimeEpisode episode = findEpisode(latestAnimeProgress.episodeNumber);
            if (episode != null) { playEpisode(episode); return; }
        }
        if (movieContent) {
            if (!episodes.isEmpty()) playEpisode(episodes.get(0));
        } else {
            // For series, the screen scrolls to the episode list so the user can choose an
            // episode; the scroll is posted so it uses the title's laid-out position.
            binding.animeDetailScroll.post(() -> binding.animeDetailScroll.smoothScrollTo(
                    0, binding.animeDetailEpisodesTitle.getTop()));
        }
    }

    private void playEpisode(AnimeEpisode episode) {
        if (resolvingPlayback || TextUtils.isEmpty(currentAnimeId)) return;
        // Looks up this episode's own history entry; the latest-entry field is not used here.
        PlaybackHistoryStore.getAnime(this, currentAnimeId, episode.getNumber(), entity -> {
            // The history lookup can answer after the activity is closing, and then nothing is
            // shown.
            if (isFinishing() || isDestroyed()) return;
            if (entity != null && entity.canResume()) {
                // Any earlier resume dialog is dismissed so only one is ever open; its first
                // action starts from zero and its second from the saved position.
                if (resumePlaybackDialog != null) resumePlaybackDialog.dismiss();
                resumePlaybackDialog = QuavatecResumeDialog.show(
                        this, entity, formatResumePosition(entity.positionMs),
                        () -> resolveEpisode(episode, 0L),
                        () -> resolveEpisode(episode, entity.positionMs));
            } else {
                resolveEpisode(episode, 0L);
            }
        });
    }

    private void refreshAnimeProgress() {
        if (TextUtils.isEmpty(currentAnimeId) || binding == null) return;
        // The id is captured so results that arrive after another anime has been rendered are
        // discarded.
        String animeId = currentAnimeId;
        // Two independent lookups: per-episode watched percentages go to the adapter, and the
        // latest resumable entry sets the Watch now label.
        PlaybackHistoryStore.getAnimeEpisodes(this, animeId, map -> {
            if (binding != null && animeId.equals(currentAnimeId)) episodeAdapter.setWatchedPercent(map);
        });
        PlaybackHistoryStore.getLatestAnime(this, animeId, entity -> {
            if (binding == null || !animeId.equals(currentAnimeId)) return;
            latestAnimeProgress = entity != null && entity.canResume() ? entity : null;
            if (latestAnimeProgress == null) binding.animeDetailWatch.setText(R.string.movies_watch_now);
            else binding.animeDetailWatch.setText(getString(R.string.anime_resume_episode, latestAnimeProgress.episodeNumber));
        });
    }

    private AnimeEpisode findEpisode(int episodeNumber) {
        // Linear search by episode number that returns the first match, or null when no episode
        // has that number.
        for (AnimeEpisode episode : episodes) if (episode.getNumber() == episodeNumber) return episode;
        return null;
    }

    private void resolveEpisode(AnimeEpisode episode, long startPositionMs) {
        if (resolvingPlayback || TextUtils.isEmpty(currentAnimeId)) return;
        // The flag is set before the loading dialog appears and stays set until the merged sources
        // are opened or fail.
        resolvingPlayback = true;
        streamLoadingDialog = StreamLoadingDialog.show(
                this, R.string.player_finding_episode_streams);
        repository.loadPlayback(currentAnimeId, episode, new AnimeRepository.ResultCallback<AnimeRepository.Playback>() {
            @Override public void onSuccess(AnimeRepository.Playback playback) {
                resolveExternalSources(episode, startPositionMs, playback);
            }
            @Override public void onError(Exception error) {
                // A repository failure does not end playback; null is passed on so the extractors
                // can still supply sources.
                resolveExternalSources(episode, startPositionMs, null);
            }
        });
    }

    private void resolveExternalSources(
            AnimeEpisode episode,
            long startPositionMs,
            AnimeRepository.Playback aniStreamPlayback
    ) {
        if (binding == null) return;
        // Counts the two extractor results; complete runs once per extractor, either at once when
        // that extractor is null or from its callback. The second call takes remaining from 1 to 0
        // and opens the merged sources. An extractor that is absent leaves its list empty.
        final class Collector {
            int remaining = 2;
            List<AniPmAnimeExtractor.ResolvedSource> aniPmSources = new ArrayList<>();
            List<MegaPlayAnimeExtractor.ResolvedSource> megaPlaySources = new ArrayList<>();

            void complete() {
                if (--remaining == 0) {
                    openResolvedSources(episode, startPositionMs, aniStreamPlayback,
                            aniPmSources, megaPlaySources);
                }
            }
        }
        Collector collector = new Collector();
        if (aniPmExtractor == null) collector.complete();
        else aniPmExtractor.extract(currentAnimeTitle, currentAnimeYear, currentAnilistId,
                currentMalId, episode.getNumber(), sources -> {
                    collector.aniPmSources = sources;
                    collector.complete();
                });
        if (megaPlayExtractor == null) collector.complete();
        else megaPlayExtractor.extract(currentMegaPlayId, episode.getNumber(), sources -> {
            collector.megaPlaySources = sources;
            collector.complete();
        });
    }

    private void openResolvedSources(
            AnimeEpisode episode,
            long startPositionMs,
            AnimeRepository.Playback aniStreamPlayback,
            List<AniPmAnimeExtractor.ResolvedSource> aniPmSources,
            List<MegaPlayAnimeExtractor.ResolvedSource> megaPlaySources
    ) {
        if (binding == null) return;
        // The flag and the loading dialog are cleared before deciding whether any source was
        // found.
        resolvingPlayback = false;
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        streamLoadingDialog = null;

        // These lists are parallel: index i of urls, labels, headers and types describes one
        // source, in the order AniStream, then AniPm, then MegaPlay.
        List<String> urls = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        List<Map<String, String>> headers = new ArrayList<>();
        List<String> types = new ArrayList<>();
        Map<String, String> subtitles = new LinkedHashMap<>();
        List<Map<String, String>> subtitleHeaders = new ArrayList<>();

        if (aniStreamPlayback != null) {
            urls.add(aniStreamPlayback.getUrl());
            labels.add("AniStream");
            headers.add(new LinkedHashMap<>(aniStreamPlayback.getHeaders()));
            types.add(streamType(aniStreamPlayback.getUrl()));
            mergeEpisodeSubtitles(subtitles, subtitleHeaders, aniStreamPlayback.getSubtitles(),
                    aniStreamPlayback.getHeaders(), "AniStream");
        }
        for (AniPmAnimeExtractor.ResolvedSource source : aniPmSources) {
            // A URL that is already listed is skipped, so the first source to offer it keeps its
            // label and headers.
            if (urls.contains(source.getUrl())) continue;
            urls.add(source.getUrl());
            labels.add(source.getLabel());
            Map<String, String> sourceHeaders = new LinkedHashMap<>(source.getHeaders());
            // The marker header is removed only from the stream headers; subtitle merging below
            // still receives the source's original headers.
            sourceHeaders.remove("X-Quavatec-Apply-Headers-To-Subtitles");
            headers.add(sourceHeaders);
            types.add(source.getType());
            Map<String, String> sourceSubtitles = new LinkedHashMap<>();
            for (AniPmAnimeExtractor.ResolvedSubtitle subtitle : source.getSubtitles()) {
                String label = subtitle.getLabel();
                int suffix = 2;
                while (sourceSubtitles.containsKey(label)) label = subtitle.getLabel() + " " + suffix++;
                sourceSubtitles.put(label, subtitle.getUrl());
            }
            mergeEpisodeSubtitles(subtitles, subtitleHeaders, sourceSubtitles,
                    source.getHeaders(), source.getLabel());
        }
        for (MegaPlayAnimeExtractor.ResolvedSource source : megaPlaySources) {
            if (urls.contains(source.getUrl())) continue;
            urls.add(source.getUrl());
            labels.add(source.getLabel());
            Map<String, String> sourceHeaders = new LinkedHashMap<>(source.getHeaders());
            sourceHeaders.remove("X-Quavatec-Apply-Headers-To-Subtitles");
            headers.add(sourceHeaders);
            types.add(source.getType());
            Map<String, String> sourceSubtitles = new LinkedHashMap<>();
            for (MegaPlayAnimeExtractor.ResolvedSubtitle subtitle : source.getSubtitles()) {
                String label = subtitle.getLabel();
                int suffix = 2;
                while (sourceSubtitles.containsKey(label)) label = subtitle.getLabel() + " " + suffix++;
                sourceSubtitles.put(label, subtitle.getUrl());
            }
            mergeEpisodeSubtitles(subtitles, subtitleHeaders, sourceSubtitles,
                    source.getHeaders(), source.getLabel());
        }
        // When no source produced a URL, the user gets a toast and the player is not opened.
        if (urls.isEmpty()) { showPlaybackError(); return; }
        // Subtitle tracks whose labels mention MegaPlay are moved ahead of the others before the
        // intent is built.
        moveMegaPlaySubtitlesFirst(subtitles, subtitleHeaders);

        Intent intent = StreamDebugPlayerActivity.createIntent(
                this, episode.getTitle(), urls, labels, headers, types,
                subtitles, subtitleHeaders);
        // Adds the anime id, episode number, start position, title and artwork to the intent; the
        // last three are empty strings when there is no watchlist item.
        PlaybackHistoryStore.attachAnime(
                intent, currentAnimeId, episode.getNumber(), startPositionMs,
                watchlistItem == null ? "" : watchlistItem.getTitle(),
                watchlistItem == null ? "" : watchlistItem.getPosterPath(),
                watchlistItem == null ? "" : watchlistItem.getBackdropPath());
        startActivity(intent);
    }

    private void mergeEpisodeSubtitles(
            Map<String, String> subtitles,
            List<Map<String, String>> subtitleHeaders,
            Map<String, String> sourceSubtitles,
            Map<String, String> sourceHeaders,
            String sourceLabel
    ) {
        // Keeps subtitles (label to URL, in insertion order) aligned with subtitleHeaders, so the
        // n-th header map belongs to the n-th track.
        if (sourceSubtitles == null || sourceSubtitles.isEmpty()) return;
        for (Map.Entry<String, String> track : sourceSubtitles.entrySet()) {
            // Null or blank URLs are skipped, and the rest are trimmed before comparison.
            String url = track.getValue() == null ? "" : track.getValue().trim();
            if (url.isEmpty()) continue;
            // A URL that is already present adds no track; if this source has headers, they
            // replace the headers at the position of the first track with that URL.
            if (subtitles.containsValue(url)) {
                // Attach the headers to the first instance of the shared subtitle URL.
                int duplicateIndex = 0;
                for (String existingUrl : subtitles.values()) {
                    if (url.equals(existingUrl)) {
                        if (sourceHeaders != null && !sourceHeaders.isEmpty()
                                && duplicateIndex < subtitleHeaders.size()) {
                            subtitleHeaders.set(duplicateIndex,
                                    new LinkedHashMap<>(sourceHeaders));
                        }
                        break;
                    }
                    duplicateIndex++;
                }
                continue;
            }
            String label = track.getKey() == null ? "" : track.getKey().trim();
            if (label.isEmpty()) label = "Subtitle";
            String candidate = label;
            // Label clashes take the source label and then a number; a second "English" from AniPm
            // becomes "English · AniPm", and a third becomes "English · AniPm 2".
            if (subtitles.containsKey(label) && !TextUtils.isEmpty(sourceLabel)) {
                candidate = label + " · " + sourceLabel;
            }
            int suffix = 2;
            while (subtitles.containsKey(candidate)) {
                candidate = label + " · " + sourceLabel + " " + suffix++;
            }
            subtitles.put(candidate, url);
            // One header map is added for each new track, empty when the source has none, to keep
            // the two collections the same length.
            subtitleHeaders.add(sourceHeaders == null
                    ? new LinkedHashMap<>() : new LinkedHashMap<>(sourceHeaders));
        }
    }

    private void moveMegaPlaySubtitlesFirst(
            Map<String, String> subtitles,
            List<Map<String, String>> subtitleHeaders
    ) {
        // With fewer than two tracks there is nothing to reorder.
        if (subtitles.size() < 2) return;
        Map<String, String> ordered = new LinkedHashMap<>();
        List<Map<String, String>> orderedHeaders = new ArrayList<>();
        List<Map.Entry<String, String>> entries = new ArrayList<>(subtitles.entrySet());
        // Pass 0 keeps the tracks whose label contains "megaplay", ignoring case, and pass 1 keeps
        // the rest; both passes keep the original relative order.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < entries.size(); i++) {
                Map.Entry<String, String> track = entries.get(i);
                boolean megaPlay = track.getKey() != null
                        && track.getKey().toLowerCase(Locale.ROOT).contains("megaplay");
                if (megaPlay == (pass == 0)) {
                    ordered.put(track.getKey(), track.getValue());
                    // Headers move with their track by index, and a missing header entry becomes
                    // an empty map, so alignment survives the reorder.
                    orderedHeaders.add(i < subtitleHeaders.size()
                            ? subtitleHeaders.get(i) : new LinkedHashMap<>());
                }
            }
        }
        // The caller's collections are refilled in place, because the caller keeps using these
        // same objects.
        subtitles.clear();
        subtitles.putAll(ordered);
        subtitleHeaders.clear();
        subtitleHeaders.addAll(orderedHeaders);
    }

    private void showPlaybackError() {
        // Clearing the flag and the dialog lets the user try another episode after a failure.
        resolvingPlayback = false;
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        streamLoadingDialog = null;
        if (binding != null) Toast.makeText(this, R.string.anime_playback_error, Toast.LENGTH_SHORT).show();
    }

    private String streamType(String url) {
        // Guesses the format from URL substrings, checked as HLS, then DASH, then MP4;
        // ".../hls/video.mp4" gives "hls", and an unrecognised or null URL gives an empty string.
        String lower = url == null ? "" : url.toLowerCase(Locale.ROOT);
        if (lower.contains(".m3u8") || lower.contains("/hls/")) return "hls";
        if (lower.contains(".mpd") || lower.contains("/dash/")) return "dash";
        if (lower.contains(".mp4")) return "mp4";
        return "";
    }

    private String formatResumePosition(long positionMs) {
        // Shows hours and minutes and drops seconds; 3,725,000 ms is 62 minutes, shown as "1:02",
        // and negative positions are treated as zero.
        long totalMinutes = Math.max(0L, positionMs) / 60_000L;
        return String.format(Locale.getDefault(), "%d:%02d",
                totalMinutes / 60L, totalMinutes % 60L);
    }

    private void openRelatedAnime(AnimeItem anime) { startActivity(createIntent(this, anime.getSlug())); }

    private MediaItem toWatchlistItem(AnimeItem anime) {
        // The slug's hash serves as the numeric id, so the same slug always maps to the same item;
        // the type is "anime" and the slug is passed as the last argument.
        return new MediaItem(anime.getSlug().hashCode(), anime.getTitle(), anime.getOverview(),
                anime.getPosterUrl(), anime.getBackdropUrl(), anime.getAired(), "anime",
                parseScore(anime.getScore()), anime.getSlug());
    }

    private double parseScore(String value) {
        // A score that is not numeric, including an empty string, becomes 0.
        try { return Double.parseDouble(value); } catch (NumberFormatException exception) { return 0d; }
    }

    private void toggleWatchlist() {
        if (watchlistItem == null) return;
        // Membership is read before it is flipped, so the toast reports the change that was made.
        boolean wasListed = WatchlistStore.isWatchlisted(this, watchlistItem);
        WatchlistStore.setWatchlisted(this, watchlistItem, !wasListed);
        updateWatchlistButton();
        Toast.makeText(this, wasListed ? R.string.detail_my_list_removed : R.string.detail_my_list_added, Toast.LENGTH_SHORT).show();
    }

    private void updateWatchlistButton() {
        if (binding == null || watchlistItem == null) return;
        boolean added = WatchlistStore.isWatchlisted(this, watchlistItem);
        // The label never changes; only the icon shows whether the title is on the list.
        binding.animeDetailFavorite.setText(R.string.detail_my_list);
        binding.animeDetailFavorite.setIconResource(added ? R.drawable.ic_check_list : R.drawable.ic_add_to_list);
    }

    private void showError() {
        if (binding == null) return;
        binding.animeDetailProgress.setVisibility(View.GONE);
        binding.animeDetailScroll.setVisibility(View.GONE);
        binding.animeDetailError.setVisibility(View.VISIBLE);
    }

    /**
     * A result counts only while the activity is alive and no newer load or onDestroy has changed
     * the generation.
     */
    private boolean isCurrent(int generation) { return binding != null && generation == requestGeneration; }

    /**
     * Refreshing on return picks up progress saved by the player and watchlist changes made on
     * other screens.
     */
    @Override protected void onResume() { super.onResume(); refreshAnimeProgress(); updateWatchlistButton(); }

    @Override protected void onDestroy() {
        // Bumping the generation drops pending detail results; cancelling the extractors, shutting
        // down the repository and nulling binding make the other guarded callbacks return early.
        requestGeneration++; StreamLoadingDialog.dismiss(streamLoadingDialog); streamLoadingDialog = null;
        if (resumePlaybackDialog != null) resumePlaybackDialog.dismiss(); resumePlaybackDialog = null;
        if (aniPmExtractor != null) aniPmExtractor.cancel(); aniPmExtractor = null;
        if (megaPlayExtractor != null) megaPlayExtractor.cancel(); megaPlayExtractor = null;
        if (repository != null) repository.shutdown(); repository = null; binding = null;
        super.onDestroy();
    }
}
