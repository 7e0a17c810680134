/*
 * Builds the home screen as a vertical stack of horizontal rows (continue watching, trending
 * movies, popular TV, actors, watchlist, anime, live sports) plus a hero banner taken from the
 * first trending movie. onViewCreated creates the repositories and adapters, wires the rows and
 * buttons, and then starts loadHome, which fires one asynchronous request per row. A generation
 * counter tags each load, and every callback drops its result unless its tag still matches and the
 * view still exists. Continue-watching rows carry a second counter, so that reloads from onResume
 * or a dismissal discard older history callbacks. onDestroyView bumps both counters and shuts the
 * repositories down.
 */
package com.quavatec.voltratv.tv;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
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

import com.quavatec.voltratv.history.PlaybackHistoryStore;
import com.quavatec.voltratv.history.PlaybackProgressEntity;
import com.quavatec.voltratv.tv.anime.AnimeAdapter;
import com.quavatec.voltratv.tv.anime.AnimeItem;
import com.quavatec.voltratv.tv.anime.AnimeRepository;
import com.quavatec.voltratv.tv.databinding.FragmentHomeBinding;
import com.quavatec.voltratv.tv.home.ContinueWatchingAdapter;
import com.quavatec.voltratv.tv.home.ContinueWatchingItem;
import com.quavatec.voltratv.tv.movies.ActorAdapter;
import com.quavatec.voltratv.tv.movies.ActorItem;
import com.quavatec.voltratv.tv.movies.MediaDetails;
import com.quavatec.voltratv.tv.movies.MediaItem;
import com.quavatec.voltratv.tv.movies.MediaPosterAdapter;
import com.quavatec.voltratv.tv.movies.RemoteImageLoader;
import com.quavatec.voltratv.tv.movies.TmdbRepository;
import com.quavatec.voltratv.tv.movies.WatchlistStore;
import com.quavatec.voltratv.tv.sports.SportsMatch;
import com.quavatec.voltratv.tv.sports.SportsMatchAdapter;
import com.quavatec.voltratv.tv.sports.SportsRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class HomeFragment extends Fragment {
    /**
     * Filled piece by piece as history entries resolve, some at once and some after a details
     * request. It is cleared at the start of each continue-watching rebuild.
     */
    private final List<ContinueWatchingItem> continueItems = new ArrayList<>();
    private TmdbRepository movies;
    private AnimeRepository anime;
    private SportsRepository sports;
    private FragmentHomeBinding binding;
    private ContinueWatchingAdapter continueAdapter;
    private MediaPosterAdapter movieAdapter;
    private MediaPosterAdapter tvAdapter;
    private MediaPosterAdapter myListAdapter;
    private ActorAdapter actorAdapter;
    private AnimeAdapter animeAdapter;
    private AnimeAdapter myListAnimeAdapter;
    private SportsMatchAdapter sportsAdapter;
    /**
     * Null until the first trending-movie result arrives, so both hero buttons do nothing before
     * then.
     */
    private MediaItem heroItem;
    /**
     * Incremented by every loadHome and by onDestroyView; a callback whose captured value no
     * longer matches is stale and returns early.
     */
    private int generation;
    /**
     * Distinguishes successive continue-watching rebuilds within the same home generation, for
     * example one from onResume and one after a dismissal.
     */
    private int continueGeneration;
    /**
     * Reused by every focus change so the scroll check does not allocate a new Rect each time.
     */
    private final Rect focusedRect = new Rect();
    private final ViewTreeObserver.OnGlobalFocusChangeListener focusScrollListener =
            (oldFocus, newFocus) -> keepFocusedViewVisible(newFocus);

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RemoteBannerController.bind(requireContext(), view, "home_top");

        // The first configured app locale drives TMDB request language; if there is none, the JVM
        // default locale is used.
        Locale appLocale = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
        movies = new TmdbRepository(appLocale == null ? Locale.getDefault() : appLocale);
        anime = new AnimeRepository(requireContext());
        sports = new SportsRepository(requireContext());

        // All adapters must exist before bindRow and loadHome run, because the load callbacks
        // submit straight into them.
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
        sportsAdapter = new SportsMatchAdapter(match -> startActivity(
                SportsPlayerActivity.createIntent(requireContext(), match)
        ), true);

        bindRow(binding.homeContinueList, continueAdapter);
        bindRow(binding.homeMoviesList, movieAdapter);
        bindRow(binding.homeTvList, tvAdapter);
        bindRow(binding.homeActorsList, actorAdapter);
        bindRow(binding.homeMyListList, myListAdapter);
        bindRow(binding.homeAnimeList, animeAdapter);
        bindRow(binding.homeMyListAnimeList, myListAnimeAdapter);
        bindRow(binding.homeSportsList, sportsAdapter);
        // Registered on the root's tree, so it sees focus moving anywhere in the window;
        // keepFocusedViewVisible filters out views outside the scroll container. onDestroyView
        // removes it.
        view.getViewTreeObserver().addOnGlobalFocusChangeListener(focusScrollListener);

        bindActions();
        loadHome();
    }

    /**
     * Each row scrolls horizontally inside the outer vertical scroll. Nested scrolling is off so
     * the outer container alone handles vertical movement, and the item animator is dropped so
     * list swaps redraw at once.
     */
    private void bindRow(RecyclerView row, RecyclerView.Adapter<?> adapter) {
        row.setLayoutManager(new LinearLayoutManager(
                requireContext(), RecyclerView.HORIZONTAL, false
        ));
        row.setAdapter(adapter);
        row.setItemAnimator(null);
        row.setNestedScrollingEnabled(false);
    }

    private void bindActions() {
        bindQuickCard(binding.homeQuickSports);
        bindQuickCard(binding.homeQuickChannels);
        bindQuickCard(binding.homeQuickMovies);
        bindQuickCard(binding.homeQuickAnime);
        bindQuickCard(binding.homeQuickSearch);
        bindQuickCard(binding.homeQuickMyList);

        // Both hero buttons act on whatever item renderHero last stored.
        binding.homeHeroWatch.setOnClickListener(v -> {
            if (heroItem != null) openMedia(heroItem);
        });
        binding.homeHeroMyList.setOnClickListener(v -> {
            if (heroItem == null) return;
            // Toggles: it reads the stored state and writes its opposite, then refreshes the icon
            // and the watchlist rows so the change shows immediately.
            boolean shouldAdd = !WatchlistStore.isWatchlisted(requireContext(), heroItem);
            WatchlistStore.setWatchlisted(requireContext(), heroItem, shouldAdd);
            updateHeroMyListButton();
            loadMyList();
        });

        binding.homeQuickSports.setOnClickListener(v -> navigate(R.id.nav_sports));
        binding.homeQuickChannels.setOnClickListener(v -> navigate(R.id.nav_channels));
        binding.homeQuickMovies.setOnClickListener(v -> navigate(R.id.nav_movies));
        binding.homeQuickAnime.setOnClickListener(v -> navigate(R.id.nav_anime));
        binding.homeQuickSearch.setOnClickListener(v -> startActivity(
                new Intent(requireContext(), SearchActivity.class)
        ));
        binding.homeQuickMyList.setOnClickListener(v -> startActivity(
                new Intent(requireContext(), MyListActivity.class)
        ));
    }

    /**
     * On focus the card is raised to 10dp elevation, and back to 0 on blur. The scale animation
     * targets 1 in both cases.
     */
    private void bindQuickCard(View card) {
        card.setOnFocusChangeListener((view, hasFocus) -> {
            view.setTranslationZ(hasFocus ? dp(10) : 0f);
            view.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(130L)
                    .start();
        });
    }

    /**
     * Only has an effect when the host is HomeActivity; under any other activity the tap is
     * ignored.
     */
    private void navigate(int destination) {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).openDestination(destination);
        }
    }

    private void loadHome() {
        // Every callback below captures this value. Any later loadHome or onDestroyView makes it
        // stale.
        final int active = ++generation;
        binding.homeProgress.setVisibility(View.VISIBLE);

        // The trending-movies request alone controls the spinner and the hero. It hides the
        // spinner on success or on error, and the first of up to 14 results becomes the hero.
        movies.loadMedia("/trending/movie/week", "movie", Collections.emptyMap(), new TmdbRepository.ResultCallback<List<MediaItem>>() {
            @Override public void onSuccess(List<MediaItem> result) {
                if (!current(active)) return;
                List<MediaItem> visible = first(result, 14);
                movieAdapter.submitList(visible);
                binding.homeMoviesSection.setVisibility(visible.isEmpty() ? View.GONE : View.VISIBLE);
                if (!visible.isEmpty()) renderHero(visible.get(0));
                binding.homeProgress.setVisibility(View.GONE);
            }

            @Override public void onError(Exception error) { hideInitialProgress(active); }
        });

        // The TV, actor, anime and sports requests ignore errors, so a failed request leaves its
        // section untouched.
        movies.loadMedia("/tv/popular", "tv", Collections.emptyMap(),
                callbackFor(tvAdapter, binding.homeTvSection, active));

        movies.loadPopularActors(20, new TmdbRepository.ResultCallback<List<ActorItem>>() {
            @Override public void onSuccess(List<ActorItem> result) {
                if (!current(active)) return;
                actorAdapter.submitList(result);
                binding.homeActorsSection.setVisibility(result.isEmpty() ? View.GONE : View.VISIBLE);
            }
            @Override public void onError(Exception error) { }
        });

        // The anime adapter has no submitList, so it is cleared and then appended with at most 14
        // trending items. Visibility follows the full trending list, not the trimmed one.
        anime.loadHome(new AnimeRepository.ResultCallback<AnimeRepository.HomeData>() {
            @Override public void onSuccess(AnimeRepository.HomeData result) {
                if (!current(active)) return;
                animeAdapter.clear();
                animeAdapter.append(first(result.getTrending(), 14));
                binding.homeAnimeSection.setVisibility(result.getTrending().isEmpty() ? View.GONE : View.VISIBLE);
            }
            @Override public void onError(Exception error) { }
        });

        // Loads page 1 of the live feed and shows at most 6 matches.
        sports.loadMatches(1, "live", new SportsRepository.ResultCallback<List<SportsMatch>>() {
            @Override public void onSuccess(List<SportsMatch> result) {
                if (!current(active)) return;
                List<SportsMatch> visible = first(result, 6);
                sportsAdapter.submitList(visible);
                binding.homeSportsSection.setVisibility(visible.isEmpty() ? View.GONE : View.VISIBLE);
            }
            @Override public void onError(Exception error) { }
        });

        loadContinueWatching(active);
        loadMyList();
    }

    /**
     * Shared success path for poster rows: checks the generation, keeps at most 14 items, and
     * hides the section when nothing is left.
     */
    private TmdbRepository.ResultCallback<List<MediaItem>> callbackFor(
            MediaPosterAdapter adapter,
            View section,
            int active
    ) {
        return new TmdbRepository.ResultCallback<List<MediaItem>>() {
            @Override public void onSuccess(List<MediaItem> result) {
                if (!current(active)) return;
                List<MediaItem> visible = first(result, 14);
                adapter.submitList(visible);
                section.setVisibility(visible.isEmpty() ? View.GONE : View.VISIBLE);
            }
            @Override public void onError(Exception error) { }
        };
    }

    private void renderHero(MediaItem item) {
        heroItem = item;
        binding.homeHeroTitle.setText(item.getTitle());
        binding.homeHeroMeta.setText(getString(
                R.string.movies_rating_year, item.getRating(), item.getYear()
        ));
        binding.homeHeroOverview.setText(item.getOverview());
        binding.homeHeroOverview.setVisibility(
                TextUtils.isEmpty(item.getOverview()) ? View.GONE : View.VISIBLE
        );
        // Prefers the wide backdrop at w1280. When the backdrop path is empty it falls back to the
        // poster at w500; for example, an empty backdrop and poster "/abc.jpg" load
        // ".../t/p/w500/abc.jpg".
        String path = item.getBackdropPath().isEmpty() ? item.getPosterPath() : item.getBackdropPath();
        String base = item.getBackdropPath().isEmpty()
                ? "https://image.tmdb.org/t/p/w500"
                : "https://image.tmdb.org/t/p/w1280";
        RemoteImageLoader.getInstance().load(base + path, binding.homeHeroImage);
        updateHeroMyListButton();
        binding.homeHero.setVisibility(View.VISIBLE);
    }

    /**
     * Guarded because it also runs from onResume and click handlers, when no hero may have loaded
     * yet or the view may be gone.
     */
    private void updateHeroMyListButton() {
        if (binding == null || heroItem == null) return;
        boolean watchlisted = WatchlistStore.isWatchlisted(requireContext(), heroItem);
        binding.homeHeroMyList.setIconResource(
                watchlisted ? R.drawable.ic_check_list : R.drawable.ic_add_to_list
        );
    }

    private void loadContinueWatching(int active) {
        // Captures both counters. Callbacks below need both to still match, so a newer rebuild or
        // a newer home load discards this one's results.
        final int load = ++continueGeneration;
        // Asks for at most 10 recent entries. The old row stays on screen until this callback
        // clears it.
        PlaybackHistoryStore.getRecent(requireContext(), 10, recent -> {
            if (!current(active) || load != continueGeneration) return;
            continueItems.clear();
            continueAdapter.submitList(Collections.emptyList());
            binding.homeContinueSection.setVisibility(View.GONE);
            // Entries resolve independently: some are added at once, others after a network round
            // trip. Items can therefore arrive in any order, and each arrival republishes the
            // sorted list.
            for (PlaybackProgressEntity item : recent) {
                // Anime entries need a slug and use the anime repository, so they go through their
                // own path.
                if ("anime".equals(item.mediaType)) {
                    loadAnimeContinueItem(item, active, load);
                    continue;
                }
                // Stored title and artwork are enough; otherwise fetch details.
                if (!item.title.isEmpty()
                        && (!item.posterUrl.isEmpty() || !item.backdropUrl.isEmpty())) {
                    continueItems.add(new ContinueWatchingItem(
                            new MediaItem(
                                    item.mediaId, item.title, "", item.posterUrl,
                                    item.backdropUrl, "", item.mediaType, 0d, item.contentId
                            ),
                            item
                    ));
                    publishContinueItems();
                    continue;
                }
                // Without a stored title or artwork, the entry is shown only if the TMDB details
                // request succeeds; failures drop it silently.
                movies.loadDetails(item.mediaId, item.mediaType, new TmdbRepository.ResultCallback<MediaDetails>() {
                    @Override public void onSuccess(MediaDetails details) {
                        if (!current(active) || load != continueGeneration) return;
                        continueItems.add(new ContinueWatchingItem(details.getMedia(), item));
                        publishContinueItems();
                    }
                    @Override public void onError(Exception error) { }
                });
            }
        });
    }

    /**
     * Resolves one anime history entry under the same two-counter check as loadContinueWatching.
     */
    private void loadAnimeContinueItem(
            PlaybackProgressEntity item,
            int active,
            int load
    ) {
        // The stored contentId is used as the slug when present; otherwise the slug is derived
        // from the content key. An entry with no slug either way is skipped.
        String slug = item.contentId.isEmpty()
                ? PlaybackHistoryStore.animeSlug(item.contentKey)
                : item.contentId;
        if (slug.isEmpty()) return;
        if (!item.title.isEmpty()
                && (!item.posterUrl.isEmpty() || !item.backdropUrl.isEmpty())) {
            continueItems.add(new ContinueWatchingItem(
                    new MediaItem(
                            item.mediaId, item.title, "", item.posterUrl,
                            item.backdropUrl, "", "anime", 0d, slug
                    ),
                    item
            ));
            publishContinueItems();
            return;
        }
        anime.loadDetails(slug, new AnimeRepository.ResultCallback<AnimeRepository.Details>() {
            @Override public void onSuccess(AnimeRepository.Details details) {
                if (!current(active) || load != continueGeneration) return;
                AnimeItem source = details.getAnime();
                // The slug's hashCode stands in for the numeric media id, and the text score goes
                // through parseScore, so a non-numeric score becomes 0.
                continueItems.add(new ContinueWatchingItem(
                        new MediaItem(
                                source.getSlug().hashCode(), source.getTitle(),
                                source.getOverview(), source.getPosterUrl(),
                                source.getBackdropUrl(), source.getAired(), "anime",
                                parseScore(source.getScore()), source.getSlug()
                        ),
                        item
                ));
                publishContinueItems();
            }

            @Override public void onError(Exception error) { }
        });
    }

    /**
     * Runs after every single addition, so the list is re-sorted each time. With updatedAt values
     * 100, 300 and 200, the order becomes 300, 200, 100.
     */
    private void publishContinueItems() {
        if (binding == null) return;
        // Most recently watched first.
        continueItems.sort(Comparator.<ContinueWatchingItem>comparingLong(
                item -> item.progress.updatedAt
        ).reversed());
        // A copy is submitted so that later additions to continueItems do not change the list the
        // adapter already holds.
        continueAdapter.submitList(new ArrayList<>(continueItems));
        binding.homeContinueSection.setVisibility(
                continueItems.isEmpty() ? View.GONE : View.VISIBLE
        );
    }

    /**
     * Reads the watchlist synchronously and splits it by media type. Anime entries are converted
     * to AnimeItem for the anime adapter, and each row keeps at most 14 items.
     */
    private void loadMyList() {
        if (binding == null) return;
        List<MediaItem> tmdb = new ArrayList<>();
        List<AnimeItem> animeList = new ArrayList<>();
        for (MediaItem item : WatchlistStore.getItems(requireContext())) {
            if ("anime".equals(item.getMediaType())) animeList.add(toAnimeItem(item));
            else tmdb.add(item);
        }
        List<MediaItem> visibleTmdb = first(tmdb, 14);
        List<AnimeItem> visibleAnime = first(animeList, 14);
        myListAdapter.submitList(visibleTmdb);
        myListAnimeAdapter.clear();
        myListAnimeAdapter.append(visibleAnime);
        binding.homeMyListSection.setVisibility(visibleTmdb.isEmpty() ? View.GONE : View.VISIBLE);
        binding.homeMyListAnimeSection.setVisibility(
                visibleAnime.isEmpty() ? View.GONE : View.VISIBLE
        );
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
     * Anime resumes at the stored episode, using the slug kept in the media's contentId;
     * everything else opens the detail screen.
     */
    private void openContinueItem(ContinueWatchingItem item) {
        if ("anime".equals(item.progress.mediaType)) {
            startActivity(AnimeDetailsActivity.createContinueIntent(
                    requireContext(),
                    item.media.getContentId(),
                    item.progress.episodeNumber
            ));
        } else {
            openMedia(item.media);
        }
    }

    private void removeContinueItem(ContinueWatchingItem item) {
        // After the store confirms removal, the rebuild uses the current generation so ongoing
        // home loads stay valid. The added-and-bound check keeps it from touching a destroyed
        // view.
        PlaybackHistoryStore.dismissFromContinueWatching(requireContext(), item.progress, () -> {
            if (!isAdded() || binding == null) return;
            loadContinueWatching(generation);
            Toast.makeText(
                    requireContext(),
                    R.string.continue_watching_removed,
                    Toast.LENGTH_SHORT
            ).show();
        });
    }

    /**
     * For example, "8.5" gives 8.5 and "N/A" gives 0.
     */
    private double parseScore(String score) {
        try {
            return Double.parseDouble(score);
        } catch (NumberFormatException ignored) {
            return 0d;
        }
    }

    /**
     * A positive rating is formatted with one decimal in Locale.ROOT, so 7.84 becomes "7.8"
     * whatever the device locale; a rating of 0 or less gives an empty score.
     */
    private AnimeItem toAnimeItem(MediaItem item) {
        return new AnimeItem(
                item.getContentId(), item.getTitle(), item.getPosterPath(),
                item.getBackdropPath(),
                item.getRating() > 0d ? String.format(Locale.ROOT, "%.1f", item.getRating()) : "",
                "Anime", "", 0, 0, item.getOverview(), item.getReleaseDate(),
                "", "", 0
        );
    }

    /**
     * Keeps the focused view at least 36dp away from the scroll container's visible edges. With
     * density 1, scrollY 0 and a 1000px height, the band is 36 to 964. A view whose bottom is at
     * 1100 scrolls to 1100 - 1000 + 72 = 172, and a view above the band scrolls so its top sits
     * 72dp below the viewport top, never above 0.
     */
    private void keepFocusedViewVisible(@Nullable View focused) {
        if (binding == null || focused == null || !isDescendant(binding.homeScroll, focused)) return;
        focused.getDrawingRect(focusedRect);
        // Converts the view's own rect into the scroll container's content coordinates, so it can
        // be compared with scrollY.
        binding.homeScroll.offsetDescendantRectToMyCoords(focused, focusedRect);
        int margin = dp(36);
        int top = binding.homeScroll.getScrollY() + margin;
        int bottom = binding.homeScroll.getScrollY() + binding.homeScroll.getHeight() - margin;
        if (focusedRect.top < top) {
            binding.homeScroll.smoothScrollTo(0, Math.max(0, focusedRect.top - dp(72)));
        } else if (focusedRect.bottom > bottom) {
            binding.homeScroll.smoothScrollTo(
                    0,
                    Math.max(
                            0,
                            focusedRect.bottom - binding.homeScroll.getHeight() + dp(72)
                    )
            );
        }
    }

    /**
     * Walks up the parents from the child. It returns true once the walk reaches the parent
     * (including when the child is the parent) and false when it reaches a parent that is not a
     * View, such as the top of the hierarchy.
     */
    private boolean isDescendant(View parent, View child) {
        ViewParent current = child;
        while (current != parent) {
            current = current.getParent();
            if (!(current instanceof View)) return false;
        }
        return true;
    }

    /**
     * Converts dp to pixels with rounding; for example, 10dp at density 2.0 gives 20px.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private void hideInitialProgress(int active) {
        if (current(active)) binding.homeProgress.setVisibility(View.GONE);
    }

    // True while the view exists and no newer home load has started.
    private boolean current(int active) {
        return binding != null && active == generation;
    }

    /**
     * Returns a new list of at most maxSize items, so later changes to the source do not affect
     * it. A shorter source is copied whole.
     */
    private static <T> List<T> first(List<T> source, int maxSize) {
        return new ArrayList<>(source.subList(0, Math.min(source.size(), maxSize)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The movies check skips the refresh when onViewCreated has not run. It reuses the current
        // generation, so pending home loads are not cancelled.
        if (binding != null && movies != null) {
            loadContinueWatching(generation);
            loadMyList();
            updateHeroMyListButton();
        }
    }

    @Override
    public void onDestroyView() {
        // Bumping both counters first makes every pending callback fail its check. Clearing the
        // binding afterwards makes current false as well.
        generation++;
        continueGeneration++;
        if (binding != null) {
            ViewTreeObserver observer = binding.getRoot().getViewTreeObserver();
            // Removing a listener from a dead observer would throw, hence the isAlive check.
            if (observer.isAlive()) {
                observer.removeOnGlobalFocusChangeListener(focusScrollListener);
            }
        }
        if (movies != null) movies.shutdown();
        if (anime != null) anime.shutdown();
        if (sports != null) sports.shutdown();
        movies = null;
        anime = null;
        sports = null;
        binding = null;
        super.onDestroyView();
    }
}
