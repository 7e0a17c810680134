/*
 * Builds the movies and TV browse screen: a hero banner that auto-rotates through featured titles,
 * above a vertical stack of horizontal poster rows, each filled by its own asynchronous repository
 * request. loadContent clears the screen, bumps requestGeneration and adds every row. Each
 * callback first checks isCurrent, so a reply from an earlier load or a destroyed view is dropped.
 * Replies report to finishContentRequest, which shows the error state only after every counted
 * request has finished with none non-empty. The first non-empty movie list feeds startHeroSlider,
 * and the hero slider's Handler and animator are stopped on pause, hide and view destruction.
 */
package com.quavatec.voltratv.tv;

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

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.os.ConfigurationCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quavatec.voltratv.tv.databinding.FragmentMoviesBinding;
import com.quavatec.voltratv.tv.databinding.LayoutMoviesSectionBinding;
import com.quavatec.voltratv.tv.movies.DailyTopTenAdapter;
import com.quavatec.voltratv.tv.movies.MediaItem;
import com.quavatec.voltratv.tv.movies.MediaPosterAdapter;
import com.quavatec.voltratv.tv.movies.RemoteImageLoader;
import com.quavatec.voltratv.tv.movies.TmdbRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MoviesFragment extends Fragment {

    /**
     * Each hero slide stays up this long, and its indicator bar fills over the same span.
     */
    private static final long HERO_SLIDE_DURATION_MS = 4000L;
    /**
     * Caps how many titles from a list become hero slides: a list of 20 gives 8 slides and 8
     * indicator bars.
     */
    private static final int MAX_HERO_SLIDES = 8;
    private FragmentMoviesBinding binding;
    private TmdbRepository repository;
    /**
     * Posts on the main looper, so the slide advance runs on the UI thread alongside the view
     * updates it makes.
     */
    private final Handler heroHandler = new Handler(Looper.getMainLooper());
    private final List<ProgressBar> heroIndicators = new ArrayList<>();
    private List<MediaItem> heroSlides = Collections.emptyList();
    private Runnable heroAdvance;
    private ObjectAnimator heroProgressAnimator;
    private int heroIndex;
    /**
     * Incremented by every loadContent and by onDestroyView; a callback that captured an older
     * value is ignored by isCurrent.
     */
    private int requestGeneration;
    /**
     * Rows still waiting for a reply in the current load; the studios row is never counted because
     * it makes no request.
     */
    private int pendingContentRequests;
    /**
     * Rows that came back non-empty in the current load; while this is above zero the error state
     * is not shown.
     */
    private int successfulContentRequests;
    /**
     * Title that the Watch Now button opens; it stays null until renderHero runs, and openDetails
     * ignores null.
     */
    private MediaItem featuredMovie;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentMoviesBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RemoteBannerController.bind(requireContext(), view, "movies_bottom");
        // The repository belongs to the fragment, not the view, so a recreated view would
        // otherwise leave the previous instance running; it is also shut down in onDestroy.
        if (repository != null) {
            repository.shutdown();
        }
        repository = new TmdbRepository(getAppLocale());
        applyTypography();
        binding.moviesSearch.setOnClickListener(clickedView ->
                ((HomeActivity) requireActivity()).openSearch());
        binding.heroWatchNow.setOnClickListener(clickedView -> openDetails(featuredMovie));
        binding.moviesRetry.setOnClickListener(clickedView -> loadContent());
        // Runs after applyTypography and the listeners, since it needs binding and repository to
        // be set.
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

    private void loadContent() {
        stopHeroSlider();
        // The new generation is captured so every callback created below can later compare itself
        // against requestGeneration.
        requestGeneration++;
        int generation = requestGeneration;
        featuredMovie = null;
        pendingContentRequests = 0;
        successfulContentRequests = 0;
        // Rows are rebuilt from scratch on every load, including a Retry, so no list from an
        // earlier attempt stays on screen.
        binding.moviesSections.removeAllViews();
        binding.moviesProgress.setVisibility(View.VISIBLE);
        binding.moviesErrorState.setVisibility(View.GONE);
        binding.moviesScroll.setVisibility(View.VISIBLE);

        // Sections appear in the order these calls run, because addSection appends each one to
        // moviesSections.
        createStudiosSection();
        createTopTenSection(generation);
        createTrendingSection(generation);

        createMediaSection(R.string.movies_in_theaters, "/movie/now_playing",
                "movie", Collections.emptyMap(), true, generation);
        createMediaSection(R.string.movies_trending_tv, "/trending/tv/week",
                "tv", Collections.emptyMap(), true, generation);
        createMediaSection(R.string.movies_top_rated_movies, "/movie/top_rated",
                "movie", Collections.emptyMap(), true, generation);
        createMediaSection(R.string.movies_top_rated_tv, "/tv/top_rated",
                "tv", Collections.emptyMap(), true, generation);
        // The query values are passed through to the repository as they are; the View all screen
        // receives the same map.
        createMediaSection(R.string.movies_netflix_originals, "/discover/tv",
                "tv", TmdbRepository.parameters("with_networks", "213", "sort_by", "popularity.desc"),
                true, generation);
        createMediaSection(R.string.movies_romance_drama, "/discover/movie",
                "movie", TmdbRepository.parameters("with_genres", "18,10749", "sort_by", "popularity.desc"),
                true, generation);
        createMediaSection(R.string.movies_popular_movies, "/movie/popular",
                "movie", Collections.emptyMap(), true, generation);
        createMediaSection(R.string.movies_popular_tv, "/tv/popular",
                "tv", Collections.emptyMap(), true, generation);
    }

    private void createStudiosSection() {
        // The second argument is the row height in dp, converted by dp().
        LayoutMoviesSectionBinding sectionBinding = addSection(R.string.movies_studios, 130);
        sectionBinding.sectionList.setLayoutManager(horizontalLayoutManager());
        // The adapter's flag picks between a studio intent and a provider intent for the same id
        // and name.
        sectionBinding.sectionList.setAdapter(new StudioAdapter((studioId, studioName, isStudio) -> startActivity(
                isStudio
                        ? StudioDetailsActivity.createIntent(requireContext(), studioId, studioName)
                        : StudioDetailsActivity.createProviderIntent(requireContext(), studioId, studioName))));
        sectionBinding.sectionViewAll.setVisibility(View.GONE);
    }

    private void createTopTenSection(int generation) {
        LayoutMoviesSectionBinding sectionBinding = addSection(R.string.movies_top_10_today, 270);
        DailyTopTenAdapter adapter = new DailyTopTenAdapter(this::openDetails);
        sectionBinding.sectionList.setLayoutManager(horizontalLayoutManager());
        sectionBinding.sectionList.setAdapter(adapter);
        sectionBinding.sectionViewAll.setVisibility(View.GONE);
        // Counted before the request starts, so a reply that arrives at once still finds its slot
        // to release.
        pendingContentRequests++;
        repository.loadMedia("/trending/all/day", "movie", Collections.emptyMap(),
                new TmdbRepository.ResultCallback<List<MediaItem>>() {
                    @Override
                    public void onSuccess(List<MediaItem> items) {
                        // A stale reply returns without calling finishContentRequest; the counters
                        // were already reset by the newer load.
                        if (!isCurrent(generation)) return;
                        adapter.submitList(items);
                        sectionBinding.getRoot().setVisibility(
                                items.isEmpty() ? View.GONE : View.VISIBLE);
                        // An empty list counts as a failure, so an all-empty load ends in the
                        // error state just like an all-failed one.
                        finishContentRequest(!items.isEmpty());
                    }

                    @Override
                    public void onError(Exception exception) {
                        if (isCurrent(generation)) {
                            sectionBinding.getRoot().setVisibility(View.GONE);
                            finishContentRequest(false);
                        }
                    }
                });
    }

    /**
     * The only row that always restarts the hero slider when it gets items, replacing any slides a
     * general movie row set first.
     */
    private void createTrendingSection(int generation) {
        LayoutMoviesSectionBinding sectionBinding =
                addSection(R.string.movies_trending_movies, 258);
        MediaPosterAdapter adapter = posterAdapter();
        sectionBinding.sectionList.setLayoutManager(horizontalLayoutManager());
        sectionBinding.sectionList.setAdapter(adapter);
        sectionBinding.sectionViewAll.setOnClickListener(clickedView -> openViewAll(
                R.string.movies_trending_movies, "/trending/movie/week",
                "movie", Collections.emptyMap()));
        pendingContentRequests++;
        repository.loadMedia("/trending/movie/week", "movie", Collections.emptyMap(),
                new TmdbRepository.ResultCallback<List<MediaItem>>() {
                    @Override
                    public void onSuccess(List<MediaItem> items) {
                        if (!isCurrent(generation)) return;
                        adapter.submitList(items);
                        sectionBinding.getRoot().setVisibility(
                                items.isEmpty() ? View.GONE : View.VISIBLE);
                        if (items.isEmpty()) {
                            finishContentRequest(false);
                        } else {
                            // The slider starts before finishContentRequest, so renderHero has
                            // already hidden the progress spinner.
                            startHeroSlider(items);
                            finishContentRequest(true);
                        }
                    }

                    @Override
                    public void onError(Exception exception) {
                        if (isCurrent(generation)) {
                            sectionBinding.getRoot().setVisibility(View.GONE);
                            finishContentRequest(false);
                        }
                    }
                });
    }

    /**
     * Shared builder for the standard poster rows; the same path, media type and parameters drive
     * both the row's request and its View all screen.
     */
    private void createMediaSection(
            int titleResource,
            String path,
            String mediaType,
            Map<String, String> parameters,
            boolean showViewAll,
            int generation) {
        LayoutMoviesSectionBinding sectionBinding = addSection(titleResource, 258);
        MediaPosterAdapter adapter = posterAdapter();
        sectionBinding.sectionList.setLayoutManager(horizontalLayoutManager());
        sectionBinding.sectionList.setAdapter(adapter);
        sectionBinding.sectionViewAll.setVisibility(showViewAll ? View.VISIBLE : View.GONE);
        if (showViewAll) {
            sectionBinding.sectionViewAll.setOnClickListener(clickedView ->
                    openViewAll(titleResource, path, mediaType, parameters));
        }
        pendingContentRequests++;
        repository.loadMedia(path, mediaType, parameters, new TmdbRepository.ResultCallback<List<MediaItem>>() {
            @Override
            public void onSuccess(List<MediaItem> items) {
                if (!isCurrent(generation)) return;
                adapter.submitList(items);
                sectionBinding.getRoot().setVisibility(
                        items.isEmpty() ? View.GONE : View.VISIBLE);
                // Only movie rows can seed the hero, and only while it has no slides; heroSlides
                // is cleared only in onDestroyView, so it is not reset between loads.
                if (!items.isEmpty()
                        && "movie".equals(mediaType)
                        && heroSlides.isEmpty()) {
                    startHeroSlider(items);
                }
                // For TV rows, and movie rows once slides exist, only the counters change.
                finishContentRequest(!items.isEmpty());
            }

            @Override
            public void onError(Exception exception) {
                if (isCurrent(generation)) {
                    sectionBinding.getRoot().setVisibility(View.GONE);
                    finishContentRequest(false);
                }
            }
        });
    }

    /**
     * Inflates a section without attaching it (false), styles its text, fixes the list height and
     * then appends it to moviesSections.
     */
    private LayoutMoviesSectionBinding addSection(int titleResource, int listHeightDp) {
        LayoutMoviesSectionBinding sectionBinding = LayoutMoviesSectionBinding.inflate(
                getLayoutInflater(), binding.moviesSections, false);
        sectionBinding.sectionTitle.setText(titleResource);
        sectionBinding.sectionTitle.setTypeface(
                ResourcesCompat.getFont(requireContext(), R.font.euclid_circular_a_bold), Typeface.NORMAL);
        sectionBinding.sectionViewAll.setTypeface(
                ResourcesCompat.getFont(requireContext(), R.font.buttonfont), Typeface.NORMAL);
        ViewGroup.LayoutParams layoutParams = sectionBinding.sectionList.getLayoutParams();
        // The fixed height keeps the row from resizing as posters load; at density 2.0, 258 dp
        // becomes 516 px.
        layoutParams.height = dp(listHeightDp);
        sectionBinding.sectionList.setLayoutParams(layoutParams);
        // With no item animator, submitList swaps the row's content without change animations.
        sectionBinding.sectionList.setItemAnimator(null);
        binding.moviesSections.addView(sectionBinding.getRoot());
        return sectionBinding;
    }

    private LinearLayoutManager horizontalLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(),
                LinearLayoutManager.HORIZONTAL, false);
        // Prefetch is turned off for every horizontal row this fragment creates.
        layoutManager.setItemPrefetchEnabled(false);
        return layoutManager;
    }

    private MediaPosterAdapter posterAdapter() {
        return new MediaPosterAdapter(this::openDetails);
    }

    private void renderHero(MediaItem movie) {
        featuredMovie = movie;
        binding.heroTitle.setText(movie.getTitle());
        binding.heroMeta.setText(getString(
                R.string.movies_rating_year, movie.getRating(), movie.getYear()));
        binding.heroOverview.setText(movie.getOverview());
        binding.heroOverview.setVisibility(
                TextUtils.isEmpty(movie.getOverview()) ? View.GONE : View.VISIBLE);
        // Uses the poster when no backdrop path is set, so the banner still gets an image.
        String backdropPath = TextUtils.isEmpty(movie.getBackdropPath())
                ? movie.getPosterPath()
                : movie.getBackdropPath();
        RemoteImageLoader.getInstance().load("https://image.tmdb.org/t/p/w1280"
                + backdropPath, binding.heroBackdrop);
        // Each slide change starts the backdrop at 0.45 alpha and fades it to full over 280 ms.
        binding.heroBackdrop.setAlpha(0.45f);
        binding.heroBackdrop.animate().alpha(1f).setDuration(280).start();
        // The first hero render also ends the loading spinner, whether or not finishContentRequest
        // has run yet.
        binding.moviesProgress.setVisibility(View.GONE);
    }

    private void startHeroSlider(List<MediaItem> movies) {
        // min keeps subList within bounds when the list is shorter than MAX_HERO_SLIDES: three
        // items give three slides.
        int slideCount = Math.min(MAX_HERO_SLIDES, movies.size());
        heroSlides = new ArrayList<>(movies.subList(0, slideCount));
        heroIndex = 0;
        binding.heroSliderIndicators.removeAllViews();
        heroIndicators.clear();
        // One slide gets no indicators, and scheduleHeroAdvance then returns early, so a single
        // title stays on screen without rotating.
        binding.heroSliderIndicators.setVisibility(slideCount > 1 ? View.VISIBLE : View.GONE);

        ColorStateList progressTint = ColorStateList.valueOf(
                ContextCompat.getColor(requireContext(), R.color.quavatec_orange));
        ColorStateList trackTint = ColorStateList.valueOf(0x55FFFFFF);
        // One horizontal bar per slide, each with weight 1 so the bars split the row evenly, and a
        // max of 1000 to match the animator's range.
        for (int index = 0; index < slideCount; index++) {
            ProgressBar progressBar = new ProgressBar(
                    requireContext(), null, android.R.attr.progressBarStyleHorizontal);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, dp(3), 1f);
            layoutParams.setMarginStart(dp(3));
            layoutParams.setMarginEnd(dp(3));
            progressBar.setLayoutParams(layoutParams);
            progressBar.setMax(1000);
            progressBar.setProgressTintList(progressTint);
            progressBar.setProgressBackgroundTintList(trackTint);
            binding.heroSliderIndicators.addView(progressBar);
            heroIndicators.add(progressBar);
        }
        showHeroSlide(0);
    }

    private void showHeroSlide(int index) {
        if (binding == null || heroSlides.isEmpty()) return;
        // The modulo wraps the index: with 8 slides, the advance after slide 7 asks for 8 and
        // shows slide 0.
        heroIndex = index % heroSlides.size();
        renderHero(heroSlides.get(heroIndex));
        scheduleHeroAdvance();
    }

    private void scheduleHeroAdvance() {
        // Nothing is scheduled while the fragment is hidden, the view is gone, or there is nothing
        // to rotate to.
        if (binding == null || isHidden() || heroSlides.size() <= 1) return;
        // Any pending advance and running animation are cancelled first, so repeated calls (from
        // onResume, onHiddenChanged or each slide) never leave two timers running.
        if (heroAdvance != null) {
            heroHandler.removeCallbacks(heroAdvance);
        }
        if (heroProgressAnimator != null) {
            heroProgressAnimator.cancel();
        }
        // Every bar is reset, so earlier slides do not stay full; only the current bar fills.
        for (ProgressBar progressBar : heroIndicators) {
            progressBar.setProgress(0);
        }
        heroProgressAnimator = ObjectAnimator.ofInt(
                heroIndicators.get(heroIndex), "progress", 0, 1000);
        heroProgressAnimator.setDuration(HERO_SLIDE_DURATION_MS);
        heroProgressAnimator.setInterpolator(new LinearInterpolator());
        heroProgressAnimator.start();
        // The next slide is computed when the runnable fires, from heroIndex as it stands then.
        heroAdvance = () -> showHeroSlide(heroIndex + 1);
        heroHandler.postDelayed(heroAdvance, HERO_SLIDE_DURATION_MS);
    }

    /**
     * Stops timing only; the slides and indicators stay so onResume or onHiddenChanged can restart
     * from the current slide.
     */
    private void stopHeroSlider() {
        if (heroAdvance != null) {
            heroHandler.removeCallbacks(heroAdvance);
        }
        if (heroProgressAnimator != null) {
            heroProgressAnimator.cancel();
        }
        // Clearing both fields lets later calls skip the cancel steps.
        heroAdvance = null;
        heroProgressAnimator = null;
    }

    private void showError() {
        binding.moviesProgress.setVisibility(View.GONE);
        binding.moviesScroll.setVisibility(View.GONE);
        binding.moviesErrorState.setVisibility(View.VISIBLE);
    }

    private void finishContentRequest(boolean success) {
        // max(0, ...) keeps the counter from going negative if more replies arrive than were
        // counted.
        pendingContentRequests = Math.max(0, pendingContentRequests - 1);
        if (success) {
            successfulContentRequests++;
            // Any success shows the content area again, even if other rows failed earlier.
            binding.moviesProgress.setVisibility(View.GONE);
            binding.moviesErrorState.setVisibility(View.GONE);
            binding.moviesScroll.setVisibility(View.VISIBLE);
            return;
        }
        // Example: of ten rows, nine fail and the last returns items, so there is no error; if all
        // ten fail or come back empty, the tenth reply shows it.
        if (pendingContentRequests == 0 && successfulContentRequests == 0) {
            showError();
        }
    }

    private void openDetails(MediaItem movie) {
        if (movie != null) {
            startActivity(MediaDetailActivity.createIntent(requireContext(), movie));
        }
    }

    private void openViewAll(
            int titleResource,
            String path,
            String mediaType,
            Map<String, String> parameters) {
        startActivity(ViewAllMediaActivity.createIntent(
                requireContext(), getString(titleResource), path, mediaType, parameters));
    }

    /**
     * Requires the live view as well as the matching generation, so replies after onDestroyView
     * never touch a null binding.
     */
    private boolean isCurrent(int generation) {
        return binding != null && generation == requestGeneration;
    }

    private int dp(int value) {
        // Converts dp to pixels, rounding to the nearest pixel.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private Locale getAppLocale() {
        // Uses the first locale of the current configuration, or the JVM default when there is
        // none.
        return ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0) != null
                ? ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0)
                : Locale.getDefault();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming restarts the current slide's timer and bar from zero, not from where the pause
        // left off.
        if (binding != null && !isHidden() && !heroSlides.isEmpty()) {
            scheduleHeroAdvance();
        }
    }

    @Override
    public void onPause() {
        stopHeroSlider();
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops the timer; showing again restarts it only when a view and slides exist.
        if (hidden) {
            stopHeroSlider();
        } else if (binding != null && !heroSlides.isEmpty()) {
            scheduleHeroAdvance();
        }
    }

    @Override
    public void onDestroyView() {
        stopHeroSlider();
        // Clearing the slides lets a later view pick a new hero, and makes a pending showHeroSlide
        // return early.
        heroSlides = Collections.emptyList();
        heroIndicators.clear();
        // Invalidates every in-flight request before the binding is dropped.
        requestGeneration++;
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (repository != null) {
            repository.shutdown();
            repository = null;
        }
        super.onDestroy();
    }
}
