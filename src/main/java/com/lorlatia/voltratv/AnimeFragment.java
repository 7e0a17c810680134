/*
 * Builds the anime home screen: a rotating hero banner, a row of genre shortcuts and several
 * horizontal item rows, all filled from a single `AnimeRepository.loadHome` call. `loadContent`
 * shows the spinner, requests the data and, on success, builds the hero slider and the rows. It
 * shows the error state if the request fails or there is no hero item. A generation counter drops
 * results from requests that a later load or view teardown has replaced. The hero slider runs on
 * the main-thread handler plus one progress animator, which `stopHeroSlider` cancels on pause,
 * reload and view destruction and `onResume` restarts.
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorlatia.voltratv.anime.AnimeAdapter;
import com.lorlatia.voltratv.anime.AnimeCategoryAdapter;
import com.lorlatia.voltratv.anime.AnimeItem;
import com.lorlatia.voltratv.anime.AnimeRepository;
import com.lorlatia.voltratv.databinding.FragmentMoviesBinding;
import com.lorlatia.voltratv.databinding.LayoutMoviesSectionBinding;
import com.lorlatia.voltratv.movies.RemoteImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AnimeFragment extends Fragment {
    /**
     * Caps the hero carousel: a list of 20 items still yields only 8 slides and 8 indicator bars.
     */
    private static final int MAX_HERO_SLIDES = 8;
    /**
     * Each slide's display time; it drives both the delayed advance and the indicator animation,
     * so the bar fills just as the next slide appears.
     */
    private static final long HERO_SLIDE_DURATION_MS = 4_000L;

    private FragmentMoviesBinding binding;
    private AnimeRepository repository;
    /**
     * Bound to the main looper so slide changes run on the UI thread and can touch views directly.
     */
    private final Handler heroHandler = new Handler(Looper.getMainLooper());
    private final List<ProgressBar> heroIndicators = new ArrayList<>();
    /**
     * Holds a copy of the slides currently cycling; it is empty before the first load and after
     * the view is destroyed, which makes the slider methods return early.
     */
    private List<AnimeItem> heroSlides = java.util.Collections.emptyList();
    /**
     * The slide currently rendered, read by the Watch Now button; it is null while loading, and
     * `openDetails` ignores null.
     */
    private AnimeItem featuredAnime;
    private Runnable heroAdvance;
    private ObjectAnimator heroProgressAnimator;
    private int heroIndex;
    /**
     * Incremented for each load and on view destruction; a callback acts only if its captured
     * value still matches.
     */
    private int requestGeneration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentMoviesBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RemoteBannerController.bind(requireContext(), view, "anime_bottom");
        repository = new AnimeRepository(requireContext());
        binding.moviesAttribution.setVisibility(View.GONE);
        binding.moviesSearch.setContentDescription(getString(R.string.anime_search));
        binding.moviesSearch.setOnClickListener(value ->
                startActivity(new Intent(requireContext(), AnimeSearchActivity.class)));
        // The lambda reads `featuredAnime` when clicked, not when bound, so it opens whichever
        // slide is showing at that moment.
        binding.heroWatchNow.setOnClickListener(value -> openDetails(featuredAnime));
        binding.moviesRetry.setOnClickListener(value -> loadContent());
        applyTypography();
        loadContent();
    }

    private void applyTypography() {
        Typeface display = ResourcesCompat.getFont(requireContext(), R.font.euclid_circular_a_bold);
        Typeface title = ResourcesCompat.getFont(requireContext(), R.font.euclid_circular_a_medium);
        Typeface body = ResourcesCompat.getFont(requireContext(), R.font.euclid_circular_a_regular);
        Typeface button = ResourcesCompat.getFont(requireContext(), R.font.buttonfont);
        binding.heroTitle.setTypeface(display, Typeface.NORMAL);
        binding.heroMeta.setTypeface(title, Typeface.NORMAL);
        binding.heroOverview.setTypeface(body, Typeface.NORMAL);
        binding.heroWatchNow.setTypeface(button, Typeface.NORMAL);
        binding.moviesRetry.setTypeface(button, Typeface.NORMAL);
    }

    /**
     * Resets the screen to its loading state and requests the home data, discarding any slider or
     * rows left from an earlier attempt; it also serves as the retry action.
     */
    private void loadContent() {
        // The old slider is stopped first so a pending advance cannot render a stale slide while
        // the new data is loading.
        stopHeroSlider();
        int generation = ++requestGeneration;
        featuredAnime = null;
        binding.moviesSections.removeAllViews();
        binding.moviesProgress.setVisibility(View.VISIBLE);
        binding.moviesErrorState.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the scroll area's layout space while the spinner shows.
        binding.moviesScroll.setVisibility(View.INVISIBLE);

        repository.loadHome(new AnimeRepository.ResultCallback<AnimeRepository.HomeData>() {
            @Override
            public void onSuccess(AnimeRepository.HomeData result) {
                // Drops results that arrive after a newer load or after `onDestroyView`, when
                // `binding` is already null.
                if (!isCurrent(generation)) return;
                binding.moviesProgress.setVisibility(View.GONE);
                // The hero falls back to the trending list when the featured list is empty; if
                // both are empty the whole screen shows the error state.
                List<AnimeItem> hero = result.getFeatured().isEmpty()
                        ? result.getTrending()
                        : result.getFeatured();
                if (hero.isEmpty()) {
                    showError();
                    return;
                }
                // The hero is started before the rows are added, and the categories row is always
                // the first row.
                startHeroSlider(hero);
                addCategoriesSection();
                addSection(R.string.anime_trending, "trending", result.getTrending());
                addSection(R.string.anime_popular, "recent", result.getPopular());
                addSection(R.string.anime_airing, "subbed", result.getAiring());
                addSection(R.string.anime_finished, "movies", result.getFinished());
                addSection(R.string.anime_dubbed, "dubbed", result.getLatest());
                binding.moviesScroll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Exception error) {
                // Only the latest request may show the error; a stale failure is ignored.
                if (isCurrent(generation)) showError();
            }
        });
    }

    private AnimeItem first(List<AnimeItem> featured, List<AnimeItem> fallback) {
        if (!featured.isEmpty()) return featured.get(0);
        return fallback.isEmpty() ? null : fallback.get(0);
    }

    /**
     * Copies up to `MAX_HERO_SLIDES` items into `heroSlides`, builds one thin progress bar per
     * slide and shows the first slide.
     */
    private void startHeroSlider(List<AnimeItem> source) {
        int count = Math.min(MAX_HERO_SLIDES, source.size());
        heroSlides = new ArrayList<>(source.subList(0, count));
        heroIndex = 0;
        binding.heroSliderIndicators.removeAllViews();
        heroIndicators.clear();
        // With a single slide the indicator strip is hidden, and `scheduleHeroAdvance` never
        // animates or advances it.
        binding.heroSliderIndicators.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        ColorStateList accent = ColorStateList.valueOf(
                ContextCompat.getColor(requireContext(), R.color.quavatec_brand)
        );
        ColorStateList rail = ColorStateList.valueOf(0x55FFFFFF);
        for (int i = 0; i < count; i++) {
            ProgressBar indicator = new ProgressBar(
                    requireContext(),
                    null,
                    android.R.attr.progressBarStyleHorizontal
            );
            // Zero width with weight 1 splits the strip evenly among the bars, each 3dp tall with
            // 2dp side margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0,
                    dp(3),
                    1f
            );
            params.setMarginStart(dp(2));
            params.setMarginEnd(dp(2));
            indicator.setLayoutParams(params);
            // The 0–1000 range lets the animator fill the bar smoothly; over 4000 ms that is one
            // step about every 4 ms.
            indicator.setMax(1000);
            indicator.setProgressTintList(accent);
            indicator.setProgressBackgroundTintList(rail);
            binding.heroSliderIndicators.addView(indicator);
            heroIndicators.add(indicator);
        }
        showHeroSlide(0);
    }

    /**
     * Renders the slide at `index` wrapped into range, so with 5 slides an index of 5 shows slide
     * 0, then schedules the next advance.
     */
    private void showHeroSlide(int index) {
        if (binding == null || heroSlides.isEmpty()) return;
        heroIndex = index % heroSlides.size();
        renderHero(heroSlides.get(heroIndex));
        scheduleHeroAdvance();
    }

    /**
     * Resets every bar to empty, animates only the current slide's bar from 0 to 1000 and posts
     * the advance to the next slide after the same duration.
     */
    private void scheduleHeroAdvance() {
        if (binding == null || heroSlides.size() <= 1) return;
        // Any earlier pending advance and animation are cancelled first, so a resume or manual
        // call never leaves two advances running.
        if (heroAdvance != null) heroHandler.removeCallbacks(heroAdvance);
        if (heroProgressAnimator != null) heroProgressAnimator.cancel();
        for (ProgressBar indicator : heroIndicators) indicator.setProgress(0);
        ProgressBar current = heroIndicators.get(heroIndex);
        heroProgressAnimator = ObjectAnimator.ofInt(current, "progress", 0, 1000);
        heroProgressAnimator.setDuration(HERO_SLIDE_DURATION_MS);
        heroProgressAnimator.setInterpolator(new LinearInterpolator());
        heroProgressAnimator.start();

        // The runnable reads `heroIndex` when it runs; `showHeroSlide` wraps the incremented value
        // back to 0 after the last slide.
        heroAdvance = () -> showHeroSlide(heroIndex + 1);
        heroHandler.postDelayed(heroAdvance, HERO_SLIDE_DURATION_MS);
    }

    /**
     * Cancels the pending advance and the indicator animation without clearing `heroSlides`, so
     * `onResume` can restart the cycle on the same slide.
     */
    private void stopHeroSlider() {
        if (heroAdvance != null) heroHandler.removeCallbacks(heroAdvance);
        if (heroProgressAnimator != null) heroProgressAnimator.cancel();
        heroAdvance = null;
        heroProgressAnimator = null;
    }

    /**
     * Adds one horizontal row whose "view all" opens the full list for `section`; an empty item
     * list adds nothing, so rows with no data are skipped.
     */
    private void addSection(int title, String section, List<AnimeItem> items) {
        if (items.isEmpty()) return;
        LayoutMoviesSectionBinding sectionBinding = LayoutMoviesSectionBinding.inflate(
                getLayoutInflater(),
                binding.moviesSections,
                false
        );
        sectionBinding.sectionTitle.setText(title);
        sectionBinding.sectionTitle.setTypeface(ResourcesCompat.getFont(
                requireContext(),
                R.font.euclid_circular_a_bold
        ), Typeface.NORMAL);
        sectionBinding.sectionViewAll.setVisibility(View.VISIBLE);
        sectionBinding.sectionViewAll.setTypeface(ResourcesCompat.getFont(
                requireContext(),
                R.font.buttonfont
        ), Typeface.NORMAL);
        sectionBinding.sectionViewAll.setOnClickListener(value ->
                startActivity(AnimeViewAllActivity.createIntent(
                        requireContext(),
                        getString(title),
                        section
                )));
        android.view.ViewGroup.LayoutParams listParams = sectionBinding.sectionList.getLayoutParams();
        // Fixes the row height at 228dp, converted to pixels for the current screen density.
        listParams.height = dp(228);
        sectionBinding.sectionList.setLayoutParams(listParams);
        sectionBinding.sectionList.setLayoutManager(new LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false
        ));
        AnimeAdapter adapter = new AnimeAdapter(this::openDetails, false);
        sectionBinding.sectionList.setAdapter(adapter);
        // A null item animator stops the initial `append` from animating the new items.
        sectionBinding.sectionList.setItemAnimator(null);
        adapter.append(items);
        binding.moviesSections.addView(sectionBinding.getRoot());
    }

    /**
     * Adds the genre shortcut row, a 64dp strip built from the `anime_category_labels` array that
     * has no "view all" link.
     */
    private void addCategoriesSection() {
        LayoutMoviesSectionBinding sectionBinding = LayoutMoviesSectionBinding.inflate(
                getLayoutInflater(),
                binding.moviesSections,
                false
        );
        sectionBinding.sectionTitle.setText(R.string.anime_categories);
        sectionBinding.sectionTitle.setTypeface(ResourcesCompat.getFont(
                requireContext(),
                R.font.euclid_circular_a_bold
        ), Typeface.NORMAL);
        sectionBinding.sectionViewAll.setVisibility(View.GONE);
        android.view.ViewGroup.LayoutParams listParams =
                sectionBinding.sectionList.getLayoutParams();
        listParams.height = dp(64);
        sectionBinding.sectionList.setLayoutParams(listParams);
        sectionBinding.sectionList.setLayoutManager(new LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false
        ));
        sectionBinding.sectionList.setAdapter(new AnimeCategoryAdapter(
                getResources().getStringArray(R.array.anime_category_labels),
                (slug, name) -> startActivity(AnimeViewAllActivity.createIntent(
                        requireContext(),
                        name,
                        "genre:" + slug
                ))
        ));
        sectionBinding.sectionList.setItemAnimator(null);
        binding.moviesSections.addView(sectionBinding.getRoot());
    }

    /**
     * Shows `item` in the hero, remembers it for Watch Now and hides the overview when it is
     * empty.
     */
    private void renderHero(AnimeItem item) {
        featuredAnime = item;
        binding.heroTitle.setText(item.getTitle());
        binding.heroMeta.setText(buildMeta(item));
        binding.heroOverview.setText(item.getOverview());
        binding.heroOverview.setVisibility(
                TextUtils.isEmpty(item.getOverview()) ? View.GONE : View.VISIBLE
        );
        RemoteImageLoader.getInstance().load(item.getBackdropUrl(), binding.heroBackdrop);
        // The backdrop fades from 45% to full opacity over 280 ms each time the slide changes.
        binding.heroBackdrop.setAlpha(0.45f);
        binding.heroBackdrop.animate().alpha(1f).setDuration(280L).start();
    }

    /**
     * Joins score, type, status and episode count, skipping empty parts; e.g. score 8.5, type TV,
     * no status and 12 episodes gives "★ 8.5  •  TV  •  12 Episodes".
     */
    private String buildMeta(AnimeItem item) {
        StringBuilder result = new StringBuilder();
        appendMeta(result, TextUtils.isEmpty(item.getScore()) ? "" : "★ " + item.getScore());
        appendMeta(result, item.getType());
        appendMeta(result, item.getStatus());
        if (item.getSubEpisodes() > 0) {
            appendMeta(result, item.getSubEpisodes() + " Episodes");
        }
        return result.toString();
    }

    private void appendMeta(StringBuilder target, String value) {
        if (TextUtils.isEmpty(value)) return;
        // A separator goes only before non-first values, so no part ever leads or trails with a
        // bullet.
        if (target.length() > 0) target.append("  •  ");
        target.append(value);
    }

    private void openDetails(AnimeItem item) {
        if (item != null) {
            startActivity(AnimeDetailsActivity.createIntent(requireContext(), item.getSlug()));
        }
    }

    private void showError() {
        if (binding == null) return;
        binding.moviesProgress.setVisibility(View.GONE);
        binding.moviesScroll.setVisibility(View.GONE);
        binding.moviesErrorState.setVisibility(View.VISIBLE);
    }

    /**
     * True only while the view exists and `generation` belongs to the latest request.
     */
    private boolean isCurrent(int generation) {
        return binding != null && generation == requestGeneration;
    }

    /**
     * Converts dp to whole pixels; at density 2.75, `dp(3)` is round(8.25) = 8.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onPause() {
        stopHeroSlider();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the current slide's timer and bar from empty; the slide index kept from before
        // the pause is left unchanged.
        if (binding != null && !heroSlides.isEmpty()) scheduleHeroAdvance();
    }

    /**
     * Stops the slider, bumps the generation so in-flight callbacks are ignored, and shuts the
     * repository down before `binding` is cleared.
     */
    @Override
    public void onDestroyView() {
        stopHeroSlider();
        heroSlides = java.util.Collections.emptyList();
        heroIndicators.clear();
        requestGeneration++;
        if (repository != null) repository.shutdown();
        repository = null;
        binding = null;
        super.onDestroyView();
    }
}
