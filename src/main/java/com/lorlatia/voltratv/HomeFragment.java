/*
 * Builds the home screen from several independent sources: onViewCreated creates the repositories,
 * the sports extractor and one adapter per horizontal row, then loadHome starts asynchronous loads
 * for trending movies (the first also fills the hero banner), popular TV, actors, anime, live
 * sports, continue watching, the watchlist and favorite channels. Every callback compares a
 * captured counter with a field so results from a replaced load or a destroyed view are dropped;
 * separate counters guard continue watching and sports stream resolution. Tapping a match resolves
 * its sources in two stages behind a progress dialog and then opens a live player. onResume
 * refreshes the local rows, and onDestroyView bumps every counter, cancels work and shuts down the
 * repositories.
 */
package com.lorlatia.voltratv;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.ConfigurationCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.anime.AnimeAdapter;
import com.lorlatia.voltratv.anime.AnimeItem;
import com.lorlatia.voltratv.anime.AnimeRepository;
import com.lorlatia.voltratv.backend.RemoteConfigManager;
import com.lorlatia.voltratv.channels.ChannelFavorite;
import com.lorlatia.voltratv.channels.ChannelFavoritesStore;
import com.lorlatia.voltratv.channels.FavoriteChannelAdapter;
import com.lorlatia.voltratv.databinding.FragmentHomeBinding;
import com.lorlatia.voltratv.history.PlaybackHistoryStore;
import com.lorlatia.voltratv.history.PlaybackProgressEntity;
import com.lorlatia.voltratv.home.ContinueWatchingAdapter;
import com.lorlatia.voltratv.home.ContinueWatchingItem;
import com.lorlatia.voltratv.movies.ActorAdapter;
import com.lorlatia.voltratv.movies.ActorItem;
import com.lorlatia.voltratv.movies.MediaDetails;
import com.lorlatia.voltratv.movies.MediaItem;
import com.lorlatia.voltratv.movies.MediaPosterAdapter;
import com.lorlatia.voltratv.movies.RemoteImageLoader;
import com.lorlatia.voltratv.movies.TmdbRepository;
import com.lorlatia.voltratv.movies.WatchlistStore;
import com.lorlatia.voltratv.playback.SportsStreamExtractor;
import com.lorlatia.voltratv.sports.SportsMatch;
import com.lorlatia.voltratv.sports.SportsMatchAdapter;
import com.lorlatia.voltratv.sports.SportsRepository;
import com.lorlatia.voltratv.sports.SportsStream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class HomeFragment extends Fragment {
    /**
     * Sports servers are tried in ascending order from 1 up to and including this number; moving
     * past it hides the sports row.
     */
    private static final int LAST_SPORTS_SERVER = 6;

    private FragmentHomeBinding binding;
    private TmdbRepository tmdbRepository;
    private AnimeRepository animeRepository;
    private SportsRepository sportsRepository;

    private ContinueWatchingAdapter continueAdapter;
    private MediaPosterAdapter movieAdapter;
    private MediaPosterAdapter tvAdapter;
    private MediaPosterAdapter myListAdapter;
    private ActorAdapter actorAdapter;
    private AnimeAdapter animeAdapter;
    private AnimeAdapter myListAnimeAdapter;
    private SportsMatchAdapter sportsAdapter;
    private FavoriteChannelAdapter favoriteChannelAdapter;
    private SportsStreamExtractor sportsExtractor;
    private Dialog sportsLoadingDialog;
    /**
     * Filled by several asynchronous callbacks of one continue-watching pass and copied before
     * each submit, so the adapter never holds this mutable list.
     */
    private final List<ContinueWatchingItem> continueItems = new ArrayList<>();

    /**
     * Null until the first trending movie arrives, so both hero buttons do nothing before then.
     */
    private MediaItem heroItem;
    /**
     * Incremented by each loadHome and by onDestroyView; callbacks capture the value when they
     * start and act only while it still matches (see current).
     */
    private int generation;
    /**
     * Bumped by each loadContinueWatching call so that details arriving from an earlier pass are
     * not added to the list again after a refresh.
     */
    private int continueGeneration;
    /**
     * Bumped for each tapped match and on view destruction, so only the latest stream resolution
     * may update the dialog or start playback.
     */
    private int sportsStreamGeneration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RemoteBannerController.bind(requireContext(), view, "home_top");
        // The first configured locale is passed to the movie repository, with the default locale
        // used when that entry is null.
        Locale locale = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
        tmdbRepository = new TmdbRepository(requireContext(), locale == null ? Locale.getDefault() : locale);
        animeRepository = new AnimeRepository(requireContext());
        sportsRepository = new SportsRepository(requireContext());
        // The extractor works with a view from this binding, which is why it is built here and
        // cancelled and discarded in onDestroyView.
        sportsExtractor = new SportsStreamExtractor(requireContext(), binding.homeSportsExtractorWeb);

        continueAdapter = new ContinueWatchingAdapter(new ContinueWatchingAdapter.Listener() {
            @Override public void onClick(ContinueWatchingItem item) { openContinueItem(item); }
            @Override public void onRemove(ContinueWatchingItem item) { removeContinueItem(item); }
        });
        movieAdapter = new MediaPosterAdapter(this::openMedia);
        tvAdapter = new MediaPosterAdapter(this::openMedia);
        myListAdapter = new MediaPosterAdapter(this::openMedia);
        actorAdapter = new ActorAdapter(this::openActor);
        animeAdapter = new AnimeAdapter(this::openAnime, false);
        myListAnimeAdapter = new AnimeAdapter(this::openAnime, false);
        sportsAdapter = new SportsMatchAdapter(this::openSportsMatch, true);
        // The second listener only reloads the row from the favorites store, so the list stays in
        // step with whatever the adapter changed.
        favoriteChannelAdapter = new FavoriteChannelAdapter(this::openFavoriteChannel, favorite -> loadFavoriteChannels());

        bindRow(binding.homeContinueList, continueAdapter);
        bindRow(binding.homeFavoriteChannelsList, favoriteChannelAdapter);
        bindRow(binding.homeMoviesList, movieAdapter);
        bindRow(binding.homeTvList, tvAdapter);
        bindRow(binding.homeActorsList, actorAdapter);
        bindRow(binding.homeMyListList, myListAdapter);
        bindRow(binding.homeAnimeList, animeAdapter);
        bindRow(binding.homeMyListAnimeList, myListAnimeAdapter);
        bindRow(binding.homeSportsList, sportsAdapter);
        bindActions();
        loadHome();
    }

    /**
     * Each row scrolls horizontally with no item animations; nested scrolling is turned off so the
     * row does not take part in the parent's nested scroll.
     */
    private void bindRow(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void bindActions() {
        binding.homeHeroWatch.setOnClickListener(v -> {
            if (heroItem != null) openMedia(heroItem);
        });
        binding.homeHeroMyList.setOnClickListener(v -> {
            if (heroItem == null) return;
            // The new state is the opposite of the stored one; after writing it, the hero icon and
            // the My List rows are refreshed from the store.
            boolean saved = !WatchlistStore.isWatchlisted(requireContext(), heroItem);
            WatchlistStore.setWatchlisted(requireContext(), heroItem, saved);
            updateHeroMyListButton();
            loadMyList();
        });
        binding.homeQuickSports.setOnClickListener(v -> navigate(R.id.nav_sports));
        binding.homeQuickChannels.setOnClickListener(v -> navigate(R.id.nav_channels));
        binding.homeQuickMovies.setOnClickListener(v -> navigate(R.id.nav_movies));
        binding.homeQuickAnime.setOnClickListener(v -> navigate(R.id.nav_anime));
        binding.homeQuickSearch.setOnClickListener(v ->
                startActivity(new Intent(requireContext(), MovieSearchActivity.class)));
        binding.homeQuickMyList.setOnClickListener(v ->
                startActivity(new Intent(requireContext(), MyListActivity.class)));
    }

    /**
     * Navigation only works when the host is a HomeActivity; from any other host the tap is
     * ignored.
     */
    private void navigate(int destination) {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).openDestination(destination);
        }
    }

    private void loadHome() {
        // Captured once here and shared by every callback started below, so a later loadHome or
        // onDestroyView makes all of them stale together.
        final int active = ++generation;
        binding.homeProgress.setVisibility(View.VISIBLE);
        // Only this request hides the main progress indicator, on success or through
        // hideInitialProgress on error; the other rows never touch it.
        tmdbRepository.loadMedia("/trending/movie/week", "movie", Collections.emptyMap(),
                new TmdbRepository.ResultCallback<List<MediaItem>>() {
                    @Override public void onSuccess(List<MediaItem> result) {
                        if (!current(active)) return;
                        List<MediaItem> rows = first(result, 14);
                        movieAdapter.submitList(rows);
                        binding.homeMoviesSection.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
                        if (!rows.isEmpty()) renderHero(rows.get(0));
                        binding.homeProgress.setVisibility(View.GONE);
                    }
                    @Override public void onError(Exception exception) { hideInitialProgress(active); }
                });

        // Popular TV uses the shared callback, which trims to 14 items and hides the section when
        // nothing comes back.
        tmdbRepository.loadMedia("/tv/popular", "tv", Collections.emptyMap(),
                callbackFor(tvAdapter, binding.homeTvSection, active));

        tmdbRepository.loadPopularActors(20, new TmdbRepository.ResultCallback<List<ActorItem>>() {
            @Override public void onSuccess(List<ActorItem> actors) {
                if (!current(active)) return;
                actorAdapter.submitList(actors);
                binding.homeActorsSection.setVisibility(actors.isEmpty() ? View.GONE : View.VISIBLE);
            }
            // A failed secondary row leaves its section with whatever visibility it already had.
            @Override public void onError(Exception e) { /* Non-critical row. */ }
        });

        animeRepository.loadHome(new AnimeRepository.ResultCallback<AnimeRepository.HomeData>() {
            @Override public void onSuccess(AnimeRepository.HomeData data) {
                if (!current(active)) return;
                // The anime adapter is filled by clear and append rather than submitList;
                // visibility tests the untrimmed trending list, which is empty exactly when the
                // trimmed one is.
                animeAdapter.clear();
                animeAdapter.append(first(data.getTrending(), 14));
                binding.homeAnimeSection.setVisibility(data.getTrending().isEmpty()
                        ? View.GONE : View.VISIBLE);
            }
            @Override public void onError(Exception exception) { /* Non-critical row. */ }
        });

        // The sports scan starts at server 1 and moves upward on its own until a server returns
        // live matches.
        loadHomeSports(active, 1);
        loadContinueWatching(active);
        loadMyList();
        loadFavoriteChannels();
    }

    private TmdbRepository.ResultCallback<List<MediaItem>> callbackFor(
            MediaPosterAdapter adapter, View section, int active) {
        return new TmdbRepository.ResultCallback<List<MediaItem>>() {
            @Override public void onSuccess(List<MediaItem> result) {
                if (!current(active)) return;
                List<MediaItem> rows = first(result, 14);
                adapter.submitList(rows);
                section.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
            }
            @Override public void onError(Exception exception) { /* Non-critical row. */ }
        };
    }

    /**
     * Disabled servers are skipped first; for example, if servers 1 and 2 are disabled a request
     * for 1 loads server 3, and an empty result or error there retries from 4. After server 6
     * fails, the search reaches 7, which exceeds the limit, so the section is hidden. The null
     * repository test covers calls made after onDestroyView has cleared it.
     */
    private void loadHomeSports(int active, int requestedServer) {
        int server = requestedServer;
        while (sportsRepository != null && server <= LAST_SPORTS_SERVER
                && !sportsRepository.isServerEnabled(server)) {
            server++;
        }
        // Nothing is loaded for a stale generation; the section is hidden only when the generation
        // is current and no enabled server is left.
        if (!current(active) || sportsRepository == null || server > LAST_SPORTS_SERVER) {
            if (current(active)) binding.homeSportsSection.setVisibility(View.GONE);
            return;
        }
        final int selectedSportsServer = server;
        sportsRepository.loadMatches(server, "live", new SportsRepository.ResultCallback<List<SportsMatch>>() {
            @Override public void onSuccess(List<SportsMatch> result) {
                if (!current(active)) return;
                if (result.isEmpty()) {
                    loadHomeSports(active, selectedSportsServer + 1);
                    return;
                }
                List<SportsMatch> rows = first(result, 6);
                // The adapter's artwork flag is true only for results that came from server 1.
                sportsAdapter.setServerOneArtwork(selectedSportsServer == 1);
                sportsAdapter.submitList(rows);
                binding.homeSportsSection.setVisibility(View.VISIBLE);
            }
            @Override public void onError(Exception exception) {
                if (!current(active)) return;
                loadHomeSports(active, selectedSportsServer + 1);
            }
        });
    }

    /**
     * The backdrop is preferred with the w780 base; when the backdrop path is empty the poster is
     * used with the w342 base, e.g. an empty backdrop and poster "/p.jpg" give the w342 base plus
     * "/p.jpg".
     */
    private void renderHero(MediaItem item) {
        heroItem = item;
        binding.homeHeroTitle.setText(item.getTitle());
        binding.homeHeroMeta.setText(getString(R.string.movies_rating_year,
                item.getRating(), item.getYear()));
        binding.homeHeroOverview.setText(item.getOverview());
        binding.homeHeroOverview.setVisibility(TextUtils.isEmpty(item.getOverview())
                ? View.GONE : View.VISIBLE);
        String path = item.getBackdropPath().isEmpty()
                ? item.getPosterPath() : item.getBackdropPath();
        String base = item.getBackdropPath().isEmpty()
                ? "https://image.tmdb.org/t/p/w342" : "https://image.tmdb.org/t/p/w780";
        RemoteImageLoader.getInstance().load(base + path, binding.homeHeroImage);
        updateHeroMyListButton();
        binding.homeHero.setVisibility(View.VISIBLE);
    }

    private void updateHeroMyListButton() {
        // Also called from onResume and the click handler, so it must tolerate a missing view or
        // an unset hero.
        if (binding == null || heroItem == null) return;
        binding.homeHeroMyList.setIconResource(WatchlistStore.isWatchlisted(requireContext(), heroItem)
                ? R.drawable.ic_check_list : R.drawable.ic_add_to_list);
    }

    /**
     * Reads at most 10 recent entries. At the start of the callback the list and row are reset,
     * and then each entry is added either at once from stored metadata, through the anime path or
     * after a details request; every addition re-sorts and republishes, so the row grows as
     * results arrive.
     */
    private void loadContinueWatching(int active) {
        final int activeContinueGeneration = ++continueGeneration;
        PlaybackHistoryStore.getRecent(requireContext(), 10, recent -> {
            // Both checks are needed: the page generation for a destroyed view, and the continue
            // generation for a newer refresh of this row.
            if (!current(active) || activeContinueGeneration != continueGeneration) return;
            continueItems.clear();
            continueAdapter.submitList(Collections.emptyList());
            binding.homeContinueSection.setVisibility(View.GONE);

            for (PlaybackProgressEntity progress : recent) {
                if ("anime".equals(progress.mediaType)) {
                    loadAnimeContinueItem(progress, active, activeContinueGeneration);
                    continue;
                }
                // A stored title plus at least one image is enough to build the item without a
                // network call; overview and date stay empty and the rating is 0.0.
                if (!progress.title.isEmpty() && (!progress.posterUrl.isEmpty()
                        || !progress.backdropUrl.isEmpty())) {
                    continueItems.add(new ContinueWatchingItem(new MediaItem(progress.mediaId,
                            progress.title, "", progress.posterUrl, progress.backdropUrl, "",
                            progress.mediaType, 0.0, progress.contentId), progress));
                    publishContinueItems();
                    continue;
                }
                // Otherwise the details are fetched; if that fails the entry is left out of the
                // row.
                tmdbRepository.loadDetails(progress.mediaId, progress.mediaType,
                        new TmdbRepository.ResultCallback<MediaDetails>() {
                    @Override public void onSuccess(MediaDetails details) {
                        if (!current(active) || activeContinueGeneration != continueGeneration) return;
                        continueItems.add(new ContinueWatchingItem(details.getMedia(), progress));
                        publishContinueItems();
                    }
                    @Override public void onError(Exception exception) {
                        // Skip this item.
                    }
                });
            }
        });
    }

    private void loadAnimeContinueItem(PlaybackProgressEntity progress, int active,
            int activeContinueGeneration) {
        // The slug comes from contentId, or is derived from contentKey when that is empty; an
        // entry with no slug either way is skipped.
        String slug = progress.contentId.isEmpty()
                ? PlaybackHistoryStore.animeSlug(progress.contentKey) : progress.contentId;
        if (slug.isEmpty()) return;
        if (!progress.title.isEmpty() && (!progress.posterUrl.isEmpty()
                || !progress.backdropUrl.isEmpty())) {
            continueItems.add(new ContinueWatchingItem(new MediaItem(progress.mediaId,
                    progress.title, "", progress.posterUrl, progress.backdropUrl, "",
                    "anime", 0.0, slug), progress));
            publishContinueItems();
            return;
        }
        animeRepository.loadDetails(slug, new AnimeRepository.ResultCallback<AnimeRepository.Details>() {
            @Override public void onSuccess(AnimeRepository.Details details) {
                if (!current(active) || activeContinueGeneration != continueGeneration) return;
                AnimeItem item = details.getAnime();
                // The media id is the slug's hashCode, so it is the same for the same slug but is
                // not a catalog id.
                continueItems.add(new ContinueWatchingItem(new MediaItem(item.getSlug().hashCode(),
                        item.getTitle(), item.getOverview(), item.getPosterUrl(),
                        item.getBackdropUrl(), item.getAired(), "anime",
                        parseScore(item.getScore()), item.getSlug()), progress));
                publishContinueItems();
            }
            @Override public void onError(Exception exception) { /* Skip this item. */ }
        });
    }

    private void publishContinueItems() {
        if (binding == null) return;
        // Negating updatedAt sorts newest first: entries at 200 and 100 become -200 and -100, so
        // the one at 200 comes first.
        continueItems.sort(Comparator.comparingLong(item -> -item.progress.updatedAt));
        continueAdapter.submitList(new ArrayList<>(continueItems));
        binding.homeContinueSection.setVisibility(continueItems.isEmpty()
                ? View.GONE : View.VISIBLE);
    }

    /**
     * Runs synchronously from the local watchlist; anime entries go to their own row, everything
     * else to the media row, and each row is capped at 14.
     */
    private void loadMyList() {
        if (binding == null) return;
        List<MediaItem> media = new ArrayList<>();
        List<AnimeItem> anime = new ArrayList<>();
        for (MediaItem item : WatchlistStore.getItems(requireContext())) {
            if ("anime".equals(item.getMediaType())) {
                anime.add(toAnimeItem(item));
            } else {
                media.add(item);
            }
        }
        List<MediaItem> mediaRows = first(media, 14);
        List<AnimeItem> animeRows = first(anime, 14);
        myListAdapter.submitList(mediaRows);
        myListAnimeAdapter.clear();
        myListAnimeAdapter.append(animeRows);
        binding.homeMyListSection.setVisibility(mediaRows.isEmpty() ? View.GONE : View.VISIBLE);
        binding.homeMyListAnimeSection.setVisibility(animeRows.isEmpty()
                ? View.GONE : View.VISIBLE);
    }

    private void loadFavoriteChannels() {
        if (binding == null || favoriteChannelAdapter == null) return;
        // A channel favorite is shown only while the remote config marks its server as enabled
        // under "channels"; a new config manager is created on each call.
        RemoteConfigManager remoteConfig = new RemoteConfigManager(requireContext());
        List<ChannelFavorite> visible = new ArrayList<>();
        for (ChannelFavorite favorite : ChannelFavoritesStore.getFavorites(requireContext())) {
            if (remoteConfig.server("channels", String.valueOf(favorite.getServer()))
                    .isEnabled()) {
                visible.add(favorite);
            }
        }
        favoriteChannelAdapter.submitList(visible);
        binding.homeFavoriteChannelsSection.setVisibility(visible.isEmpty()
                ? View.GONE : View.VISIBLE);
    }

    private void openFavoriteChannel(ChannelFavorite favorite) {
        startActivity(ChannelPlayerActivity.createIntent(requireContext(), favorite));
    }


    private void openMedia(MediaItem item) {
        startActivity(MediaDetailActivity.createIntent(requireContext(), item));
    }

    private void openActor(ActorItem actor) {
        startActivity(ViewAllMediaActivity.createPersonIntent(requireContext(), actor));
    }

    private void openSportsMatch(SportsMatch match) {
        // Taking a new generation and cancelling the extractor drops any earlier match's
        // resolution before the dialog is replaced.
        final int active = ++sportsStreamGeneration;
        if (sportsExtractor != null) sportsExtractor.cancel();
        StreamLoadingDialog.dismiss(sportsLoadingDialog);
        // The cast requires the host activity to be an AppCompatActivity; any other host throws
        // ClassCastException.
        sportsLoadingDialog = StreamLoadingDialog.show((AppCompatActivity) requireActivity(),
                R.string.player_resolving_sports_streams);
        // Stage one loads stream entries for the match sources; stage two hands them to the
        // extractor, which reports progress and returns the resolved streams or an error.
        sportsRepository.loadStreams(match.getSources(),
                new SportsRepository.ResultCallback<List<SportsStream>>() {
                    @Override public void onSuccess(List<SportsStream> result) {
                        if (!isSportsStreamCurrent(active)) return;
                        List<SportsStreamExtractor.EmbedStream> embeds = new ArrayList<>();
                        // The index is passed so that a stream without a name, language or HD flag
                        // still gets a numbered label.
                        for (int index = 0; index < result.size(); index++) {
                            SportsStream stream = result.get(index);
                            embeds.add(new SportsStreamExtractor.EmbedStream(
                                    sportsStreamLabel(stream, index), stream.getEmbedUrl(),
                                    stream.getRefererUrl(), stream.getOriginUrl()));
                        }
                        sportsExtractor.extract(embeds, new SportsStreamExtractor.Callback() {
                            @Override public void onProgress(int checked, int total, String label) {
                                if (isSportsStreamCurrent(active)) {
                                    updateSportsLoadingProgress(checked, total, label);
                                }
                            }

                            @Override public void onSuccess(List<SportsStreamExtractor.ResolvedStream> streams) {
                                if (!isSportsStreamCurrent(active)) return;
                                playSportsStreams(match.getTitle(), streams);
                            }

                            @Override public void onError(Exception error) {
                                if (isSportsStreamCurrent(active)) showSportsStreamError();
                            }
                        });
                    }

                    @Override public void onError(Exception exception) {
                        if (isSportsStreamCurrent(active)) showSportsStreamError();
                    }
                });
    }

    /**
     * For example, name "Main", language "English" and the HD flag give "Main · English · HD"; if
     * all three are missing, index 0 becomes source number 1.
     */
    private String sportsStreamLabel(SportsStream stream, int index) {
        List<String> parts = new ArrayList<>();
        if (!TextUtils.isEmpty(stream.getName())) parts.add(stream.getName());
        if (!TextUtils.isEmpty(stream.getLanguage())) parts.add(stream.getLanguage());
        if (stream.isHd()) parts.add("HD");
        if (parts.isEmpty()) return getString(R.string.player_source_number, index + 1);
        return TextUtils.join(" · ", parts);
    }

    /**
     * The four lists are built in the same order, so entry i of each list describes the same
     * stream; the dialog is closed before the player starts.
     */
    private void playSportsStreams(String title,
            List<SportsStreamExtractor.ResolvedStream> streams) {
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Map<String, String>> headers = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        for (SportsStreamExtractor.ResolvedStream stream : streams) {
            urls.add(stream.getUrl());
            labels.add(stream.getLabel());
            headers.add(stream.getHeaders());
            types.add(stream.getType());
        }
        StreamLoadingDialog.dismiss(sportsLoadingDialog);
        sportsLoadingDialog = null;
        startActivity(StreamDebugPlayerActivity.createLiveIntent(requireContext(), title,
                urls, labels, headers, types, streams));
    }

    /**
     * The values are clamped for the bar: a total of 0 gives a maximum of 1, and checked 5 of
     * total 3 gives progress 3 with 0 remaining; the message still shows the raw total.
     */
    private void updateSportsLoadingProgress(int checked, int total, String label) {
        if (sportsLoadingDialog == null) return;
        int maximum = Math.max(1, total);
        int progress = Math.max(0, Math.min(checked, maximum));
        TextView message = sportsLoadingDialog.findViewById(R.id.stream_loading_message);
        if (message != null) {
            message.setText(getString(R.string.player_sports_server_progress,
                    progress, total, Math.max(0, total - progress), label));
        }
        ProgressBar bar = sportsLoadingDialog.findViewById(R.id.stream_loading_progress);
        if (bar != null) {
            bar.setMax(maximum);
            bar.setProgress(progress);
            bar.setVisibility(View.VISIBLE);
        }
    }

    private void showSportsStreamError() {
        StreamLoadingDialog.dismiss(sportsLoadingDialog);
        sportsLoadingDialog = null;
        Toast.makeText(requireContext(), R.string.sports_stream_unavailable,
                Toast.LENGTH_LONG).show();
    }

    /**
     * The null checks matter because onDestroyView clears the binding, repository and extractor
     * while callbacks may still be in flight.
     */
    private boolean isSportsStreamCurrent(int active) {
        return binding != null && sportsRepository != null && sportsExtractor != null
                && active == sportsStreamGeneration;
    }

    private void openAnime(AnimeItem item) {
        startActivity(AnimeDetailsActivity.createIntent(requireContext(), item.getSlug()));
    }

    /**
     * Anime entries reopen their details at the saved episode using the slug kept in contentId;
     * all other entries open the normal media detail screen.
     */
    private void openContinueItem(ContinueWatchingItem item) {
        if ("anime".equals(item.progress.mediaType)) {
            startActivity(AnimeDetailsActivity.createContinueIntent(requireContext(),
                    item.media.getContentId(), item.progress.episodeNumber));
            return;
        }
        openMedia(item.media);
    }

    private void removeContinueItem(ContinueWatchingItem item) {
        // The callback can run after the fragment has left its activity, so it checks isAdded and
        // the binding before reloading. The reload keeps the current generation, so no other row
        // is invalidated.
        PlaybackHistoryStore.dismissFromContinueWatching(requireContext(), item.progress, () -> {
            if (!isAdded() || binding == null) return;
            loadContinueWatching(generation);
            Toast.makeText(requireContext(), R.string.continue_watching_removed,
                    Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * A score that cannot be parsed becomes 0.0, which sorts and displays as unrated rather than
     * failing the whole item.
     */
    private double parseScore(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException exception) {
            return 0.0;
        }
    }

    /**
     * Positive ratings are formatted with one decimal in the root locale, e.g. 8.46 becomes "8.5";
     * a rating of zero or below becomes an empty score.
     */
    private AnimeItem toAnimeItem(MediaItem favorite) {
        return new AnimeItem(favorite.getContentId(), favorite.getTitle(),
                favorite.getPosterPath(), favorite.getBackdropPath(),
                favorite.getRating() > 0
                        ? String.format(Locale.ROOT, "%.1f", favorite.getRating()) : "",
                "Anime", "", 0, 0, favorite.getOverview(), favorite.getReleaseDate(), "",
                "", 0);
    }

    private void hideInitialProgress(int active) {
        // The progress indicator is hidden only for the current generation, so an old failure
        // cannot hide it during a newer load.
        if (current(active)) binding.homeProgress.setVisibility(View.GONE);
    }

    private boolean current(int active) {
        // False once the view is destroyed or a newer loadHome has started; every row callback
        // returns early on false.
        return binding != null && active == generation;
    }

    private static <T> List<T> first(List<T> values, int count) {
        // Returns a new list of the first count items, e.g. 20 items capped at 14 give 14 and 3
        // items give 3, so the result does not depend on the source list.
        return new ArrayList<>(values.subList(0, Math.min(values.size(), count)));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) loadFavoriteChannels();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same generation is reused rather than incremented, so callbacks still pending from
        // loadHome stay valid.
        if (binding == null || tmdbRepository == null) return;
        loadContinueWatching(generation);
        loadMyList();
        loadFavoriteChannels();
        updateHeroMyListButton();
    }

    @Override
    public void onDestroyView() {
        // The counters are bumped first so any callback that arrives later is discarded; the
        // binding is cleared last, after the extractor's view is stopped and destroyed and the
        // repositories are shut down.
        generation++;
        continueGeneration++;
        sportsStreamGeneration++;
        StreamLoadingDialog.dismiss(sportsLoadingDialog);
        sportsLoadingDialog = null;
        if (sportsExtractor != null) {
            sportsExtractor.cancel();
            sportsExtractor = null;
        }
        if (binding != null) {
            binding.homeSportsExtractorWeb.stopLoading();
            binding.homeSportsExtractorWeb.destroy();
            binding.homeFavoriteChannelsList.setAdapter(null);
        }
        if (tmdbRepository != null) tmdbRepository.shutdown();
        if (animeRepository != null) animeRepository.shutdown();
        if (sportsRepository != null) sportsRepository.shutdown();
        tmdbRepository = null;
        animeRepository = null;
        sportsRepository = null;
        binding = null;
        super.onDestroyView();
    }
}
