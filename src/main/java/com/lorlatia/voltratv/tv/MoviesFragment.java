/*
 * Builds a TV movies home screen: a rotating hero banner above a vertical stack of horizontal
 * poster rows, each filled by its own asynchronous TmdbRepository request. loadContent rebuilds
 * every row and bumps requestGeneration, and each callback checks isCurrent first, so results from
 * an earlier load or a destroyed view are dropped. Every request adds to pendingContentRequests
 * and settles through finishContentRequest, which shows the error state only once every request
 * has finished and none returned items. The first non-empty trending result seeds the hero slider,
 * which a Handler and an ObjectAnimator advance together and which lifecycle callbacks pause and
 * resume.
 */
package com.lorlatia.voltratv.tv;

import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.os.ConfigurationCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.MediaDetailActivity;
import com.lorlatia.voltratv.databinding.FragmentMoviesBinding;
import com.lorlatia.voltratv.tv.databinding.LayoutMoviesSectionBinding;
import com.lorlatia.voltratv.movies.DailyTopTenAdapter;
import com.lorlatia.voltratv.movies.MediaItem;
import com.lorlatia.voltratv.tv.movies.MediaPosterAdapter;
import com.lorlatia.voltratv.tv.movies.RemoteImageLoader;
import com.lorlatia.voltratv.movies.TmdbRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MoviesFragment extends Fragment {
    /**
     * Each hero slide stays for this long, and the indicator animation uses the same duration, so
     * the bar fills exactly as the next slide is posted.
     */
    private static final long HERO_SLIDE_DURATION_MS = 4_000L;
    private static final int MAX_HERO_SLIDES = 8;
    /**
     * On memory-constrained devices each row is cut to this many items by limitItems.
     */
    private static final int LOW_MEMORY_ROW_LIMIT = 10;

    private FragmentMoviesBinding binding;
    private TmdbRepository repository;
    private final Handler heroHandler = new Handler(Looper.getMainLooper());
    private final List<ProgressBar> heroIndicators = new ArrayList<>();
    /**
     * One pool shared by every poster row, so poster views scrolled out of one row can be reused
     * by another.
     */
    private final RecyclerView.RecycledViewPool posterPool = new RecyclerView.RecycledViewPool();
    private List<MediaItem> heroSlides = Collections.emptyList();
    private MediaItem featuredMovie;
    private Runnable heroAdvance;
    private ObjectAnimator heroProgressAnimator;
    /**
     * Read once in onViewCreated; it lowers the pool, cache, row and slide limits and turns off
     * the hero fade.
     */
    private boolean memoryConstrained;
    private int heroIndex;
    /**
     * Incremented by loadContent and onDestroyView; a callback whose captured value no longer
     * matches is stale and ignored.
     */
    private int requestGeneration;
    /**
     * Requests started but not yet settled; reaches zero only after every row of the current load
     * has called finishContentRequest.
     */
    private int pendingContentRequests;
    private int successfulContentRequests;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentMoviesBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        memoryConstrained = TvPerformance.isMemoryConstrained(requireContext());
        // Caps recycled views of view type 0 at 5 on constrained devices and 10 otherwise.
        posterPool.setMaxRecycledViews(0, memoryConstrained ? 5 : 10);
        RemoteBannerController.bind(requireContext(), view, "movies_bottom");
        // The repository is created here rather than in onCreate because onDestroyView shuts it
        // down and clears it, so each new view needs its own.
        repository = new TmdbRepository(requireContext(), getAppLocale());
        applyTypography();
        binding.moviesSearch.setOnClickListener(v -> ((HomeActivity) requireActivity()).openSearch());
        // featuredMovie is null until a hero slide is rendered; openDetails ignores null, so an
        // early press does nothing.
        binding.heroWatchNow.setOnClickListener(v -> openDetails(featuredMovie));
        // Retry reruns the full load, which drops the old rows and invalidates their pending
        // callbacks.
        binding.moviesRetry.setOnClickListener(v -> loadContent());
        loadContent();
    }

    private void applyTypography() {
        Typeface bold = ResourcesCompat.getFont(requireContext(), R.font.euclid_circular_a_bold);
        Typeface medium = ResourcesCompat.getFont(requireContext(), R.font.euclid_circular_a_medium);
        Typeface regular = ResourcesCompat.getFont(requireContext(), R.font.euclid_circular_a_regular);
        Typeface button = ResourcesCompat.getFont(requireContext(), R.font.buttonfont);
        binding.heroTitle.setTypeface(bold, Typeface.NORMAL);
        binding.heroMeta.setTypeface(medium, Typeface.NORMAL);
        binding.heroOverview.setTypeface(regular, Typeface.NORMAL);
        binding.heroWatchNow.setTypeface(button, Typeface.NORMAL);
        binding.moviesRetry.setTypeface(button, Typeface.NORMAL);
    }

    /**
     * Resets the counters and the section container, then creates the studios row, which makes no
     * request, and ten request-backed rows. If all ten fail, the tenth failure brings
     * pendingContentRequests to zero with successfulContentRequests still zero, and the error
     * state is shown.
     */
    private void loadContent() {
        // The slider is stopped first so a queued advance cannot render a slide while the rows are
        // being rebuilt.
        stopHeroSlider();
        // Callbacks from earlier generations are ignored via isCurrent().
        requestGeneration++;
        featuredMovie = null;
        pendingContentRequests = 0;
        successfulContentRequests = 0;
        binding.moviesSections.removeAllViews();
        binding.moviesProgress.setVisibility(View.VISIBLE);
        binding.moviesErrorState.setVisibility(View.GONE);
        binding.moviesScroll.setVisibility(View.VISIBLE);
        createStudiosSection();

        // Captured after the increment so every row of this load shares the same generation.
        int generation = requestGeneration;
        createTopTenSection(generation);
        createTrendingSection(generation);
        // The remaining rows differ only in title, endpoint, media type and query parameters, and
        // all offer "view all".
        createMediaSection(
                R.string.movies_in_theaters,
                "/movie/now_playing",
                "movie",
                Collections.emptyMap(),
                true,
                generation
        );
        createMediaSection(
                R.string.movies_trending_tv,
                "/trending/tv/week",
                "tv",
                Collections.emptyMap(),
                true,
                generation
        );
        createMediaSection(
                R.string.movies_top_rated_movies,
                "/movie/top_rated",
                "movie",
                Collections.emptyMap(),
                true,
                generation
        );
        createMediaSection(
                R.string.movies_top_rated_tv,
                "/tv/top_rated",
                "tv",
                Collections.emptyMap(),
                true,
                generation
        );
        // The network and genre ids are passed through to the endpoint unchanged.
        createMediaSection(
                R.string.movies_netflix_originals,
                "/discover/tv",
                "tv",
                TmdbRepository.parameters("with_networks", "213", "sort_by", "popularity.desc"),
                true,
                generation
        );
        createMediaSection(
                R.string.movies_romance_drama,
                "/discover/movie",
                "movie",
                TmdbRepository.parameters("with_genres", "18,10749", "sort_by", "popularity.desc"),
                true,
                generation
        );
        createMediaSection(
                R.string.movies_popular_movies,
                "/movie/popular",
                "movie",
                Collections.emptyMap(),
                true,
                generation
        );
        createMediaSection(
                R.string.movies_popular_tv,
                "/tv/popular",
                "tv",
                Collections.emptyMap(),
                true,
                generation
        );
    }

    /**
     * Static row with no request, so it never touches the request counters; the adapter's boolean
     * flag chooses between a production-company intent and a provider intent for the same details
     * screen.
     */
    private void createStudiosSection() {
        LayoutMoviesSectionBinding sectionBinding = addSection(R.string.movies_studios, 130);
        sectionBinding.sectionList.setLayoutManager(horizontalLayoutManager());
        sectionBinding.sectionList.setAdapter(new StudioAdapter((id, name, productionCompany) ->
                startActivity(productionCompany
                        ? StudioDetailsActivity.createIntent(requireContext(), id, name)
                        : StudioDetailsActivity.createProviderIntent(requireContext(), id, name))));
        sectionBinding.sectionViewAll.setVisibility(View.GONE);
    }

    /**
     * Taller row at 270 dp for the ranked layout; it has no "view all" link.
     */
    private void createTopTenSection(int generation) {
        LayoutMoviesSectionBinding sectionBinding = addSection(R.string.movies_top_10_today, 270);
        DailyTopTenAdapter adapter = new DailyTopTenAdapter(this::openDetails);
        sectionBinding.sectionList.setLayoutManager(horizontalLayoutManager());
        sectionBinding.sectionList.setAdapter(adapter);
        sectionBinding.sectionViewAll.setVisibility(View.GONE);
        pendingContentRequests++;

        repository.loadMedia("/trending/all/day", "movie", Collections.emptyMap(),
                new TmdbRepository.ResultCallback<List<MediaItem>>() {
                    @Override
                    public void onSuccess(List<MediaItem> result) {
                        if (!isCurrent(generation)) {
                            return;
                        }
                        adapter.submitList(limitItems(result));
                        // Visibility is decided from the full result, so an empty response hides
                        // the row and counts as a request that loaded nothing.
                        sectionBinding.getRoot().setVisibility(result.isEmpty() ? View.GONE : View.VISIBLE);
                        finishContentRequest(!result.isEmpty());
                    }

                    @Override
                    public void onError(Exception error) {
                        if (isCurrent(generation)) {
                            sectionBinding.getRoot().setVisibility(View.GONE);
                            finishContentRequest(false);
                        }
                    }
                });
    }

    /**
     * Loads the weekly trending movies row, and on success also seeds the hero slider from the
     * same response.
     */
    private void createTrendingSection(int generation) {
        LayoutMoviesSectionBinding sectionBinding = addSection(R.string.movies_trending_movies, 258);
        MediaPosterAdapter adapter = posterAdapter();
        sectionBinding.sectionList.setLayoutManager(horizontalLayoutManager());
        sectionBinding.sectionList.setRecycledViewPool(posterPool);
        sectionBinding.sectionList.setAdapter(adapter);
        sectionBinding.sectionViewAll.setOnClickListener(view -> openViewAll(
                R.string.movies_trending_movies,
                "/trending/movie/week",
                "movie",
                Collections.emptyMap()
        ));
        pendingContentRequests++;

        repository.loadMedia("/trending/movie/week", "movie", Collections.emptyMap(),
                new TmdbRepository.ResultCallback<List<MediaItem>>() {
                    @Override
                    public void onSuccess(List<MediaItem> result) {
                        if (!isCurrent(generation)) {
                            return;
                        }
                        adapter.submitList(limitItems(result));
                        sectionBinding.getRoot().setVisibility(result.isEmpty() ? View.GONE : View.VISIBLE);
                        if (!result.isEmpty()) {
                            // Restarts the slider on any non-empty result, even if another movie
                            // row has already seeded it, and it receives the unlimited list, so up
                            // to MAX_HERO_SLIDES slides are possible where the row shows only ten.
                            startHeroSlider(result);
                        }
                        finishContentRequest(!result.isEmpty());
                    }

                    @Override
                    public void onError(Exception error) {
                        if (isCurrent(generation)) {
                            sectionBinding.getRoot().setVisibility(View.GONE);
                            finishContentRequest(false);
                        }
                    }
                });
    }

    /**
     * Generic poster row: canViewAll shows the link and binds it to the same path, media type and
     * parameters used for the row's own request.
     */
    private void createMediaSection(int titleRes, String path, String mediaType, Map<String, String> parameters,
                                    boolean canViewAll, int generation) {
        LayoutMoviesSectionBinding sectionBinding = addSection(titleRes, 258);
        MediaPosterAdapter adapter = posterAdapter();
        sectionBinding.sectionList.setLayoutManager(horizontalLayoutManager());
        sectionBinding.sectionList.setRecycledViewPool(posterPool);
        sectionBinding.sectionList.setAdapter(adapter);
        sectionBinding.sectionViewAll.setVisibility(canViewAll ? View.VISIBLE : View.GONE);
        if (canViewAll) {
            sectionBinding.sectionViewAll.setOnClickListener(view -> openViewAll(titleRes, path, mediaType, parameters));
        }
        pendingContentRequests++;

        repository.loadMedia(path, mediaType, parameters, new TmdbRepository.ResultCallback<List<MediaItem>>() {
            @Override
            public void onSuccess(List<MediaItem> result) {
                if (!isCurrent(generation)) {
                    return;
                }
                adapter.submitList(limitItems(result));
                sectionBinding.getRoot().setVisibility(result.isEmpty() ? View.GONE : View.VISIBLE);
                // Movie rows other than trending start the slider only when no slides are set yet,
                // so the first movie row that answers acts as a fallback hero source.
                if (!result.isEmpty() && "movie".equals(mediaType) && heroSlides.isEmpty()) {
                    startHeroSlider(result);
                }
                finishContentRequest(!result.isEmpty());
            }

            @Override
            public void onError(Exception error) {
                if (isCurrent(generation)) {
                    sectionBinding.getRoot().setVisibility(View.GONE);
                    finishContentRequest(false);
                }
            }
        });
    }

    /**
     * Inflates with attachToRoot false so the list can be sized and tuned before being added to
     * the container itself. The list height is converted from dp to pixels, so 258 dp at density
     * 2.0 becomes 516 px.
     */
    private LayoutMoviesSectionBinding addSection(int titleRes, int listHeightDp) {
        LayoutMoviesSectionBinding sectionBinding = LayoutMoviesSectionBinding.inflate(
                getLayoutInflater(),
                binding.moviesSections,
                false
        );
        sectionBinding.sectionTitle.setText(titleRes);
        sectionBinding.sectionTitle.setTypeface(
                ResourcesCompat.getFont(requireContext(), R.font.euclid_circular_a_bold),
                Typeface.NORMAL
        );
        sectionBinding.sectionViewAll.setTypeface(
                ResourcesCompat.getFont(requireContext(), R.font.buttonfont),
                Typeface.NORMAL
        );
        ViewGroup.LayoutParams params = sectionBinding.sectionList.getLayoutParams();
        params.height = dp(listHeightDp);
        sectionBinding.sectionList.setLayoutParams(params);
        // Each row keeps a fixed height and is scrolled by the outer view, so fixed size, disabled
        // nested scrolling and no item animator trade animation for cheaper layouts.
        sectionBinding.sectionList.setHasFixedSize(true);
        // Offscreen views kept per row before they go back to the shared pool: 1 on constrained
        // devices, 3 otherwise.
        sectionBinding.sectionList.setItemViewCacheSize(memoryConstrained ? 1 : 3);
        sectionBinding.sectionList.setNestedScrollingEnabled(false);
        sectionBinding.sectionList.setItemAnimator(null);
        binding.moviesSections.addView(sectionBinding.getRoot());
        return sectionBinding;
    }

    private LinearLayoutManager horizontalLayoutManager() {
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        // Prefetch is turned off so rows do not bind posters ahead of focus.
        layoutManager.setItemPrefetchEnabled(false);
        return layoutManager;
    }

    private MediaPosterAdapter posterAdapter() {
        return new MediaPosterAdapter(this::openDetails);
    }

    /**
     * Sets featuredMovie so the watch button opens the slide on screen, and hides the progress bar
     * because a hero counts as visible content. The backdrop falls back to the poster path when it
     * is empty.
     */
    private void renderHero(MediaItem item) {
        featuredMovie = item;
        binding.heroTitle.setText(item.getTitle());
        binding.heroMeta.setText(getString(
                R.string.movies_rating_year,
                item.getRating(),
                item.getYear()
        ));
        binding.heroOverview.setText(item.getOverview());
        binding.heroOverview.setVisibility(TextUtils.isEmpty(item.getOverview()) ? View.GONE : View.VISIBLE);
        String path = TextUtils.isEmpty(item.getBackdropPath()) ? item.getPosterPath() : item.getBackdropPath();
        RemoteImageLoader.getInstance().load("https://image.tmdb.org/t/p/w1280" + path, binding.heroBackdrop);
        // Cancels any fade still running from the previous slide before starting a new one from
        // 0.45 alpha over 280 ms; constrained devices jump straight to full opacity.
        binding.heroBackdrop.animate().cancel();
        if (memoryConstrained) {
            binding.heroBackdrop.setAlpha(1f);
        } else {
            binding.heroBackdrop.setAlpha(0.45f);
            binding.heroBackdrop.animate().alpha(1f).setDuration(280L).start();
        }
        binding.moviesProgress.setVisibility(View.GONE);
    }

    private void startHeroSlider(List<MediaItem> source) {
        // Takes up to 8 slides, or only 1 on constrained devices; with 20 trending items that
        // gives 8, with 3 it gives 3.
        int slideCount = Math.min(memoryConstrained ? 1 : MAX_HERO_SLIDES, source.size());
        // Copied so later changes to the source list cannot alter the slides.
        heroSlides = new ArrayList<>(source.subList(0, slideCount));
        heroIndex = 0;
        binding.heroSliderIndicators.removeAllViews();
        heroIndicators.clear();
        // A single slide gets no indicators row, and scheduleHeroAdvance also returns early for
        // it, so it never rotates.
        binding.heroSliderIndicators.setVisibility(slideCount > 1 ? View.VISIBLE : View.GONE);
        ColorStateList active = ColorStateList.valueOf(
                ContextCompat.getColor(requireContext(), R.color.quavatec_brand)
        );
        ColorStateList inactive = ColorStateList.valueOf(0x55FFFFFF);
        for (int index = 0; index < slideCount; index++) {
            ProgressBar indicator = new ProgressBar(
                    requireContext(),
                    null,
                    android.R.attr.progressBarStyleHorizontal
            );
            // Zero width with weight 1 makes all indicators share the row width equally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0,
                    dp(3),
                    1f
            );
            params.setMarginStart(dp(3));
            params.setMarginEnd(dp(3));
            indicator.setLayoutParams(params);
            // A range of 1000 gives the 4 s fill fine, smooth steps rather than a few large jumps.
            indicator.setMax(1_000);
            indicator.setProgressTintList(active);
            indicator.setProgressBackgroundTintList(inactive);
            binding.heroSliderIndicators.addView(indicator);
            heroIndicators.add(indicator);
        }
        showHeroSlide(0);
    }

    /**
     * Wraps the index by modulo, so after the last of 8 slides the advance to 8 lands on 0.
     * Returns early when the view is gone or no slides exist, which covers an advance that runs
     * after teardown.
     */
    private void showHeroSlide(int index) {
        if (binding == null || heroSlides.isEmpty()) {
            return;
        }
        heroIndex = index % heroSlides.size();
        renderHero(heroSlides.get(heroIndex));
        scheduleHeroAdvance();
    }

    /**
     * Removes any queued advance and cancels the running fill before starting new ones, so only
     * one timer and one animation are ever live. Every indicator is zeroed, then only the current
     * one animates from 0 to 1000 while the next advance is posted with the same delay.
     */
    private void scheduleHeroAdvance() {
        if (binding == null || isHidden() || heroSlides.size() <= 1) {
            return;
        }
        if (heroAdvance != null) {
            heroHandler.removeCallbacks(heroAdvance);
        }
        if (heroProgressAnimator != null) {
            heroProgressAnimator.cancel();
        }
        for (ProgressBar indicator : heroIndicators) {
            indicator.setProgress(0);
        }
        heroProgressAnimator = ObjectAnimator.ofInt(
                heroIndicators.get(heroIndex),
                "progress",
                0,
                1_000
        );
        heroProgressAnimator.setDuration(HERO_SLIDE_DURATION_MS);
        heroProgressAnimator.setInterpolator(new LinearInterpolator());
        heroProgressAnimator.start();
        // Reads heroIndex when it runs, not when posted, so it always steps from the slide
        // actually on screen.
        heroAdvance = () -> showHeroSlide(heroIndex + 1);
        heroHandler.postDelayed(heroAdvance, HERO_SLIDE_DURATION_MS);
    }

    /**
     * Nulls both references after cancelling so the cancel steps elsewhere become no-ops until a
     * new slide is scheduled.
     */
    private void stopHeroSlider() {
        if (heroAdvance != null) {
            heroHandler.removeCallbacks(heroAdvance);
        }
        if (heroProgressAnimator != null) {
            heroProgressAnimator.cancel();
        }
        heroAdvance = null;
        heroProgressAnimator = null;
    }

    /**
     * Only constrained devices are trimmed: 25 items become a copy of the first 10, while lists of
     * 10 or fewer and all lists on other devices are returned as they are.
     */
    private List<MediaItem> limitItems(List<MediaItem> source) {
        if (memoryConstrained && source.size() > LOW_MEMORY_ROW_LIMIT) {
            return new ArrayList<>(source.subList(0, LOW_MEMORY_ROW_LIMIT));
        }
        return source;
    }

    /**
     * On constrained devices it also frees images, indicators, rows and pooled views, since a
     * retry rebuilds them anyway.
     */
    private void showError() {
        binding.moviesProgress.setVisibility(View.GONE);
        binding.moviesScroll.setVisibility(View.GONE);
        binding.moviesErrorState.setVisibility(View.VISIBLE);
        if (memoryConstrained) {
            RemoteImageLoader.getInstance().cancel(binding.heroBackdrop);
            binding.heroSliderIndicators.removeAllViews();
            binding.moviesSections.removeAllViews();
            posterPool.clear();
        }
    }

    private void finishContentRequest(boolean loadedContent) {
        // Clamped at zero so an extra call cannot drive the count negative.
        pendingContentRequests = Math.max(0, pendingContentRequests - 1);
        if (loadedContent) {
            successfulContentRequests++;
            // Any one success is enough to show the content and hide progress and error, even
            // while other rows are still loading.
            binding.moviesProgress.setVisibility(View.GONE);
            binding.moviesErrorState.setVisibility(View.GONE);
            binding.moviesScroll.setVisibility(View.VISIBLE);
            return;
        }
        // A failure or empty result shows the error state only when it is the last request to
        // settle and no request has loaded anything.
        if (pendingContentRequests == 0 && successfulContentRequests == 0) {
            showError();
        }
    }

    private void openDetails(MediaItem item) {
        if (item == null) {
            return;
        }
        startActivity(MediaDetailActivity.createIntent(requireContext(), item));
    }

    private void openViewAll(int titleRes, String path, String mediaType, Map<String, String> parameters) {
        startActivity(ViewAllMediaActivity.createIntent(
                requireContext(),
                getString(titleRes),
                path,
                mediaType,
                parameters
        ));
    }

    /**
     * Also fails once the binding is cleared, so callbacks that arrive after onDestroyView never
     * touch views.
     */
    private boolean isCurrent(int generation) {
        return binding != null && generation == requestGeneration;
    }

    /**
     * Rounds to the nearest pixel, so 3 dp at density 1.5 becomes 5 px.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Uses the first locale of the current configuration and falls back to the JVM default if that
     * entry is null.
     */
    private Locale getAppLocale() {
        Locale locale = ConfigurationCompat
                .getLocales(getResources().getConfiguration())
                .get(0);
        return locale != null ? locale : Locale.getDefault();
    }

    @Override
    public void onPause() {
        stopHeroSlider();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (binding != null && !isHidden() && !heroSlides.isEmpty()) {
            scheduleHeroAdvance();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            stopHeroSlider();
        } else if (binding != null && !heroSlides.isEmpty()) {
            scheduleHeroAdvance();
        }
    }

    @Override
    public void onDestroyView() {
        stopHeroSlider();
        heroSlides = Collections.emptyList();
        heroIndicators.clear();
        requestGeneration++;
        if (binding != null) {
            RemoteImageLoader.getInstance().cancel(binding.heroBackdrop);
            binding.heroSliderIndicators.removeAllViews();
            binding.moviesSections.removeAllViews();
        }
        posterPool.clear();
        if (repository != null) {
            repository.shutdown();
            repository = null;
        }
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
