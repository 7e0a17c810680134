package com.lorlatia.voltratv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.os.ConfigurationCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.databinding.ActivityStudioDetailsBinding;
import com.lorlatia.voltratv.movies.MediaItem;
import com.lorlatia.voltratv.movies.MediaPage;
import com.lorlatia.voltratv.movies.MediaPosterAdapter;
import com.lorlatia.voltratv.movies.TmdbRepository;
import com.google.android.material.tabs.TabLayout;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A studio's or streaming provider's titles: movie and TV tabs over a paged three-column grid.
 */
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
     * The next page is requested once the last visible item is within two grid rows of the end.
     */
    private static final int LOAD_MORE_THRESHOLD = 6;
    /**
     * TMDB serves no page past 500, whatever total it reports.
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
    private String mediaType = "";
    private int currentPage;
    private int totalPages = 1;
    private boolean loading;
    private boolean loadMoreFailed;
    /**
     * Bumped on every tab switch and in onDestroy, so a late page of the other tab is dropped.
     */
    private int requestGeneration;

    /**
     * Titles made by a production company.
     */
    public static Intent createIntent(Context context, int studioId, String studioName) {
        Intent intent = new Intent(context, StudioDetailsActivity.class);
        intent.putExtra(EXTRA_STUDIO_ID, studioId);
        intent.putExtra(EXTRA_STUDIO_NAME, studioName);
        intent.putExtra(EXTRA_FILTER_KEY, FILTER_COMPANY);
        // Paramount's series are listed through its streaming providers in the US region.
        if (studioId == 4) {
            intent.putExtra(EXTRA_TV_STUDIO_ID, 531);
            intent.putExtra(EXTRA_TV_FILTER_KEY, FILTER_PROVIDER);
            intent.putExtra(EXTRA_TV_FILTER_VALUE, "531|582|633|2303");
            intent.putExtra(EXTRA_FORCE_US_REGION, true);
        }
        return intent;
    }

    /**
     * Titles a streaming provider offers in the device's region.
     */
    public static Intent createProviderIntent(Context context, int providerId, String studioName) {
        Intent intent = new Intent(context, StudioDetailsActivity.class);
        intent.putExtra(EXTRA_STUDIO_ID, providerId);
        intent.putExtra(EXTRA_STUDIO_NAME, studioName);
        intent.putExtra(EXTRA_FILTER_KEY, FILTER_PROVIDER);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        // A missing id closes the screen before the layout exists; onDestroy allows for that.
        if (studioId <= 0) {
            finish();
            return;
        }

        binding = ActivityStudioDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        repository = new TmdbRepository(this, getAppLocale());
        adapter = new MediaPosterAdapter(this::openMediaDetails, true);
        layoutManager = new GridLayoutManager(this, 3);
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
        // mediaType starts empty, so this first switch always loads.
        switchMediaType("movie");
    }

    /**
     * Any filter other than the provider one means a company. Without TV extras the TV tab uses
     * the main id and filter.
     */
    private void readArguments() {
        Intent intent = getIntent();
        studioId = intent.getIntExtra(EXTRA_STUDIO_ID, 0);
        filterKey = FILTER_PROVIDER.equals(intent.getStringExtra(EXTRA_FILTER_KEY))
                ? FILTER_PROVIDER
                : FILTER_COMPANY;
        tvStudioId = intent.getIntExtra(EXTRA_TV_STUDIO_ID, studioId);
        tvFilterKey = FILTER_PROVIDER.equals(intent.getStringExtra(EXTRA_TV_FILTER_KEY))
                ? FILTER_PROVIDER
                : filterKey;
        tvFilterValue = intent.getStringExtra(EXTRA_TV_FILTER_VALUE);
        if (tvFilterValue == null || tvFilterValue.isEmpty()) {
            tvFilterValue = Integer.toString(tvStudioId);
        }
        forceUsRegion = intent.getBooleanExtra(EXTRA_FORCE_US_REGION, false);
    }

    private void setupTabs() {
        binding.studioTabs.addTab(binding.studioTabs.newTab().setText(R.string.studio_tab_movies), true);
        binding.studioTabs.addTab(binding.studioTabs.newTab().setText(R.string.studio_tab_tv_series));
        binding.studioTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switchMediaType(tab.getPosition() == 0 ? "movie" : "tv");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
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

    private RecyclerView.ItemDecoration cardSpacing() {
        int horizontal = dp(4);
        int vertical = dp(10);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = horizontal;
                outRect.right = horizontal;
                outRect.bottom = vertical;
            }
        };
    }

    private RecyclerView.OnScrollListener paginationListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls page, and never while a page is in flight, after a failed
                // page until retry, or past the last page.
                if (dy <= 0 || loading || loadMoreFailed || currentPage >= totalPages) {
                    return;
                }
                if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - LOAD_MORE_THRESHOLD) {
                    loadNextPage();
                }
            }
        };
    }

    private void switchMediaType(String newMediaType) {
        if (newMediaType.equals(mediaType)) {
            return;
        }
        // The old tab's request may still be in flight: the new generation drops its result and
        // clearing loading lets the new request start at once.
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

    private void loadNextPage() {
        // While currentPage is 0 the first page always loads.
        if (loading || loadMoreFailed || currentPage > 0 && currentPage >= totalPages) {
            return;
        }
        loading = true;
        int generation = requestGeneration;
        int nextPage = currentPage + 1;
        // An empty grid shows the full-screen spinner, otherwise the footer spinner.
        boolean initialLoad = adapter.getItemCount() == 0;
        binding.studioStatusContainer.setVisibility(View.GONE);
        binding.studioMoreRetry.setVisibility(View.GONE);
        if (initialLoad) {
            binding.studioInitialProgress.setVisibility(View.VISIBLE);
        } else {
            binding.studioMoreProgress.setVisibility(View.VISIBLE);
        }
        repository.loadMediaPage("/discover/" + mediaType, mediaType, discoverParameters(), nextPage,
                new TmdbRepository.ResultCallback<MediaPage>() {
                    @Override
                    public void onSuccess(MediaPage result) {
                        if (!isCurrentRequest(generation)) {
                            return;
                        }
                        loading = false;
                        hideProgress();
                        currentPage = result.getPage();
                        totalPages = Math.min(TMDB_MAX_PAGE, result.getTotalPages());
                        if (adapter.getItemCount() == 0) {
                            adapter.submitList(result.getItems());
                        } else {
                            adapter.appendList(result.getItems());
                        }
                        // An empty page that is not the last moves straight on to the next one.
                        if (result.getItems().isEmpty() && currentPage < totalPages) {
                            loadNextPage();
                            return;
                        }
                        if (adapter.getItemCount() == 0) {
                            showInitialMessage(R.string.studio_empty, false);
                        } else {
                            binding.studioResults.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Exception error) {
                        if (!isCurrentRequest(generation)) {
                            return;
                        }
                        loading = false;
                        hideProgress();
                        // Nothing shown yet: full-screen retry. Otherwise the footer retry, and
                        // scrolling stops paging until it is used.
                        if (adapter.getItemCount() == 0) {
                            showInitialMessage(R.string.studio_load_error, true);
                        } else {
                            loadMoreFailed = true;
                            binding.studioMoreRetry.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private Map<String, String> discoverParameters() {
        Map<String, String> parameters = new LinkedHashMap<>();
        boolean series = "tv".equals(mediaType);
        String activeKey = series ? tvFilterKey : filterKey;
        // Movies filter by the main id; TV may use the multi-value filter from the intent.
        parameters.put(activeKey, series ? tvFilterValue : Integer.toString(studioId));
        parameters.put("sort_by", "popularity.desc");
        parameters.put("include_adult", "false");
        // Provider filters need a region: US when forced or when the locale has no country.
        if (FILTER_PROVIDER.equals(activeKey)) {
            String appCountry = getAppLocale().getCountry();
            parameters.put("watch_region", forceUsRegion || appCountry.isEmpty() ? "US" : appCountry);
        }
        return parameters;
    }

    private void retryInitialLoad() {
        currentPage = 0;
        totalPages = 1;
        loadMoreFailed = false;
        adapter.submitList(Collections.emptyList());
        loadNextPage();
    }

    private void retryLoadMore() {
        loadMoreFailed = false;
        loadNextPage();
    }

    private void showInitialMessage(int message, boolean retryVisible) {
        binding.studioResults.setVisibility(View.GONE);
        binding.studioStatus.setText(message);
        binding.studioRetry.setVisibility(retryVisible ? View.VISIBLE : View.GONE);
        binding.studioStatusContainer.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        binding.studioInitialProgress.setVisibility(View.GONE);
        binding.studioMoreProgress.setVisibility(View.GONE);
    }

    private void openMediaDetails(MediaItem media) {
        startActivity(MediaDetailActivity.createIntent(this, media));
    }

    private Locale getAppLocale() {
        // First configured locale, falling back to the JVM default when there is none.
        Locale locale = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
        return locale == null ? Locale.getDefault() : locale;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    // Results of the other tab, or arriving after destruction, are ignored.
    private boolean isCurrentRequest(int generation) {
        return binding != null && generation == requestGeneration;
    }

    @Override
    protected void onDestroy() {
        requestGeneration++;
        if (repository != null) {
            repository.shutdown();
            repository = null;
        }
        binding = null;
        super.onDestroy();
    }
}
