/*
 * Builds the TV home screen as a vertical scroll of horizontal rows (continue watching, favorite
 * channels, trending movies with a hero banner, popular TV, actors, watchlist movies and anime,
 * anime trending, live sports) plus quick navigation cards. onViewCreated creates the repositories
 * and adapters and binds every row, then loadHome starts all fetches under a fresh generation
 * token. Each asynchronous callback checks current(token), so results that arrive after a reload
 * or after the view is destroyed are dropped. On memory-constrained devices, row lengths, caches
 * and shared poster pools are smaller and secondary loads are staggered through a main-thread
 * Handler. Rows that other screens can change are refreshed on resume, and onDestroyView bumps
 * both generation counters, cancels pending posts, detaches adapters and shuts down the
 * repositories.
 */
package com.lorlatia.voltratv.tv;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.ConfigurationCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.ChannelPlayerActivity;
import com.lorlatia.voltratv.MediaDetailActivity;
import com.lorlatia.voltratv.backend.RemoteConfigManager;
import com.lorlatia.voltratv.channels.ChannelFavorite;
import com.lorlatia.voltratv.channels.ChannelFavoritesStore;
import com.lorlatia.voltratv.history.PlaybackHistoryStore;
import com.lorlatia.voltratv.history.PlaybackProgressEntity;
import com.lorlatia.voltratv.tv.anime.AnimeAdapter;
import com.lorlatia.voltratv.anime.AnimeItem;
import com.lorlatia.voltratv.anime.AnimeRepository;
import com.lorlatia.voltratv.tv.channels.FavoriteChannelAdapter;
import com.lorlatia.voltratv.databinding.FragmentHomeBinding;
import com.lorlatia.voltratv.home.ContinueWatchingAdapter;
import com.lorlatia.voltratv.home.ContinueWatchingItem;
import com.lorlatia.voltratv.movies.ActorAdapter;
import com.lorlatia.voltratv.movies.ActorItem;
import com.lorlatia.voltratv.movies.MediaDetails;
import com.lorlatia.voltratv.movies.MediaItem;
import com.lorlatia.voltratv.tv.movies.MediaPosterAdapter;
import com.lorlatia.voltratv.tv.movies.RemoteImageLoader;
import com.lorlatia.voltratv.movies.TmdbRepository;
import com.lorlatia.voltratv.movies.WatchlistStore;
import com.lorlatia.voltratv.sports.SportsMatch;
import com.lorlatia.voltratv.sports.SportsMatchAdapter;
import com.lorlatia.voltratv.sports.SportsRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class HomeFragment extends Fragment {
    /**
     * Poster rows are cut to these counts by first(): 8 items per movie, TV, anime and watchlist
     * row on constrained devices, 14 otherwise.
     */
    private static final int LOW_MEMORY_POSTER_LIMIT = 8;
    private static final int NORMAL_POSTER_LIMIT = 14;
    /**
     * Passed as the requested count to loadPopularActors: 10 when memory is constrained, 20
     * otherwise.
     */
    private static final int LOW_MEMORY_ACTOR_LIMIT = 10;
    private static final int NORMAL_ACTOR_LIMIT = 20;
    /**
     * Sports servers are tried in order from 1 up to this number inclusive; once loadHomeSports
     * passes it, the sports row is hidden.
     */
    private static final int LAST_SPORTS_SERVER = 6;

    private FragmentHomeBinding binding;
    private TmdbRepository tmdbRepository;
    private AnimeRepository animeRepository;
    private SportsRepository sportsRepository;
    /**
     * Runs the staggered secondary loads on the main thread; onDestroyView removes every pending
     * post so none of them runs after the view is gone.
     */
    private final Handler deferredLoads = new Handler(Looper.getMainLooper());
    /**
     * Shared by every MediaPosterAdapter row so poster views can be reused across the movie, TV
     * and watchlist rows; its cap for view type 0 is set in onViewCreated.
     */
    private final RecyclerView.RecycledViewPool mediaPosterPool = new RecyclerView.RecycledViewPool();
    /**
     * Shared the same way by the two anime rows.
     */
    private final RecyclerView.RecycledViewPool animePosterPool = new RecyclerView.RecycledViewPool();
    /**
     * Read once per view; it decides row limits, cache sizes, pool caps, focus effects, scroll
     * style and whether secondary loads are delayed.
     */
    private boolean memoryConstrained;
    /**
     * Load token. Each loadHome and each onDestroyView increments it, so a callback holding an
     * older value fails current() and changes nothing.
     */
    private int generation;
    /**
     * Separate counter for continue-watching rebuilds, which resume and removal restart without a
     * full reload; only the newest rebuild may add items to continueItems.
     */
    private int continueGeneration;
    /**
     * Movie shown in the hero banner; it stays null until the trending load succeeds, which is why
     * both hero button handlers check it.
     */
    private MediaItem heroItem;

    private ContinueWatchingAdapter continueAdapter;
    private MediaPosterAdapter movieAdapter;
    private MediaPosterAdapter tvAdapter;
    private MediaPosterAdapter myListAdapter;
    private ActorAdapter actorAdapter;
    private AnimeAdapter animeAdapter;
    private AnimeAdapter myListAnimeAdapter;
    private SportsMatchAdapter sportsAdapter;
    private FavoriteChannelAdapter favoriteChannelAdapter;
    /**
     * Collects continue items as they arrive from separate asynchronous lookups;
     * publishContinueItems sorts it and hands the adapter a copy.
     */
    private final List<ContinueWatchingItem> continueItems = new ArrayList<>();
    /**
     * Reused scratch rectangle so focus changes do not allocate a new one each time.
     */
    private final Rect focusedRect = new Rect();
    /**
     * Held in a field so the very same listener instance can be removed from the tree observer in
     * onDestroyView.
     */
    private final ViewTreeObserver.OnGlobalFocusChangeListener focusScrollListener =
            (oldFocus, newFocus) -> keepFocusedViewVisible(newFocus);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RemoteBannerController.bind(requireContext(), view, "home_top");
        // Must be read before the pools and rows below are set up, since each of them branches on
        // it.
        memoryConstrained = TvPerformance.isMemoryConstrained(requireContext());
        // Only view type 0 is capped: 4 recycled poster views are kept when constrained, 8
        // otherwise.
        mediaPosterPool.setMaxRecycledViews(0, memoryConstrained ? 4 : 8);
        animePosterPool.setMaxRecycledViews(0, memoryConstrained ? 4 : 8);

        // The first configured locale can be null when the list is empty, in which case the JVM
        // default locale is used for the repository.
        Locale locale = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
        tmdbRepository = new TmdbRepository(requireContext(), locale == null ? Locale.getDefault() : locale);
        animeRepository = new AnimeRepository(requireContext());
        sportsRepository = new SportsRepository(requireContext());

        continueAdapter = new ContinueWatchingAdapter(new ContinueWatchingAdapter.Listener() {
            @Override
            public void onClick(ContinueWatchingItem item) {
                openContinueItem(item);
            }

            @Override
            public void onRemove(ContinueWatchingItem item) {
                removeContinueItem(item);
            }
        });
        movieAdapter = new MediaPosterAdapter(this::openMedia);
        tvAdapter = new MediaPosterAdapter(this::openMedia);
        myListAdapter = new MediaPosterAdapter(this::openMedia);
        actorAdapter = new ActorAdapter(this::openActor);
        animeAdapter = new AnimeAdapter(this::openAnime, false);
        myListAnimeAdapter = new AnimeAdapter(this::openAnime, false);
        sportsAdapter = new SportsMatchAdapter(match -> startActivity(
                SportsPlayerActivity.createIntent(requireContext(), match)), true);
        // The second callback rebuilds the whole favorites row from the store whenever the adapter
        // invokes it.
        favoriteChannelAdapter = new FavoriteChannelAdapter(this::openFavoriteChannel,
                favorite -> loadFavoriteChannels());

        // Rows get their adapters before loadHome runs, so every load callback finds an attached
        // adapter.
        bindRow(binding.homeContinueList, continueAdapter);
        bindRow(binding.homeFavoriteChannelsList, favoriteChannelAdapter);
        bindRow(binding.homeMoviesList, movieAdapter);
        bindRow(binding.homeTvList, tvAdapter);
        bindRow(binding.homeActorsList, actorAdapter);
        bindRow(binding.homeMyListList, myListAdapter);
        bindRow(binding.homeAnimeList, animeAdapter);
        bindRow(binding.homeMyListAnimeList, myListAnimeAdapter);
        bindRow(binding.homeSportsList, sportsAdapter);

        // Every focus change in the window goes through keepFocusedViewVisible, which scrolls the
        // outer home scroll so the focused card stays in view.
        view.getViewTreeObserver().addOnGlobalFocusChangeListener(focusScrollListener);
        bindActions();
        loadHome();
    }

    /**
     * Gives each row a horizontal linear layout whose prefetch count and item view cache are both
     * 1 when constrained and 3 otherwise.
     */
    private void bindRow(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(),
                RecyclerView.HORIZONTAL, false);
        layoutManager.setInitialPrefetchItemCount(memoryConstrained ? 1 : 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(memoryConstrained ? 1 : 3);
        // Only the poster and anime adapters share pools; the other rows keep their own default
        // pool.
        if (adapter instanceof MediaPosterAdapter) {
            recyclerView.setRecycledViewPool(mediaPosterPool);
        } else if (adapter instanceof AnimeAdapter) {
            recyclerView.setRecycledViewPool(animePosterPool);
        }
        recyclerView.setAdapter(adapter);
        // With no item animator, submitted lists replace the old contents without change
        // animations.
        recyclerView.setItemAnimator(null);
        // Nested scrolling is off so flings inside a row do not also drive the vertical home
        // scroll.
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void bindActions() {
        // These calls add the focus effects; the click handlers for the same cards are set further
        // down.
        bindQuickCard(binding.homeQuickSports);
        bindQuickCard(binding.homeQuickChannels);
        bindQuickCard(binding.homeQuickMovies);
        bindQuickCard(binding.homeQuickAnime);
        bindQuickCard(binding.homeQuickSearch);
        bindQuickCard(binding.homeQuickMyList);
        binding.homeHeroWatch.setOnClickListener(view -> {
            if (heroItem != null) openMedia(heroItem);
        });
        binding.homeHeroMyList.setOnClickListener(view -> {
            if (heroItem == null) return;
            // added is the new state, the inverse of what the store holds now; the icon and the My
            // List rows are then rebuilt from the store.
            boolean added = !WatchlistStore.isWatchlisted(requireContext(), heroItem);
            WatchlistStore.setWatchlisted(requireContext(), heroItem, added);
            updateHeroMyListButton();
            loadMyList();
        });
        binding.homeQuickSports.setOnClickListener(view -> navigate(R.id.nav_sports));
        binding.homeQuickChannels.setOnClickListener(view -> navigate(R.id.nav_channels));
        binding.homeQuickMovies.setOnClickListener(view -> navigate(R.id.nav_movies));
        binding.homeQuickAnime.setOnClickListener(view -> navigate(R.id.nav_anime));
        binding.homeQuickSearch.setOnClickListener(view -> startActivity(
                new Intent(requireContext(), SearchActivity.class)));
        binding.homeQuickMyList.setOnClickListener(view -> startActivity(
                new Intent(requireContext(), MyListActivity.class)));
    }

    private void bindQuickCard(View card) {
        // Cancelling first stops a running focus animation from overriding the new state.
        card.setOnFocusChangeListener((view, focus) -> {
            view.animate().cancel();
            // Constrained devices get no lift and no animation; elevation and scale are reset at
            // once.
            if (memoryConstrained) {
                view.setTranslationZ(0f);
                view.setScaleX(1f);
                view.setScaleY(1f);
                return;
            }
            // A focused card is lifted by 10dp of translationZ; an unfocused one goes back to 0.
            view.setTranslationZ(focus ? dp(10) : 0f);
            view.animate().scaleX(1f).scaleY(1f).setDuration(130L).start();
        });
    }

    /**
     * Only acts when the host is HomeActivity; in any other host the quick card click does
     * nothing.
     */
    private void navigate(int destinationId) {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).openDestination(destinationId);
        }
    }

    private void loadHome() {
        // Pre-increment gives this load a token no earlier load has; e.g. with generation at 3
        // this load owns 4, and late callbacks still holding 3 are ignored.
        int token = ++generation;
        binding.homeProgress.setVisibility(View.VISIBLE);
        tmdbRepository.loadMedia("/trending/movie/week", "movie",
                Collections.emptyMap(), new TmdbRepository.ResultCallback<List<MediaItem>>() {
                    @Override
                    public void onSuccess(List<MediaItem> data) {
                        if (!current(token)) return;
                        // The first item of the capped list becomes the hero, so an empty result
                        // leaves the hero hidden and the movie section gone.
                        List<MediaItem> visible = first(data, posterLimit());
                        movieAdapter.submitList(visible);
                        binding.homeMoviesSection.setVisibility(visible.isEmpty() ? View.GONE : View.VISIBLE);
                        if (!visible.isEmpty()) renderHero(visible.get(0));
                        // The spinner tracks only this trending request: it is hidden here on
                        // success or by hideInitialProgress on error, and the secondary rows never
                        // touch it.
                        binding.homeProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception error) { hideInitialProgress(token); }
                });

        // On constrained devices the TV, anime, sports and actor requests start 150, 350, 550 and
        // 750 ms later, spreading them apart; elsewhere all start at once.
        runSecondaryLoad(token, 150L, () -> tmdbRepository.loadMedia("/tv/popular",
                "tv", Collections.emptyMap(), callbackFor(tvAdapter,
                        binding.homeTvSection, token)));

        runSecondaryLoad(token, 750L, () -> tmdbRepository.loadPopularActors(
                memoryConstrained ? LOW_MEMORY_ACTOR_LIMIT : NORMAL_ACTOR_LIMIT,
                new TmdbRepository.ResultCallback<List<ActorItem>>() {
                    @Override
                    public void onSuccess(List<ActorItem> actors) {
                        if (!current(token)) return;
                        actorAdapter.submitList(actors);
                        binding.homeActorsSection.setVisibility(actors.isEmpty() ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception error) { }
                }));

        runSecondaryLoad(token, 350L, () -> animeRepository.loadHome(new AnimeRepository.ResultCallback<AnimeRepository.HomeData>() {
            @Override
            public void onSuccess(AnimeRepository.HomeData data) {
                if (!current(token)) return;
                // clear followed by append replaces the row contents in full.
                animeAdapter.clear();
                animeAdapter.append(first(data.getTrending(), posterLimit()));
                // Checking the uncapped list gives the same answer as the capped one, because
                // first() only returns empty for an empty source.
                binding.homeAnimeSection.setVisibility(data.getTrending().isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onError(Exception error) { }
        }));

        // Sports start with server 1; loadHomeSports walks upward from there.
        runSecondaryLoad(token, 550L, () -> loadHomeSports(token, 1));

        // These three rows come from local stores and are never delayed.
        loadContinueWatching(token);
        loadMyList();
        loadFavoriteChannels();
    }

    // On low-memory devices secondary rows are staggered instead of loaded at once.
    private void runSecondaryLoad(int token, long lowMemoryDelayMs, Runnable task) {
        if (!memoryConstrained) {
            task.run();
            return;
        }
        deferredLoads.postDelayed(() -> {
            if (current(token)) task.run();
        }, lowMemoryDelayMs);
    }

    private void loadHomeSports(int token, int server) {
        // Skips disabled servers; e.g. with servers 1 and 2 disabled, server becomes 3. The null
        // check matters because onDestroyView nulls the repository while callbacks can still chain
        // here.
        while (sportsRepository != null && server <= LAST_SPORTS_SERVER && !sportsRepository.isServerEnabled(server)) {
            server++;
        }
        // Stops when the view or token is stale, the repository is gone, or no enabled server is
        // left up to 6; the row is hidden only if the token is still current.
        if (!current(token) || sportsRepository == null || server > LAST_SPORTS_SERVER) {
            if (current(token)) binding.homeSportsSection.setVisibility(View.GONE);
            return;
        }
        // Effectively final copy so the anonymous callback can capture the server number.
        int selectedServer = server;
        sportsRepository.loadMatches(selectedServer, "live",
                new SportsRepository.ResultCallback<List<SportsMatch>>() {
                    @Override
                    public void onSuccess(List<SportsMatch> data) {
                        if (!current(token)) return;
                        if (data.isEmpty()) {
                            // An empty live list moves on to the next server, the same as an
                            // error, so the row shows the first enabled server that returns
                            // matches.
                            loadHomeSports(token, selectedServer + 1);
                            return;
                        }
                        // At most 4 matches are shown when constrained, 6 otherwise.
                        List<SportsMatch> visible = first(data,
                                memoryConstrained ? 4 : 6);
                        // The artwork flag is set before submitList so the new items bind with it;
                        // it is true only for server 1.
                        sportsAdapter.setServerOneArtwork(
                                selectedServer == 1);
                        sportsAdapter.submitList(visible);
                        binding.homeSportsSection.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception error) {
                        if (current(token)) loadHomeSports(token, selectedServer + 1);
                    }
                });
    }

    /**
     * Shared success handler for plain poster rows: cap the list, submit it, and show the section
     * only when it is non-empty. Errors leave the section unchanged.
     */
    private TmdbRepository.ResultCallback<List<MediaItem>> callbackFor(MediaPosterAdapter adapter,
            View section, int token) {
        return new TmdbRepository.ResultCallback<List<MediaItem>>() {
            @Override
            public void onSuccess(List<MediaItem> data) {
                if (!current(token)) return;
                List<MediaItem> visible = first(data, posterLimit());
                adapter.submitList(visible);
                section.setVisibility(visible.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onError(Exception error) { }
        };
    }

    private void renderHero(MediaItem item) {
        // Stored so the Watch and My List hero buttons act on this item.
        heroItem = item;
        binding.homeHeroTitle.setText(item.getTitle());
        binding.homeHeroMeta.setText(getString(R.string.movies_rating_year,
                item.getRating(), item.getYear()));
        binding.homeHeroOverview.setText(item.getOverview());
        binding.homeHeroOverview.setVisibility(TextUtils.isEmpty(item.getOverview()) ? View.GONE : View.VISIBLE);
        // The backdrop is preferred; when it is empty the poster path is used with a different
        // base URL, and the two are joined by plain concatenation, so paths are expected to begin
        // with their own separator.
        String path = item.getBackdropPath().isEmpty() ? item.getPosterPath() : item.getBackdropPath();
        String base = item.getBackdropPath().isEmpty() ? "https://image.tmdb.org/t/p/w500"
                : "https://image.tmdb.org/t/p/w1280";
        RemoteImageLoader.getInstance().load(base + path, binding.homeHeroImage);
        updateHeroMyListButton();
        binding.homeHero.setVisibility(View.VISIBLE);
    }

    private void updateHeroMyListButton() {
        // Called from onResume and click handlers; it does nothing before the first hero or after
        // the view is gone.
        if (binding == null || heroItem == null) return;
        boolean added = WatchlistStore.isWatchlisted(requireContext(), heroItem);
        binding.homeHeroMyList.setIconResource(added ? R.drawable.ic_check_list
                : R.drawable.ic_add_to_list);
    }

    /**
     * Rebuilds the continue row from playback history: the row is cleared, then each entry is
     * added when it resolves, either at once from stored fields or after a details lookup.
     */
    private void loadContinueWatching(int token) {
        // e.g. if a resume starts rebuild 3 while rebuild 2 still awaits details, the late
        // callback of 2 no longer matches and is dropped, so nothing is added twice.
        int requestGeneration = ++continueGeneration;
        // Reads the 6 most recent entries when constrained, 10 otherwise.
        PlaybackHistoryStore.getRecent(requireContext(), memoryConstrained ? 6 : 10, progressItems -> {
            if (!current(token) || requestGeneration != continueGeneration) return;
            continueItems.clear();
            // Cleared at once so stale entries do not linger; the section comes back when the
            // first item is published.
            continueAdapter.submitList(Collections.emptyList());
            binding.homeContinueSection.setVisibility(View.GONE);
            for (PlaybackProgressEntity progress : progressItems) {
                // Anime entries resolve through the anime repository; others with an empty title
                // or with both image URLs empty fetch details; the rest are built from stored
                // fields.
                if ("anime".equals(progress.mediaType)) {
                    loadAnimeContinueItem(progress, token, requestGeneration);
                } else if (progress.title.isEmpty()
                        || (progress.posterUrl.isEmpty() && progress.backdropUrl.isEmpty())) {
                    tmdbRepository.loadDetails(progress.mediaId, progress.mediaType,
                            new TmdbRepository.ResultCallback<MediaDetails>() {
                                @Override
                                public void onSuccess(MediaDetails details) {
                                    if (!current(token) || requestGeneration != continueGeneration) return;
                                    // Display order comes from the sort in publishContinueItems,
                                    // not from the order in which lookups finish.
                                    continueItems.add(new ContinueWatchingItem(details.getMedia(), progress));
                                    publishContinueItems();
                                }

                                @Override
                                public void onError(Exception error) { }
                            });
                } else {
                    // Built from stored fields alone, with empty overview and release date and a
                    // rating of 0.
                    continueItems.add(new ContinueWatchingItem(new MediaItem(progress.mediaId, progress.title,
                            "", progress.posterUrl, progress.backdropUrl, "", progress.mediaType,
                            0, progress.contentId), progress));
                    publishContinueItems();
                }
            }
        });
    }

    private void loadAnimeContinueItem(PlaybackProgressEntity progress, int token,
            int requestGeneration) {
        // The slug is the stored content id when present, otherwise it is derived from the content
        // key; an entry with no slug is skipped.
        String slug = progress.contentId.isEmpty()
                ? PlaybackHistoryStore.animeSlug(progress.contentKey) : progress.contentId;
        if (slug.isEmpty()) return;
        // Same completeness rule as for other media: a title and at least one image URL.
        if (!progress.title.isEmpty()
                && (!progress.posterUrl.isEmpty() || !progress.backdropUrl.isEmpty())) {
            continueItems.add(new ContinueWatchingItem(new MediaItem(progress.mediaId, progress.title,
                    "", progress.posterUrl, progress.backdropUrl, "", "anime", 0, slug), progress));
            publishContinueItems();
            return;
        }
        animeRepository.loadDetails(slug, new AnimeRepository.ResultCallback<AnimeRepository.Details>() {
            @Override
            public void onSuccess(AnimeRepository.Details details) {
                if (!current(token) || requestGeneration != continueGeneration) return;
                AnimeItem item = details.getAnime();
                // The item id is the slug's hash code, and an unparseable score becomes 0 via
                // parseScore.
                continueItems.add(new ContinueWatchingItem(new MediaItem(item.getSlug().hashCode(),
                        item.getTitle(), item.getOverview(), item.getPosterUrl(), item.getBackdropUrl(),
                        item.getAired(), "anime", parseScore(item.getScore()), item.getSlug()), progress));
                publishContinueItems();
            }

            @Override
            public void onError(Exception error) { }
        });
    }

    /**
     * Sorts by updatedAt, newest first, by negating it, then passes a copy so later additions do
     * not change the list the adapter holds.
     */
    private void publishContinueItems() {
        if (binding == null) return;
        continueItems.sort(Comparator.comparingLong(
                (ContinueWatchingItem item) -> -item.progress.updatedAt));
        continueAdapter.submitList(new ArrayList<>(continueItems));
        binding.homeContinueSection.setVisibility(continueItems.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Splits the watchlist by media type into two rows, converting anime entries to AnimeItem for
     * the anime adapter.
     */
    private void loadMyList() {
        if (binding == null) return;
        List<MediaItem> movies = new ArrayList<>();
        List<AnimeItem> anime = new ArrayList<>();
        for (MediaItem item : WatchlistStore.getItems(requireContext())) {
            if ("anime".equals(item.getMediaType())) {
                anime.add(toAnimeItem(item));
            } else {
                movies.add(item);
            }
        }
        // Each row is capped separately, so each can hold up to posterLimit items.
        List<MediaItem> visibleMovies = first(movies, posterLimit());
        List<AnimeItem> visibleAnime = first(anime, posterLimit());
        myListAdapter.submitList(visibleMovies);
        myListAnimeAdapter.clear();
        myListAnimeAdapter.append(visibleAnime);
        binding.homeMyListSection.setVisibility(visibleMovies.isEmpty() ? View.GONE : View.VISIBLE);
        binding.homeMyListAnimeSection.setVisibility(visibleAnime.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows only favorites whose channel server is enabled in remote config; e.g. a favorite on
     * server 3 is hidden while channels server "3" is disabled.
     */
    private void loadFavoriteChannels() {
        // Guards calls made before onViewCreated has built the adapter or after the view is gone.
        if (binding == null || favoriteChannelAdapter == null) return;
        RemoteConfigManager config = new RemoteConfigManager(requireContext());
        List<ChannelFavorite> visible = new ArrayList<>();
        for (ChannelFavorite favorite : ChannelFavoritesStore.getFavorites(requireContext())) {
            if (config.server("channels", String.valueOf(favorite.getServer())).isEnabled()) {
                visible.add(favorite);
            }
        }
        favoriteChannelAdapter.submitList(visible);
        binding.homeFavoriteChannelsSection.setVisibility(
                visible.isEmpty() ? View.GONE : View.VISIBLE);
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

    private void openAnime(AnimeItem item) {
        startActivity(AnimeDetailsActivity.createIntent(requireContext(), item.getSlug()));
    }

    /**
     * Anime resumes at the stored episode by content id; every other item opens its detail screen.
     */
    private void openContinueItem(ContinueWatchingItem item) {
        if ("anime".equals(item.progress.mediaType)) {
            startActivity(AnimeDetailsActivity.createContinueIntent(requireContext(),
                    item.media.getContentId(), item.progress.episodeNumber));
            return;
        }
        openMedia(item.media);
    }

    /**
     * Dismissal completes asynchronously; the callback rebuilds the row and shows a toast only
     * while the fragment is still attached and has a view.
     */
    private void removeContinueItem(ContinueWatchingItem item) {
        PlaybackHistoryStore.dismissFromContinueWatching(requireContext(), item.progress,
                () -> {
                    if (!isAdded() || binding == null) return;
                    // Passing the current generation keeps current(token) true for the rebuild
                    // instead of starting a new home load.
                    loadContinueWatching(generation);
                    Toast.makeText(requireContext(), R.string.continue_watching_removed,
                            Toast.LENGTH_SHORT).show();
                });
    }

    /**
     * e.g. "8.5" gives 8.5, while an empty or non-numeric score gives 0.
     */
    private double parseScore(String score) {
        try { return Double.parseDouble(score); } catch (NumberFormatException ignored) { return 0; }
    }

    /**
     * Maps a watchlist entry back to an AnimeItem using the content id as slug; a positive rating
     * is written with one decimal, e.g. 8.0 becomes "8.0", and 0 or less becomes an empty string.
     */
    private AnimeItem toAnimeItem(MediaItem item) {
        return new AnimeItem(item.getContentId(), item.getTitle(), item.getPosterPath(), item.getBackdropPath(),
                item.getRating() > 0 ? String.format(Locale.ROOT, "%.1f", item.getRating()) : "", "Anime", "", 0, 0,
                item.getOverview(), item.getReleaseDate(), "", "", 0);
    }

    /**
     * Only views inside homeScroll are handled; their bounds are converted into the scroll's
     * content coordinates and compared with the viewport inset by 36dp at each edge.
     */
    private void keepFocusedViewVisible(@Nullable View focused) {
        if (binding == null || focused == null) return;
        if (!isDescendant(binding.homeScroll, focused)) return;

        focused.getDrawingRect(focusedRect);
        binding.homeScroll.offsetDescendantRectToMyCoords(focused, focusedRect);
        int topMargin = dp(36);
        int visibleTop = binding.homeScroll.getScrollY() + topMargin;
        int visibleBottom = binding.homeScroll.getScrollY()
                + binding.homeScroll.getHeight() - topMargin;

        // Above the window, the view's top is scrolled to 72dp below the viewport top; below it,
        // its bottom is placed 72dp above the viewport bottom. E.g. density 2, scrollY 0, height
        // 1000: the window is 72..928, and a card ending at 1100 scrolls to 1100 - 1000 + 144 =
        // 244.
        if (focusedRect.top < visibleTop) {
            scrollHomeTo(Math.max(0, focusedRect.top - dp(72)));
        } else if (focusedRect.bottom > visibleBottom) {
            scrollHomeTo(Math.max(0, focusedRect.bottom - binding.homeScroll.getHeight()
                    + dp(72)));
        }
    }

    private void scrollHomeTo(int y) {
        // Constrained devices jump straight to the target; others animate the scroll.
        if (memoryConstrained) {
            binding.homeScroll.scrollTo(0, y);
        } else {
            binding.homeScroll.smoothScrollTo(0, y);
        }
    }

    private boolean isDescendant(View ancestor, View child) {
        View current = child;
        // Walks up the parents until the ancestor is reached; a non-View parent means the root was
        // passed, so the view is not inside it.
        while (current != ancestor) {
            ViewParent parent = current.getParent();
            if (!(parent instanceof View)) return false;
            current = (View) parent;
        }
        return true;
    }

    private int dp(int value) {
        // Scales by display density and rounds, e.g. 10 at density 1.5 gives 15 pixels.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private void hideInitialProgress(int token) {
        if (current(token)) binding.homeProgress.setVisibility(View.GONE);
    }

    // A load result is only applied while its view and load generation are still live.
    private boolean current(int token) {
        // binding is null once onDestroyView runs, so this also rejects every callback after
        // teardown.
        return binding != null && token == generation;
    }

    private int posterLimit() {
        return memoryConstrained ? LOW_MEMORY_POSTER_LIMIT : NORMAL_POSTER_LIMIT;
    }

    private static <T> List<T> first(List<T> source, int limit) {
        // Copies the prefix so the result does not depend on later changes to the source; a limit
        // above the size returns everything, and an empty source returns an empty list.
        return new ArrayList<>(source.subList(0, Math.min(source.size(), limit)));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the favorites row is refreshed when the fragment is shown again; history, watchlist
        // and hero state are refreshed in onResume.
        if (!hidden) {
            loadFavoriteChannels();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tmdbRepository check confirms onViewCreated has run. Rows other screens can change
        // (history, watchlist, favorites) are refreshed on every resume.
        if (binding != null && tmdbRepository != null) {
            // Reuses the current generation instead of incrementing it, so home loads still in
            // flight stay valid.
            loadContinueWatching(generation);
            loadMyList();
            loadFavoriteChannels();
            updateHeroMyListButton();
        }
    }

    @Override
    public void onDestroyView() {
        // Both counters are bumped first, so any callback arriving during or after teardown fails
        // its check.
        generation++;
        continueGeneration++;
        // Pending staggered loads are removed so none runs against a null binding or repository.
        deferredLoads.removeCallbacksAndMessages(null);
        if (binding != null) {
            ViewTreeObserver observer = binding.getRoot().getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnGlobalFocusChangeListener(focusScrollListener);
            }
            RemoteImageLoader.getInstance().cancel(binding.homeHeroImage);
            // Detaching the adapters releases each row's views before the shared pools are cleared
            // below.
            binding.homeContinueList.setAdapter(null);
            binding.homeFavoriteChannelsList.setAdapter(null);
            binding.homeMoviesList.setAdapter(null);
            binding.homeTvList.setAdapter(null);
            binding.homeActorsList.setAdapter(null);
            binding.homeMyListList.setAdapter(null);
            binding.homeAnimeList.setAdapter(null);
            binding.homeMyListAnimeList.setAdapter(null);
            binding.homeSportsList.setAdapter(null);
        }
        mediaPosterPool.clear();
        animePosterPool.clear();
        continueItems.clear();
        // Each repository is shut down and then nulled; loadHomeSports checks for the null sports
        // repository, and onResume checks for the null TMDB repository.
        if (tmdbRepository != null) tmdbRepository.shutdown();
        if (animeRepository != null) animeRepository.shutdown();
        if (sportsRepository != null) sportsRepository.shutdown();
        tmdbRepository = null;
        animeRepository = null;
        sportsRepository = null;
        // After this, current() is false for every token, so late results are ignored.
        binding = null;
        super.onDestroyView();
    }
}
