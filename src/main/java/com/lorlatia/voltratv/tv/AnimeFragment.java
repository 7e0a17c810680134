/*
 * Builds the anime home screen by asking AnimeRepository for home data, then filling a rotating
 * hero banner and a vertical stack of horizontal rows inside moviesSections. Each load increments
 * requestGeneration, and callbacks compare against the value they captured, so results from a
 * superseded load or a destroyed view are dropped. The hero rotation is a timer: heroHandler posts
 * heroAdvance every HERO_SLIDE_DURATION_MS while an ObjectAnimator fills the matching ProgressBar.
 * stopHeroSlider and scheduleHeroAdvance are paired with pause, resume, hidden changes and view
 * destruction. When memoryConstrained is set, slide count, row lengths, caches and pool sizes are
 * all reduced.
 */
package com.lorlatia.voltratv.tv;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.AnimeViewAllActivity;
import com.lorlatia.voltratv.tv.anime.AnimeAdapter;
import com.lorlatia.voltratv.tv.anime.AnimeCategoryAdapter;
import com.lorlatia.voltratv.anime.AnimeItem;
import com.lorlatia.voltratv.anime.AnimeRepository;
import com.lorlatia.voltratv.databinding.FragmentMoviesBinding;
import com.lorlatia.voltratv.tv.databinding.LayoutMoviesSectionBinding;
import com.lorlatia.voltratv.tv.movies.RemoteImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AnimeFragment extends Fragment {
    /**
     * Time each hero slide stays up. It is used both as the indicator animation duration and as
     * the postDelayed delay, so a bar reaches full just as the next slide appears.
     */
    private static final long HERO_SLIDE_DURATION_MS = 4000L;
    /**
     * Upper bound on hero slides when not memoryConstrained. Constrained mode allows one slide,
     * and with one slide there is no rotation.
     */
    private static final int MAX_HERO_SLIDES = 8;
    /**
     * Maximum items per poster row in constrained mode, applied by limitItems.
     */
    private static final int LOW_MEMORY_ROW_LIMIT = 10;

    /**
     * Bound to the main looper so heroAdvance runs on the UI thread, where it touches views.
     */
    private final Handler heroHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds one indicator per slide, index-aligned with heroSlides, so heroIndex picks the bar to
     * animate.
     */
    private final List<ProgressBar> heroIndicators = new ArrayList<>();
    /**
     * Shared by every poster row built in addSection so rows can reuse each other's item views. It
     * is capped in onViewCreated and emptied in onDestroyView and in constrained error handling.
     */
    private final RecyclerView.RecycledViewPool animePosterPool =
            new RecyclerView.RecycledViewPool();
    private FragmentMoviesBinding binding;
    private AnimeRepository repository;
    private AnimeItem featuredAnime;
    /**
     * Starts as an empty list rather than null, so the size and isEmpty checks in the slider code
     * need no null guard.
     */
    private List<AnimeItem> heroSlides = Collections.emptyList();
    private int heroIndex;
    private Runnable heroAdvance;
    private ObjectAnimator heroProgressAnimator;
    /**
     * Incremented by each loadContent and by onDestroyView. A repository callback only acts while
     * its captured value still equals this.
     */
    private int requestGeneration;
    private boolean memoryConstrained;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        binding = FragmentMoviesBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        memoryConstrained = TvPerformance.isMemoryConstrained(requireContext());
        // Caps pooled views of view type 0 at 5 in constrained mode and 10 otherwise.
        animePosterPool.setMaxRecycledViews(0, memoryConstrained ? 5 : 10);
        RemoteBannerController.bind(requireContext(), view, "anime_bottom");
        repository = new AnimeRepository(requireContext());
        binding.moviesAttribution.setVisibility(View.GONE);
        binding.moviesSearch.setContentDescription(getString(R.string.anime_search));
        binding.moviesSearch.setOnClickListener(v -> startActivity(
                new Intent(requireContext(), AnimeSearchActivity.class)
        ));
        // Reads featuredAnime at click time, so the button opens whichever slide is currently
        // rendered. Before any content loads the field is null, and openDetails ignores the click.
        binding.heroWatchNow.setOnClickListener(v -> openDetails(featuredAnime));
        // Retry simply reruns loadContent, which resets all screen state itself.
        binding.moviesRetry.setOnClickListener(v -> loadContent());
        applyTypography();
        loadContent();
    }

    private void applyTypography() {
        binding.heroTitle.setTypeface(
                ResourcesCompat.getFont(requireContext(), R.font.euclid_circular_a_bold),
                Typeface.NORMAL
        );
        binding.heroMeta.setTypeface(
                ResourcesCompat.getFont(requireContext(), R.font.euclid_circular_a_medium),
                Typeface.NORMAL
        );
        binding.heroOverview.setTypeface(
                ResourcesCompat.getFont(requireContext(), R.font.euclid_circular_a_regular),
                Typeface.NORMAL
        );
    }

    private void loadContent() {
        // Stops rotation first so a pending advance cannot render a slide from the previous list
        // while the new load runs.
        stopHeroSlider();
        // The pre-increment gives this load a fresh generation, which makes any earlier in-flight
        // callback fail isCurrent.
        final int generation = ++requestGeneration;
        featuredAnime = null;
        binding.moviesSections.removeAllViews();
        binding.moviesProgress.setVisibility(View.VISIBLE);
        binding.moviesErrorState.setVisibility(View.GONE);
        binding.moviesScroll.setVisibility(View.INVISIBLE);
        repository.loadHome(new AnimeRepository.ResultCallback<AnimeRepository.HomeData>() {
            @Override
            public void onSuccess(AnimeRepository.HomeData result) {
                // Drops the result if the view was destroyed or a newer load has started.
                if (!isCurrent(generation)) {
                    return;
                }
                binding.moviesProgress.setVisibility(View.GONE);
                // Featured items are preferred for the hero; trending is the fallback. If both are
                // empty, the error state is shown and no rows are built.
                List<AnimeItem> heroCandidates = result.getFeatured().isEmpty()
                        ? result.getTrending()
                        : result.getFeatured();
                if (heroCandidates.isEmpty()) {
                    showError();
                    return;
                }
                startHeroSlider(heroCandidates);
                // The categories row goes first. The five content rows follow in call order, and
                // addSection skips any empty list. Each slug is handed to the view-all screen for
                // that row.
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
                // A stale failure is ignored just like a stale success.
                if (isCurrent(generation)) {
                    showError();
                }
            }
        });
    }

    /**
     * Returns the head of preferred, else the head of fallback, else null.
     */
    @Nullable
    private AnimeItem first(@NonNull List<AnimeItem> preferred, @NonNull List<AnimeItem> fallback) {
        if (!preferred.isEmpty()) {
            return preferred.get(0);
        }
        if (fallback.isEmpty()) {
            return null;
        }
        return fallback.get(0);
    }

    private void startHeroSlider(@NonNull List<AnimeItem> candidates) {
        // For example, 12 candidates give 8 slides normally or 1 when constrained, while 3
        // candidates give 3 slides.
        final int slideCount = Math.min(memoryConstrained ? 1 : MAX_HERO_SLIDES, candidates.size());
        // Copies the subList, because subList is only a view backed by the repository's list.
        heroSlides = new ArrayList<>(candidates.subList(0, slideCount));
        heroIndex = 0;

        // Clears the old bars from both the layout and the list, so a reload does not stack
        // indicators and the list stays index-aligned with heroSlides.
        binding.heroSliderIndicators.removeAllViews();
        heroIndicators.clear();
        // A single slide hides the indicator strip entirely.
        binding.heroSliderIndicators.setVisibility(
                slideCount > 1 ? View.VISIBLE : View.GONE
        );
        final ColorStateList active = ColorStateList.valueOf(
                ContextCompat.getColor(requireContext(), R.color.quavatec_brand));
        final ColorStateList track = ColorStateList.valueOf(0x55FFFFFF);
        for (int i = 0; i < slideCount; i++) {
            final ProgressBar indicator = new ProgressBar(
                    requireContext(),
                    null,
                    android.R.attr.progressBarStyleHorizontal
            );
            // Zero width with weight 1 makes all bars share the strip equally. Each bar is 3dp
            // tall with 3dp margins on both sides.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0,
                    dp(3),
                    1F
            );
            params.setMarginStart(dp(3));
            params.setMarginEnd(dp(3));
            indicator.setLayoutParams(params);
            // 1000 matches the animator's end value, so a finished animation shows a full bar.
            indicator.setMax(1000);
            indicator.setProgressTintList(active);
            indicator.setProgressBackgroundTintList(track);
            binding.heroSliderIndicators.addView(indicator);
            heroIndicators.add(indicator);
        }
        showHeroSlide(0);
    }

    private void showHeroSlide(int index) {
        if (binding == null || heroSlides.isEmpty()) {
            return;
        }
        // The modulo wraps around: with 8 slides, advancing from index 7 passes 8, which maps back
        // to slide 0.
        heroIndex = index % heroSlides.size();
        renderHero(heroSlides.get(heroIndex));
        scheduleHeroAdvance();
    }

    private void scheduleHeroAdvance() {
        // Rotation is skipped when the view is gone, the fragment is hidden, or there is only one
        // slide. A single slide is still rendered, but no timer is set.
        if (binding == null || isHidden() || heroSlides.size() <= 1) {
            return;
        }
        // Removing the old callback prevents two timers from running at once, which would advance
        // slides twice per interval.
        if (heroAdvance != null) {
            heroHandler.removeCallbacks(heroAdvance);
        }
        if (heroProgressAnimator != null) {
            heroProgressAnimator.cancel();
        }
        // Resets every bar so that after a wrap the earlier bars show empty and only the current
        // one fills.
        for (ProgressBar indicator : heroIndicators) {
            indicator.setProgress(0);
        }
        // Animates the current slide's bar from 0 to 1000 linearly over HERO_SLIDE_DURATION_MS.
        heroProgressAnimator = ObjectAnimator.ofInt(
                heroIndicators.get(heroIndex),
                "progress",
                0,
                1000
        );
        heroProgressAnimator.setDuration(HERO_SLIDE_DURATION_MS);
        heroProgressAnimator.setInterpolator(new LinearInterpolator());
        heroProgressAnimator.start();
        // Forms a loop: showHeroSlide calls back into scheduleHeroAdvance, which posts the next
        // advance.
        heroAdvance = () -> showHeroSlide(heroIndex + 1);
        heroHandler.postDelayed(heroAdvance, HERO_SLIDE_DURATION_MS);
    }

    /**
     * Nulling both fields lets scheduleHeroAdvance create fresh ones on resume. heroIndex is kept,
     * so rotation resumes on the same slide with its bar restarted from 0.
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

    private void addSection(
            int titleRes,
            @NonNull String categorySlug,
            @NonNull List<AnimeItem> items
    ) {
        // An empty list adds no row at all, not even a title.
        if (items.isEmpty()) {
            return;
        }
        // The row is inflated unattached and added at the end, so the order of addSection calls
        // sets the order of rows on screen.
        final LayoutMoviesSectionBinding section = LayoutMoviesSectionBinding.inflate(
                getLayoutInflater(),
                binding.moviesSections,
                false
        );
        section.sectionTitle.setText(titleRes);
        section.sectionTitle.setTypeface(
                ResourcesCompat.getFont(requireContext(), R.font.euclid_circular_a_bold),
                Typeface.NORMAL
        );
        section.sectionViewAll.setVisibility(View.VISIBLE);
        section.sectionViewAll.setTypeface(
                ResourcesCompat.getFont(requireContext(), R.font.buttonfont),
                Typeface.NORMAL
        );
        // View all opens AnimeViewAllActivity with the localized row title and this row's category
        // slug.
        section.sectionViewAll.setOnClickListener(v -> startActivity(
                AnimeViewAllActivity.createIntent(
                        requireContext(),
                        getString(titleRes),
                        categorySlug
                )
        ));
        final ViewGroup.LayoutParams params = section.sectionList.getLayoutParams();
        // Forces a 320dp row height. The fixed height is what makes setHasFixedSize below valid.
        params.height = dp(320);
        section.sectionList.setLayoutParams(params);
        section.sectionList.setLayoutManager(new LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false
        ));
        section.sectionList.setHasFixedSize(true);
        section.sectionList.setItemViewCacheSize(memoryConstrained ? 1 : 3);
        section.sectionList.setRecycledViewPool(animePosterPool);
        // Turns off nested scrolling so the row does not dispatch nested scroll events to the
        // outer scroll view.
        section.sectionList.setNestedScrollingEnabled(false);
        final AnimeAdapter adapter = new AnimeAdapter(this::openDetails, false);
        section.sectionList.setAdapter(adapter);
        // Removing the item animator avoids running animations when items are appended.
        section.sectionList.setItemAnimator(null);
        // limitItems trims the list only in constrained mode.
        adapter.append(limitItems(items));
        binding.moviesSections.addView(section.getRoot());
    }

    /**
     * Builds a 76dp category row with no view-all link. It does not use the shared poster pool.
     * Each tap opens the view-all screen with "genre:" prefixed to the chosen slug.
     */
    private void addCategoriesSection() {
        final LayoutMoviesSectionBinding section = LayoutMoviesSectionBinding.inflate(
                getLayoutInflater(),
                binding.moviesSections,
                false
        );
        section.sectionTitle.setText(R.string.anime_categories);
        section.sectionTitle.setTypeface(
                ResourcesCompat.getFont(requireContext(), R.font.euclid_circular_a_bold),
                Typeface.NORMAL
        );
        section.sectionViewAll.setVisibility(View.GONE);
        final ViewGroup.LayoutParams params = section.sectionList.getLayoutParams();
        params.height = dp(76);
        section.sectionList.setLayoutParams(params);
        section.sectionList.setLayoutManager(new LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false
        ));
        section.sectionList.setHasFixedSize(true);
        section.sectionList.setItemViewCacheSize(memoryConstrained ? 1 : 3);
        section.sectionList.setNestedScrollingEnabled(false);
        section.sectionList.setAdapter(new AnimeCategoryAdapter(
                getResources().getStringArray(R.array.anime_category_labels),
                (slug, title) -> startActivity(
                        AnimeViewAllActivity.createIntent(
                                requireContext(),
                                title,
                                "genre:" + slug
                        )
                )));
        section.sectionList.setItemAnimator(null);
        binding.moviesSections.addView(section.getRoot());
    }

    private void renderHero(@NonNull AnimeItem item) {
        // Setting featuredAnime here keeps the Watch Now button in step with the visible slide.
        featuredAnime = item;
        binding.heroTitle.setText(item.getTitle());
        binding.heroMeta.setText(buildMeta(item));
        binding.heroOverview.setText(item.getOverview());
        // Hides the overview view when the text is empty instead of leaving a blank gap.
        binding.heroOverview.setVisibility(
                TextUtils.isEmpty(item.getOverview()) ? View.GONE : View.VISIBLE
        );
        RemoteImageLoader.getInstance().load(item.getBackdropUrl(), binding.heroBackdrop);
        // Cancels any in-flight fade so fast slide changes do not leave the backdrop at a partial
        // alpha.
        binding.heroBackdrop.animate().cancel();
        if (memoryConstrained) {
            binding.heroBackdrop.setAlpha(1f);
        } else {
            // Fades the backdrop from 0.45 to full alpha over 280 ms. Constrained mode skips the
            // animation.
            binding.heroBackdrop.setAlpha(0.45f);
            binding.heroBackdrop.animate().alpha(1f).setDuration(280L).start();
        }
    }

    @NonNull
    private List<AnimeItem> limitItems(@NonNull List<AnimeItem> items) {
        // For example, 25 items in constrained mode give a copy of the first 10. Unconstrained
        // mode, or 10 or fewer items, returns the same list.
        if (memoryConstrained && items.size() > LOW_MEMORY_ROW_LIMIT) {
            return new ArrayList<>(items.subList(0, LOW_MEMORY_ROW_LIMIT));
        }
        return items;
    }

    @NonNull
    private String buildMeta(@NonNull AnimeItem item) {
        final StringBuilder meta = new StringBuilder();
        // An empty score passes "", which appendMeta skips, so no lone star appears.
        appendMeta(meta, TextUtils.isEmpty(item.getScore()) ? "" : "★ " + item.getScore());
        appendMeta(meta, item.getType());
        appendMeta(meta, item.getStatus());
        // An episode count of zero or less is left out.
        if (item.getSubEpisodes() > 0) {
            appendMeta(meta, item.getSubEpisodes() + " Episodes");
        }
        return meta.toString();
    }

    /**
     * Adds a separator only between non-empty parts. For example, score "8.1" then type "TV" gives
     * "★ 8.1  •  TV", and a null status adds nothing.
     */
    private void appendMeta(@NonNull StringBuilder meta, @Nullable String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (meta.length() > 0) {
            meta.append("  •  ");
        }
        meta.append(value);
    }

    /**
     * A null item, such as Watch Now pressed before content loads, is ignored.
     */
    private void openDetails(@Nullable AnimeItem item) {
        if (item == null) {
            return;
        }
        startActivity(AnimeDetailsActivity.createIntent(
                requireContext(),
                item.getSlug()
        ));
    }

    private void showError() {
        // Does nothing once the view has been destroyed.
        if (binding == null) {
            return;
        }
        binding.moviesProgress.setVisibility(View.GONE);
        binding.moviesScroll.setVisibility(View.GONE);
        binding.moviesErrorState.setVisibility(View.VISIBLE);
        // In constrained mode, releases the hero image request, the indicator bars, the rows and
        // the pooled views while the error is displayed. Retry rebuilds all of them.
        if (memoryConstrained) {
            RemoteImageLoader.getInstance().cancel(binding.heroBackdrop);
            binding.heroSliderIndicators.removeAllViews();
            binding.moviesSections.removeAllViews();
            animePosterPool.clear();
        }
    }

    private boolean isCurrent(int generation) {
        // A null binding counts as not current, so no callback touches views after onDestroyView.
        return binding != null && generation == requestGeneration;
    }

    private int dp(int value) {
        // Converts dp to pixels, rounding to the nearest pixel. For example, 3dp at density 2.0
        // gives 6.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onPause() {
        // Stops the timer and animator so slides do not advance while the fragment is paused.
        stopHeroSlider();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts rotation on the current slide with its bar reset to 0.
        if (binding != null && !isHidden() && !heroSlides.isEmpty()) {
            scheduleHeroAdvance();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops rotation; showing again restarts it on the current slide.
        if (hidden) {
            stopHeroSlider();
        } else if (binding != null && !heroSlides.isEmpty()) {
            scheduleHeroAdvance();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the slider before the views go away, so a pending advance cannot touch a released
        // binding.
        stopHeroSlider();
        heroSlides = Collections.emptyList();
        heroIndicators.clear();
        // Invalidates any repository callback still in flight.
        requestGeneration++;
        if (binding != null) {
            RemoteImageLoader.getInstance().cancel(binding.heroBackdrop);
            binding.heroSliderIndicators.removeAllViews();
            binding.moviesSections.removeAllViews();
        }
        animePosterPool.clear();
        if (repository != null) {
            repository.shutdown();
        }
        repository = null;
        // binding is nulled last, after the views are cleared, so every later null guard sees the
        // destroyed state.
        binding = null;
        super.onDestroyView();
    }
}
