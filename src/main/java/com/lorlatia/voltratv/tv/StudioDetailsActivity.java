/*
 * Shows a studio's or watch provider's catalogue as a poster grid with a movie tab and a TV tab,
 * fetching discover results one page at a time as the user scrolls. The extras set by the two
 * factory methods decide which filter key and value each tab uses, and discoverParameters turns
 * them into query parameters. Switching tabs resets the paging fields and bumps requestGeneration
 * so that callbacks from older requests are dropped. loadNextPage is the only place that fetches,
 * guarded by loading, loadMoreFailed and the page counters. A failed first page shows a
 * full-screen retry, while a failed later page shows a footer retry that resumes after the last
 * loaded page.
 */
package com.lorlatia.voltratv.tv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.os.ConfigurationCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.MediaDetailActivity;
import com.lorlatia.voltratv.databinding.ActivityStudioDetailsBinding;
import com.lorlatia.voltratv.movies.MediaItem;
import com.lorlatia.voltratv.movies.MediaPage;
import com.lorlatia.voltratv.tv.movies.MediaPosterAdapter;
import com.lorlatia.voltratv.movies.TmdbRepository;
import com.google.android.material.tabs.TabLayout;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** Studio detail page with movie and TV tabs over a paginated grid. */
public final class StudioDetailsActivity extends AppCompatActivity {
    private static final String EXTRA_STUDIO_ID = "studio_id";
    private static final String EXTRA_STUDIO_NAME = "studio_name";
    private static final String EXTRA_FILTER_KEY = "filter_key";
    private static final String EXTRA_TV_STUDIO_ID = "tv_studio_id";
    private static final String EXTRA_TV_FILTER_KEY = "tv_filter_key";
    private static final String EXTRA_TV_FILTER_VALUE = "tv_filter_value";
    private static final String EXTRA_FORCE_US_REGION = "force_us_region";
    private static final String FILTER_COMPANY = "with_companies";
    private static final String FILTER_PROVIDER = "with_watch_providers";
    /**
     * Number of items from the end of the list at which the scroll listener asks for another page;
     * with 20 items loaded, a last visible position of 16 or more triggers a load.
     */
    private static final int LOAD_MORE_THRESHOLD = 4;
    /**
     * Cap applied to totalPages in onSuccess, so paging stops at page 500 even when the response
     * reports more pages.
     */
    private static final int TMDB_MAX_PAGE = 500;

    private ActivityStudioDetailsBinding binding;
    private TmdbRepository repository;
    private MediaPosterAdapter adapter;
    private GridLayoutManager layoutManager;
    private int studioId;
    private String filterKey = FILTER_COMPANY;
    private int tvStudioId;
    private String tvFilterKey = FILTER_COMPANY;
    private String tvFilterValue;
    private boolean forceUsRegion;
    /**
     * Starts empty so that the first switchMediaType("movie") call from onCreate is not skipped by
     * its same-type check.
     */
    private String mediaType = "";
    /**
     * Zero means nothing has been loaded for the current tab; loadNextPage always requests
     * currentPage + 1.
     */
    private int currentPage;
    private int totalPages = 1;
    private boolean loading;
    /**
     * Set after a failed load-more, it blocks automatic paging until retryLoadMore clears it.
     */
    private boolean loadMoreFailed;
    /**
     * Incremented when results become obsolete (tab switch, destroy); each request captures the
     * value and its callback does nothing once the value has changed.
     */
    private int requestGeneration;

    @NonNull
    public static Intent createIntent(
            @NonNull Context context,
            int studioId,
            @Nullable String studioName
    ) {
        // Builds a company-filtered launch. Only for studio 4 does it add separate TV extras;
        // otherwise onCreate derives the TV filter from the studio id.
        Intent intent = new Intent(context, StudioDetailsActivity.class);
        intent.putExtra(EXTRA_STUDIO_ID, studioId);
        intent.putExtra(EXTRA_STUDIO_NAME, studioName);
        intent.putExtra(EXTRA_FILTER_KEY, FILTER_COMPANY);
        // Studio 4 lists its TV results through a fixed set of watch providers in the US region.
        if (studioId == 4) {
            intent.putExtra(EXTRA_TV_STUDIO_ID, 531);
            intent.putExtra(EXTRA_TV_FILTER_KEY, FILTER_PROVIDER);
            intent.putExtra(EXTRA_TV_FILTER_VALUE, "531|582|633|2303");
            intent.putExtra(EXTRA_FORCE_US_REGION, true);
        }
        return intent;
    }

