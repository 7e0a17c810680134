/*
 * A browse screen that stacks titled horizontal rows of movies and TV shows, each row filled from
 * its own repository request, under a rotating featured banner. loadContent clears the rows and
 * rebuilds them in a fixed order. Each request carries the generation number current when it was
 * issued, so responses from an earlier load or from a destroyed view are dropped. The
 * trending-movies row also supplies the banner slides: up to eight items rotate on a main-looper
 * handler. Each slide has an animated progress bar that fills over the same time the slide is
 * shown. An empty or failed trending load replaces the screen with an error state whose retry
 * button reruns loadContent. The repository lives as long as the fragment, while everything bound
 * to views is reset in onDestroyView.
 */
package com.lorlatia.voltratv;

import android.animation.ObjectAnimator;
import android.content.Intent;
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

import com.lorlatia.voltratv.databinding.FragmentMoviesBinding;
import com.lorlatia.voltratv.databinding.LayoutMoviesSectionBinding;
import com.lorlatia.voltratv.movies.DailyTopTenAdapter;
import com.lorlatia.voltratv.movies.MediaItem;
import com.lorlatia.voltratv.movies.MediaPosterAdapter;
import com.lorlatia.voltratv.movies.RemoteImageLoader;
import com.lorlatia.voltratv.movies.StudioAdapter;
import com.lorlatia.voltratv.movies.TmdbRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MoviesFragment extends Fragment {
    /**
     * Upper bound on both banner slides and progress indicators taken from the trending list.
     */
    private static final int MAX_HERO_SLIDES = 8;
    /**
     * One value drives both the animator duration and the advance delay, so a bar finishes filling
     * exactly when its slide changes.
     */
    private static final long HERO_SLIDE_DURATION_MS = 4000;

    private final Handler heroHandler = new Handler(Looper.getMainLooper());
    /**
     * One bar per slide, in the same order as heroSlides, so heroIndex selects the bar to animate.
     */
    private final List<ProgressBar> heroIndicators = new ArrayList<>();
    private FragmentMoviesBinding binding;
    private TmdbRepository repository;
    private Runnable heroAdvance;
    private ObjectAnimator heroProgressAnimator;
    /**
     * An empty list means the banner is inactive; showHeroSlide and onResume check for this before
     * doing anything.
     */
    private List<MediaItem> heroSlides = Collections.emptyList();
    /**
     * Target of the Watch Now button; it stays null until the first banner slide renders, and
     * showSelectedMovie ignores the null.
     */
    private MediaItem featuredMovie;
    private int heroIndex;
    private int requestGeneration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentMoviesBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RemoteBannerController.bind(requireContext(), view, "movies_bottom");
        // The repository survives view recreation because only onDestroy shuts it down, so it is
        // created only when absent.
        if (repository == null) {
            repository = new TmdbRepository(requireContext(), getAppLocale());
        }
        applyTypography();

        binding.moviesSearch.setOnClickListener(clickedView ->
                startActivity(new Intent(requireContext(), MovieSearchActivity.class)));
        binding.heroWatchNow.setOnClickListener(clickedView -> showSelectedMovie(featuredMovie));
        binding.moviesRetry.setOnClickListener(clickedView -> loadContent());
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
        binding.heroWatchNow.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.white));
        binding.moviesRetry.setTypeface(button, Typeface.NORMAL);
    }

    /**
     * Rows appear top to bottom in call order because addSection appends each one. The progress
     * indicator stays visible until the banner renders or showHeroError runs, and the other rows
     * do not affect it.
     */
    private void loadContent() {
        stopHeroSlider();
        requestGeneration++;
        int generation = requestGeneration;
        featuredMovie = null;
        // Old rows are discarded, but their requests may still answer; the generation bump above
        // makes those callbacks return early.
        binding.moviesSections.removeAllViews();
        binding.moviesProgress.setVisibility(View.VISIBLE);
        binding.moviesErrorState.setVisibility(View.GONE);
        // Restores the scroll view in case an earlier showHeroError hid it before a retry.
        binding.moviesScroll.setVisibility(View.VISIBLE);

        createStudiosSection();
        createTopTenSection(generation);
        createMediaSection(R.string.movies_in_theaters, "/movie/now_playing", "movie", Collections.emptyMap(), generation);
        createTrendingMoviesSection(generation);
        createMediaSection(R.string.movies_trending_tv, "/trending/tv/week", "tv", Collections.emptyMap(), generation);
        createMediaSection(R.string.movies_top_rated_movies, "/movie/top_rated", "movie", Collections.emptyMap(), generation);
        createMediaSection(R.string.movies_top_rated_tv, "/tv/top_rated", "tv", Collections.emptyMap(), generation);
        // Extra query parameters go unchanged both to the repository load and to the view-all
        // screen.
        createMediaSection(R.string.movies_netflix_originals, "/discover/tv", "tv",
                TmdbRepository.parameters("with_networks", "213", "sort_by", "popularity.desc"), generation);
        createMediaSection(R.string.movies_romance_drama, "/discover/movie", "movie",
                TmdbRepository.parameters("with_genres", "18,10749", "sort_by", "popularity.desc"), generation);
        createMediaSection(R.string.movies_popular_movies, "/movie/popular", "movie", Collections.emptyMap(), generation);
        createMediaSection(R.string.movies_popular_tv, "/tv/popular", "tv", Collections.emptyMap(), generation);
    }

    private void createTopTenSection(int generation) {
        // Rows are given a fixed list height in dp; this one is 208 and the poster rows use 198.
        LayoutMoviesSectionBinding section = addSection(R.string.movies_top_10_today, 208);
        DailyTopTenAdapter adapter = new DailyTopTenAdapter(this::showSelectedMovie);
        section.sectionList.setLayoutManager(horizontalLayoutManager());
        section.sectionList.setAdapter(adapter);
        section.sectionViewAll.setVisibility(View.GONE);

        repository.loadMedia("/trending/all/day", "movie", Collections.emptyMap(),
                new TmdbRepository.ResultCallback<List<MediaItem>>() {
                    @Override
                    public void onSuccess(List<MediaItem> items) {
                        if (!isCurrentRequest(generation)) {
                            return;
                        }
                        adapter.submitList(items);
                        // A row with no items is hidden rather than left empty.
                        section.getRoot().setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception error) {
                        // A failed row hides only itself; the rest of the screen and the loading
                        // indicator are unaffected.
                        if (isCurrentRequest(generation)) {
                            section.getRoot().setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void createStudiosSection() {
        // Studio entries come from the adapter itself, with no repository request, so there is no
        // generation check and no view-all button.
        LayoutMoviesSectionBinding section = addSection(R.string.movies_studios, 82);
        section.sectionList.setLayoutManager(horizontalLayoutManager());
        section.sectionList.setAdapter(new StudioAdapter((studioId, studioName, productionCompany) -> {
            // The productionCompany flag from the adapter chooses which of the two detail intents
            // is built for the same id and name.
            Intent intent = productionCompany
                    ? StudioDetailsActivity.createIntent(requireContext(), studioId, studioName)
                    : StudioDetailsActivity.createProviderIntent(requireContext(), studioId, studioName);
            startActivity(intent);
        }));
        section.sectionViewAll.setVisibility(View.GONE);
    }

    /**
     * Same shape as createMediaSection, but this row's result also decides the banner: a non-empty
     * list starts the slider, while an empty list or an error shows the full-screen error state.
     */
    private void createTrendingMoviesSection(int generation) {
        LayoutMoviesSectionBinding section = addSection(R.string.movies_trending_movies, 198);
        MediaPosterAdapter adapter = createPosterAdapter();
        section.sectionList.setLayoutManager(horizontalLayoutManager());
        section.sectionList.setAdapter(adapter);
        section.sectionViewAll.setOnClickListener(view ->
                openViewAll(R.string.movies_trending_movies, "/trending/movie/week",
                        "movie", Collections.emptyMap()));

        repository.loadMedia("/trending/movie/week", "movie", Collections.emptyMap(),
                new TmdbRepository.ResultCallback<List<MediaItem>>() {
                    @Override
                    public void onSuccess(List<MediaItem> movies) {
                        if (!isCurrentRequest(generation)) {
                            return;
                        }
                        adapter.submitList(movies);
                        section.getRoot().setVisibility(movies.isEmpty() ? View.GONE : View.VISIBLE);
                        if (movies.isEmpty()) {
                            showHeroError();
                        } else {
                            startHeroSlider(movies);
                        }
                    }

                    @Override
                    public void onError(Exception error) {
                        if (isCurrentRequest(generation)) {
                            section.getRoot().setVisibility(View.GONE);
                            showHeroError();
                        }
                    }
                });
    }

    /**
     * Builds a generic poster row. The view-all button reopens the same endpoint, media type and
     * parameters on a separate screen, so the row and its full list stay consistent.
     */
    private void createMediaSection(
            int titleRes,
            String endpoint,
            String mediaType,
            Map<String, String> extraParams,
            int generation
    ) {
        LayoutMoviesSectionBinding section = addSection(titleRes, 198);
        MediaPosterAdapter adapter = createPosterAdapter();
        section.sectionList.setLayoutManager(horizontalLayoutManager());
        section.sectionList.setAdapter(adapter);
        section.sectionViewAll.setOnClickListener(view ->
                openViewAll(titleRes, endpoint, mediaType, extraParams));

        repository.loadMedia(endpoint, mediaType, extraParams,
                new TmdbRepository.ResultCallback<List<MediaItem>>() {
                    @Override
                    public void onSuccess(List<MediaItem> items) {
                        if (!isCurrentRequest(generation)) {
                            return;
                        }
                        adapter.submitList(items);
                        section.getRoot().setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception error) {
                        if (isCurrentRequest(generation)) {
                            section.getRoot().setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * The row is inflated without attaching and then added explicitly. Its list height is set in
     * pixels from dp, e.g. 198 dp at density 2 gives 396 px. That fixed height is what lets
     * setHasFixedSize hold.
     */
    private LayoutMoviesSectionBinding addSection(int titleRes, int heightDp) {
        LayoutMoviesSectionBinding section = LayoutMoviesSectionBinding.inflate(
                getLayoutInflater(), binding.moviesSections, false);
        section.sectionTitle.setText(titleRes);
        section.sectionTitle.setTypeface(
                ResourcesCompat.getFont(requireContext(), R.font.euclid_circular_a_bold),
                Typeface.NORMAL);
        section.sectionViewAll.setTypeface(
                ResourcesCompat.getFont(requireContext(), R.font.buttonfont),
                Typeface.NORMAL);
        ViewGroup.LayoutParams params = section.sectionList.getLayoutParams();
        params.height = dp(heightDp);
        section.sectionList.setLayoutParams(params);
        section.sectionList.setHasFixedSize(true);
        binding.moviesSections.addView(section.getRoot());
        return section;
    }

    private LinearLayoutManager horizontalLayoutManager() {
        return new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
    }

    private MediaPosterAdapter createPosterAdapter() {
        return new MediaPosterAdapter(this::showSelectedMovie);
    }

    /**
     * Besides filling the banner text, this hides the progress and error views, so the first slide
     * rendered ends the loading state.
     */
    private void renderHero(MediaItem movie) {
        featuredMovie = movie;
        binding.heroTitle.setText(movie.getTitle());
        binding.heroMeta.setText(getString(
                R.string.movies_rating_year, movie.getRating(), movie.getYear()));
        binding.heroOverview.setText(movie.getOverview());
        binding.heroOverview.setVisibility(TextUtils.isEmpty(movie.getOverview())
                ? View.GONE : View.VISIBLE);

        // The backdrop is preferred and the poster is the fallback when the backdrop path is
        // empty; the chosen path is appended to a fixed image base URL.
        String heroImage = TextUtils.isEmpty(movie.getBackdropPath())
                ? movie.getPosterPath() : movie.getBackdropPath();
        RemoteImageLoader.getInstance().load(
                "https://image.tmdb.org/t/p/w780" + heroImage,
                binding.heroBackdrop);
        // Each slide change fades the image from 0.45 to full opacity over 280 ms.
        binding.heroBackdrop.setAlpha(0.45f);
        binding.heroBackdrop.animate().alpha(1f).setDuration(280).start();
        binding.moviesProgress.setVisibility(View.GONE);
        binding.moviesErrorState.setVisibility(View.GONE);
    }

    private void startHeroSlider(List<MediaItem> items) {
        // For example, 20 trending items give 8 slides. A single item gives a limit of 1: the
        // indicators are hidden and scheduleHeroAdvance returns early, so nothing rotates.
        int limit = Math.min(MAX_HERO_SLIDES, items.size());
        // Copied into a new list so the slides no longer depend on the list passed to the
        // callback.
        heroSlides = new ArrayList<>(items.subList(0, limit));
        heroIndex = 0;
        binding.heroSliderIndicators.removeAllViews();
        heroIndicators.clear();
        binding.heroSliderIndicators.setVisibility(limit > 1 ? View.VISIBLE : View.GONE);

        ColorStateList activeColor = ColorStateList.valueOf(
                ContextCompat.getColor(requireContext(), R.color.quavatec_brand));
        ColorStateList inactiveColor = ColorStateList.valueOf(0x55FFFFFF);
        for (int index = 0; index < limit; index++) {
            ProgressBar indicator = new ProgressBar(
                    requireContext(), null, android.R.attr.progressBarStyleHorizontal);
            // A width of 0 with weight 1 makes the bars share the row width equally, with 2 dp
            // margins on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, dp(3), 1f);
            params.setMarginStart(dp(2));
            params.setMarginEnd(dp(2));
            indicator.setLayoutParams(params);
            // The max of 1000 matches the animator's 0 to 1000 range, so a bar is full at the end
            // of a slide.
            indicator.setMax(1000);
            indicator.setProgressTintList(activeColor);
            indicator.setProgressBackgroundTintList(inactiveColor);
            binding.heroSliderIndicators.addView(indicator);
            heroIndicators.add(indicator);
        }
        showHeroSlide(0);
    }

    private void showHeroSlide(int index) {
        if (binding == null || heroSlides.isEmpty()) {
            return;
        }
        // The modulo wraps the sequence: with 8 slides, the advance to index 8 shows slide 0
        // again.
        heroIndex = index % heroSlides.size();
        renderHero(heroSlides.get(heroIndex));
        scheduleHeroAdvance();
    }

    private void scheduleHeroAdvance() {
        // No timer runs once the view is gone or when there is at most one slide.
        if (binding == null || heroSlides.size() <= 1) {
            return;
        }
        if (heroAdvance != null) {
            heroHandler.removeCallbacks(heroAdvance);
        }
        if (heroProgressAnimator != null) {
            heroProgressAnimator.cancel();
        }
        // Every bar is reset to empty so only the current slide's bar fills; earlier slides do not
        // stay marked as complete.
        for (ProgressBar indicator : heroIndicators) {
            indicator.setProgress(0);
        }
        heroProgressAnimator = ObjectAnimator.ofInt(
                heroIndicators.get(heroIndex), "progress", 0, 1000);
        heroProgressAnimator.setDuration(HERO_SLIDE_DURATION_MS);
        heroProgressAnimator.setInterpolator(new LinearInterpolator());
        heroProgressAnimator.start();
        // The lambda reads heroIndex when it runs, after showHeroSlide has already stored the
        // wrapped value.
        heroAdvance = () -> showHeroSlide(heroIndex + 1);
        heroHandler.postDelayed(heroAdvance, HERO_SLIDE_DURATION_MS);
    }

    /**
     * Only the timer and animation are cancelled; heroSlides and heroIndex are kept so onResume
     * can continue from the same slide.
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
     * Hides the whole scroll view, including rows that loaded successfully, and shows the retry
     * state.
     */
    private void showHeroError() {
        binding.moviesProgress.setVisibility(View.GONE);
        binding.moviesScroll.setVisibility(View.GONE);
        binding.moviesErrorState.setVisibility(View.VISIBLE);
    }

    /**
     * A null movie comes from the Watch Now button before any banner slide has rendered.
     */
    private void showSelectedMovie(MediaItem movie) {
        if (movie == null) {
            return;
        }
        startActivity(MediaDetailActivity.createIntent(requireContext(), movie));
    }

    private void openViewAll(
            int titleRes,
            String endpoint,
            String mediaType,
            Map<String, String> extraParams
    ) {
        startActivity(ViewAllMediaActivity.createIntent(
                requireContext(), getString(titleRes), endpoint, mediaType, extraParams));
    }

    private Locale getAppLocale() {
        Locale locale = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
        return locale == null ? Locale.getDefault() : locale;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    // Results of superseded loads, or arriving after the view is destroyed, are ignored.
    private boolean isCurrentRequest(int generation) {
        return binding != null && generation == requestGeneration;
    }

    @Override
    public void onPause() {
        stopHeroSlider();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes on the current slide, with its timer and bar restarted from zero for the full
        // duration.
        if (binding != null && !heroSlides.isEmpty()) {
            scheduleHeroAdvance();
        }
    }

    @Override
    public void onDestroyView() {
        stopHeroSlider();
        // Clearing the slides stops showHeroSlide and onResume. The generation bump and null
        // binding make in-flight row callbacks return early.
        heroSlides = Collections.emptyList();
        heroIndicators.clear();
        requestGeneration++;
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Shut down here rather than in onDestroyView because the repository is reused when the
        // view is recreated.
        if (repository != null) {
            repository.shutdown();
            repository = null;
        }
        super.onDestroy();
    }
}