    @NonNull
    public static Intent createProviderIntent(
            @NonNull Context context,
            int providerId,
            @Nullable String studioName
    ) {
        // Uses the provider filter and sets no TV extras, so onCreate falls back to providerId and
        // the same key for the TV tab.
        Intent intent = new Intent(context, StudioDetailsActivity.class);
        intent.putExtra(EXTRA_STUDIO_ID, providerId);
        intent.putExtra(EXTRA_STUDIO_NAME, studioName);
        intent.putExtra(EXTRA_FILTER_KEY, FILTER_PROVIDER);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        studioId = getIntent().getIntExtra(EXTRA_STUDIO_ID, 0);
        // Any other value, including a missing extra, falls back to the company filter.
        filterKey = FILTER_PROVIDER.equals(getIntent().getStringExtra(EXTRA_FILTER_KEY))
                ? FILTER_PROVIDER
                : FILTER_COMPANY;
        // Defaults to studioId when no separate TV id was passed.
        tvStudioId = getIntent().getIntExtra(EXTRA_TV_STUDIO_ID, studioId);
        String requestedTvFilter = getIntent().getStringExtra(EXTRA_TV_FILTER_KEY);
        // TV uses the provider key when it is requested explicitly; otherwise it inherits the
        // movie key, so a provider launch filters TV by provider as well.
        tvFilterKey = FILTER_PROVIDER.equals(requestedTvFilter)
                ? FILTER_PROVIDER
                : filterKey;
        tvFilterValue = getIntent().getStringExtra(EXTRA_TV_FILTER_VALUE);
        // An absent or empty value becomes the TV id as text, e.g. tvStudioId 42 gives "42".
        if (tvFilterValue == null || tvFilterValue.isEmpty()) {
            tvFilterValue = Integer.toString(tvStudioId);
        }
        forceUsRegion = getIntent().getBooleanExtra(EXTRA_FORCE_US_REGION, false);
        // Finishing here happens before inflation, leaving binding and repository null; onDestroy
        // checks repository for null, so this early exit is handled.
        if (studioId <= 0) {
            finish();
            return;
        }

        binding = ActivityStudioDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        repository = new TmdbRepository(this, getAppLocale());
        adapter = new MediaPosterAdapter(this::openMediaDetails, true);
        layoutManager = new GridLayoutManager(this, calculateSpanCount());
        binding.studioResults.setLayoutManager(layoutManager);
        binding.studioResults.setAdapter(adapter);
        binding.studioResults.setItemAnimator(null);
        binding.studioResults.addItemDecoration(cardSpacing());
        binding.studioResults.addOnScrollListener(paginationListener());
        applyTypography();
        binding.studioName.setText(getIntent().getStringExtra(EXTRA_STUDIO_NAME));
        binding.studioBack.setOnClickListener(view -> finish());
        binding.studioRetry.setOnClickListener(view -> retryInitialLoad());
        binding.studioMoreRetry.setOnClickListener(view -> retryLoadMore());
        setupTabs();
        // The tab listener is attached after the first tab is selected, so this call is what
        // starts the initial movie load.
        switchMediaType("movie");
    }

    private void setupTabs() {
        // Both tabs are always available; empty results show the empty-state message.
        binding.studioTabs.addTab(binding.studioTabs.newTab().setText(R.string.studio_tab_movies), true);
        binding.studioTabs.addTab(binding.studioTabs.newTab().setText(R.string.studio_tab_tv_series));
        binding.studioTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(@NonNull TabLayout.Tab tab) {
                switchMediaType(tab.getPosition() == 0
                        ? "movie"
                        : "tv");
            }

            @Override public void onTabUnselected(@NonNull TabLayout.Tab tab) {}

            @Override public void onTabReselected(@NonNull TabLayout.Tab tab) {
                // Reselecting the active tab scrolls back to the top instead of reloading.
                binding.studioResults.smoothScrollToPosition(0);
            }
        });
    }

    private void applyTypography() {
        Typeface bold = ResourcesCompat.getFont(this, R.font.euclid_circular_a_bold);
        Typeface regular = ResourcesCompat.getFont(this, R.font.euclid_circular_a_regular);
        Typeface button = ResourcesCompat.getFont(this, R.font.buttonfont);
        binding.studioName.setTypeface(bold, Typeface.BOLD);
        binding.studioStatus.setTypeface(regular, Typeface.NORMAL);
        binding.studioRetry.setTypeface(button, Typeface.NORMAL);
        binding.studioMoreRetry.setTypeface(button, Typeface.NORMAL);
    }

    private RecyclerView.OnScrollListener paginationListener() {
        return new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count. Nothing happens while a request is in flight, after
                // a failed load-more, or once the last known page is loaded.
                if (dy <= 0 || loading || loadMoreFailed || currentPage >= totalPages) return;
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                if (lastVisible >= adapter.getItemCount() - LOAD_MORE_THRESHOLD) {
                    loadNextPage();
                }
            }
        };
    }

    /**
     * Passing the current type returns at once and keeps the list. Otherwise every paging field is
     * reset and the generation bumped before the first page is requested.
     */
    private void switchMediaType(@NonNull String newMediaType) { if (newMediaType.equals(mediaType)) return;
        requestGeneration++;
        mediaType = newMediaType;
        currentPage = 0;
        totalPages = 1;
        loading = false;
        loadMoreFailed = false;
        adapter.submitList(Collections.emptyList());
        binding.studioResults.scrollToPosition(0);
        binding.studioResults.setVisibility(View.GONE);
        binding.studioStatusContainer.setVisibility(View.GONE);
        binding.studioMoreProgress.setVisibility(View.GONE);
        binding.studioMoreRetry.setVisibility(View.GONE);
        loadNextPage();
    }

    /**
     * A currentPage of 0 always passes the page check, so the first page is requested even though
     * totalPages starts at 1.
     */
    private void loadNextPage() { if (loading || loadMoreFailed || (currentPage > 0 && currentPage >= totalPages)) return;
        loading = true;
        int generation = requestGeneration;
        int nextPage = currentPage + 1;
        // An empty adapter means this is the tab's first page, which selects the full-screen
        // spinner over the footer spinner.
        boolean initialLoad = adapter.getItemCount() == 0;
        binding.studioStatusContainer.setVisibility(View.GONE);
        binding.studioMoreRetry.setVisibility(View.GONE);
        if (initialLoad) {
            binding.studioInitialProgress.setVisibility(View.VISIBLE);
        } else {
            binding.studioMoreProgress.setVisibility(View.VISIBLE);
        }
        // The path is "/discover/movie" or "/discover/tv", and the parameters are rebuilt for
        // every page from the current tab.
        repository.loadMediaPage("/discover/" + mediaType, mediaType, discoverParameters(), nextPage,
                new TmdbRepository.ResultCallback<MediaPage>() {
                    @Override public void onSuccess(@NonNull MediaPage result) {
                        // Results from a request issued before a tab switch or destroy are
                        // dropped, leaving the state the newer request set.
                        if (!isCurrentRequest(generation)) return;
                        loading = false;
                        hideProgress();
                        // The page number comes from the response rather than nextPage; a reported
                        // total of 812 pages becomes 500.
                        currentPage = result.getPage();
                        totalPages = Math.min(TMDB_MAX_PAGE, result.getTotalPages());
                        if (adapter.getItemCount() == 0) {
                            adapter.submitList(result.getItems());
                        } else {
                            adapter.appendList(result.getItems());
                        }
                        // An empty page with more pages remaining moves straight on to the next one.
                        if (result.getItems().isEmpty() && currentPage < totalPages) {
                            // loading was cleared above, so this call passes loadNextPage's guard;
                            // it repeats until a page has items or the last page is reached.
                            loadNextPage();
                            return;
                        }
                        // The empty message has no retry button and appears only when the last
                        // page has been reached with nothing loaded.
                        if (adapter.getItemCount() == 0) showInitialMessage(R.string.studio_empty, false);
                        else binding.studioResults.setVisibility(View.VISIBLE);
                    }

                    @Override public void onError(@NonNull Exception error) {
                        if (!isCurrentRequest(generation)) return;
                        loading = false;
                        hideProgress();
                        // A first-page failure shows the message with a retry. A later failure
                        // keeps the grid and sets loadMoreFailed so that scrolling does not retry
                        // automatically.
                        if (adapter.getItemCount() == 0) showInitialMessage(R.string.studio_load_error, true);
                        else { loadMoreFailed = true; binding.studioMoreRetry.setVisibility(View.VISIBLE); }
                    }
                });
    }

    @NonNull
    private Map<String, String> discoverParameters() {
        // LinkedHashMap keeps insertion order: the filter, then the sort, the adult flag and the
        // region.
        Map<String, String> parameters = new LinkedHashMap<>();
        boolean series = "tv".equals(mediaType);
        String activeKey = series ? tvFilterKey : filterKey;
        // The movie tab filters by the studio id; the TV tab uses tvFilterValue, which may be a
        // pipe-separated list.
        String activeFilterValue = series ? tvFilterValue : Integer.toString(studioId);
        parameters.put(activeKey, activeFilterValue);
        parameters.put("sort_by", "popularity.desc");
        parameters.put("include_adult", "false");
        // watch_region is sent only with the provider filter. A locale of fr-FR gives "FR", a
        // locale with no country gives "US", and forceUsRegion gives "US" in every case.
        if (FILTER_PROVIDER.equals(activeKey)) {
            String appCountry = getAppLocale().getCountry();
            String region = forceUsRegion || appCountry.isEmpty() ? "US" : appCountry;
            parameters.put("watch_region", region);
        }
        return parameters;
    }

    /**
     * Clears the list and the paging fields so the next load counts as initial and shows the
     * full-screen spinner; the generation is left unchanged.
     */
    private void retryInitialLoad() {
        currentPage = 0;
        totalPages = 1;
        loadMoreFailed = false;
        adapter.submitList(Collections.emptyList());
        loadNextPage();
    }

    /**
     * Resumes at currentPage + 1 and keeps the items already loaded.
     */
    private void retryLoadMore() {
        loadMoreFailed = false;
        loadNextPage();
    }

    private void showInitialMessage(@StringRes int message, boolean retryVisible) {
        binding.studioResults.setVisibility(View.GONE);
        binding.studioStatus.setText(message);
        binding.studioRetry.setVisibility(retryVisible ? View.VISIBLE : View.GONE);
        binding.studioStatusContainer.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        binding.studioInitialProgress.setVisibility(View.GONE);
        binding.studioMoreProgress.setVisibility(View.GONE);
    }

    private void openMediaDetails(@NonNull MediaItem media) {
        startActivity(MediaDetailActivity.createIntent(this, media));
    }

    private boolean isCurrentRequest(int generation) {
        // binding is null once onDestroy has run, so late callbacks never touch views.
        return binding != null && generation == requestGeneration;
    }

    private RecyclerView.ItemDecoration cardSpacing() {
        int posterWidth = dp(160); int verticalSpacing = dp(10);
        return new RecyclerView.ItemDecoration() {
            @Override public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                    @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Centres a fixed-width poster in each column. Example: a width of 1920 px with no
                // padding over 5 spans gives 384 px columns; at density 2 the 320 px poster gets
                // 32 px on each side.
                int columnWidth = (parent.getWidth() - parent.getPaddingStart() - parent.getPaddingEnd())
                        / layoutManager.getSpanCount();
                outRect.left = outRect.right = Math.max(0, (columnWidth - posterWidth) / 2);
                outRect.bottom = verticalSpacing;
            }
        };
    }
    private int dp(int value) { return Math.round(value * getResources().getDisplayMetrics().density); }
    /**
     * Example: a width of 1920 px at density 2 gives (1920 − 160) / 380 = 4, which the floor
     * raises to 5 columns.
     */
    private int calculateSpanCount() { int width = getResources().getDisplayMetrics().widthPixels; int cardWidth = dp(190); return Math.max(5, (width - dp(80)) / cardWidth); }
    /**
     * Uses the first configured locale, falling back to the JVM default when the list yields none.
     */
    @NonNull private Locale getAppLocale() { Locale locale = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0); return locale == null ? Locale.getDefault() : locale; }

    /**
     * Bumps the generation first so pending callbacks are discarded, then shuts down the
     * repository and releases the binding.
     */
    @Override protected void onDestroy() { requestGeneration++; if (repository != null) { repository.shutdown(); repository = null; } binding = null; super.onDestroy(); }
}
