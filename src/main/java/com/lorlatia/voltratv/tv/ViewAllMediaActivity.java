/*
 * Shows a full-screen grid of posters loaded through TmdbRepository and opens MediaDetailActivity
 * for the chosen item. The intent selects one of two modes. A positive person id loads that
 * person's credits as a single page. Otherwise a path, media type and query parameters load
 * numbered pages one at a time. All requests go through loadNextPage, where the loading and
 * loadMoreFailed flags together with currentPage and totalPages hold off overlapping or extra
 * requests. A scroll listener calls loadNextPage near the end of the grid. Callbacks return early
 * once onDestroy has cleared the binding, and the repository is shut down there.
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.os.ConfigurationCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.MediaDetailActivity;
import com.lorlatia.voltratv.databinding.ActivityViewAllMediaBinding;
import com.lorlatia.voltratv.movies.ActorItem;
import com.lorlatia.voltratv.movies.MediaItem;
import com.lorlatia.voltratv.movies.MediaPage;
import com.lorlatia.voltratv.tv.movies.MediaPosterAdapter;
import com.lorlatia.voltratv.movies.TmdbRepository;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Full-screen poster grid for movie/TV sections and actor filmographies. */
public final class ViewAllMediaActivity extends AppCompatActivity {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_PERSON_ID = "person_id";
    private static final String EXTRA_PATH = "path";
    private static final String EXTRA_MEDIA_TYPE = "media_type";
    private static final String EXTRA_PARAMETERS = "parameters";
    /**
     * A reported total page count above 500 is capped to this value, so paging stops at page 500.
     */
    private static final int TMDB_MAX_PAGE = 500;
    /**
     * Loading starts once the last visible item is within 6 positions of the end of the list.
     */
    private static final int LOAD_MORE_THRESHOLD = 6;

    private ActivityViewAllMediaBinding binding;
    private TmdbRepository repository;
    private MediaPosterAdapter adapter;
    private GridLayoutManager layoutManager;
    private String path;
    private String mediaType;
    private int personId;
    /**
     * Stays empty unless the intent carries a parameters bundle.
     */
    private Map<String, String> parameters = Collections.emptyMap();
    /**
     * 0 means no page has loaded yet; loadNextPage requests currentPage + 1.
     */
    private int currentPage;
    /**
     * Starts at 1 and is updated from each media page response.
     */
    private int totalPages = 1;
    /**
     * True while a request is in flight, which makes loadNextPage return without doing anything.
     */
    private boolean loading;
    /**
     * Set when a later page fails, and stops scroll paging until retryLoadMore clears it.
     */
    private boolean loadMoreFailed;

    public static Intent createIntent(
            @NonNull Context context,
            @NonNull String title,
            @NonNull String path,
            @NonNull String mediaType,
            @NonNull Map<String, String> parameters) {
        Intent intent = new Intent(context, ViewAllMediaActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_MEDIA_TYPE, mediaType);
        // The map is carried as a Bundle of strings, and readArguments turns it back into a map.
        Bundle values = new Bundle();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            values.putString(entry.getKey(), entry.getValue());
        }
        intent.putExtra(EXTRA_PARAMETERS, values);
        return intent;
    }

    /**
     * Person intents carry only a title and an id, so readArguments falls back to the default path
     * and type, which the person branch never uses.
     */
    public static Intent createPersonIntent(
            @NonNull Context context, @NonNull ActorItem actor) {
        Intent intent = new Intent(context, ViewAllMediaActivity.class);
        intent.putExtra(EXTRA_TITLE, actor.getName());
        intent.putExtra(EXTRA_PERSON_ID, actor.getId());
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityViewAllMediaBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // This must run before loadNextPage at the end of onCreate, since the request reads these
        // fields.
        readArguments();
        repository = new TmdbRepository(this, getAppLocale());

        adapter = new MediaPosterAdapter(this::openDetails, true);
        layoutManager = new GridLayoutManager(this, calculateSpanCount());
        binding.viewAllResults.setLayoutManager(layoutManager);
        binding.viewAllResults.setAdapter(adapter);
        binding.viewAllResults.setItemAnimator(null);
        binding.viewAllResults.addItemDecoration(cardSpacing());
        binding.viewAllResults.addOnScrollListener(paginationListener());
        applyTypography();
        binding.viewAllTitle.setText(getIntent().getStringExtra(EXTRA_TITLE));
        binding.viewAllBack.setOnClickListener(view -> finish());
        binding.viewAllRetry.setOnClickListener(view -> retryInitialLoad());
        binding.viewAllMoreRetry.setOnClickListener(view -> retryLoadMore());
        loadNextPage();
    }

    private void readArguments() {
        // Defaults to 0 when absent, which selects paged mode because only positive ids load
        // credits.
        personId = getIntent().getIntExtra(EXTRA_PERSON_ID, 0);
        path = getIntent().getStringExtra(EXTRA_PATH);
        mediaType = getIntent().getStringExtra(EXTRA_MEDIA_TYPE);
        Bundle values = getIntent().getBundleExtra(EXTRA_PARAMETERS);
        if (values != null) {
            Map<String, String> result = new LinkedHashMap<>();
            for (String key : values.keySet()) {
                String value = values.getString(key);
                if (value != null) {
                    result.put(key, value);
                }
            }
            parameters = result;
        }
        // A missing or empty path defaults to popular movies.
        if (path == null || path.isEmpty()) {
            path = "/movie/popular";
        }
        // Any media type other than movie or tv, including null, becomes movie.
        if (!"movie".equals(mediaType) && !"tv".equals(mediaType)) {
            mediaType = "movie";
        }
    }

    private void applyTypography() {
        Typeface bold =
                ResourcesCompat.getFont(this, R.font.euclid_circular_a_bold);
        Typeface regular =
                ResourcesCompat.getFont(this, R.font.euclid_circular_a_regular);
        Typeface button =
                ResourcesCompat.getFont(this, R.font.buttonfont);
        binding.viewAllTitle.setTypeface(bold, Typeface.BOLD);
        binding.viewAllStatus.setTypeface(regular, Typeface.NORMAL);
        binding.viewAllRetry.setTypeface(button, Typeface.NORMAL);
        binding.viewAllMoreRetry.setTypeface(button, Typeface.NORMAL);
    }

    private RecyclerView.OnScrollListener paginationListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging, and not while a request runs, after a
                // page has failed, or once the last page has loaded.
                if (dy <= 0 || loading || loadMoreFailed || currentPage >= totalPages) {
                    return;
                }
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // For example, with 40 items a request goes out once position 34 or later is
                // visible.
                if (lastVisible >= adapter.getItemCount() - LOAD_MORE_THRESHOLD) {
                    loadNextPage();
                }
            }
        };
    }

    private RecyclerView.ItemDecoration cardSpacing() {
        int cardWidth = dp(160);
        int rowGap = dp(18);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(
                    @NonNull Rect outRect,
                    @NonNull View view,
                    @NonNull RecyclerView parent,
                    @NonNull RecyclerView.State state) {
                int available = parent.getWidth() - parent.getPaddingStart() - parent.getPaddingEnd();
                // The inner width is split into equal cells and each 160dp card is centred with
                // equal side margins. For example, at density 1 a 1700px width over 8 spans gives
                // 212px cells and margins of (212 - 160) / 2 = 26px. The margin is never negative.
                int cellWidth = available / layoutManager.getSpanCount();
                int margin = Math.max(0, (cellWidth - cardWidth) / 2);
                outRect.left = margin;
                outRect.right = margin;
                outRect.bottom = rowGap;
            }
        };
    }

    private void loadNextPage() {
        // The currentPage > 0 check lets the first request through even though totalPages starts
        // at 1; after that, requests stop at the last page.
        if (loading || loadMoreFailed || (currentPage > 0 && currentPage >= totalPages)) {
            return;
        }
        loading = true;
        int nextPage = currentPage + 1;
        // An empty adapter means a first load or a retry after clearing, so the full-screen
        // progress shows instead of the footer one.
        boolean initialLoad = adapter.getItemCount() == 0;
        binding.viewAllStatusContainer.setVisibility(View.GONE);
        binding.viewAllMoreRetry.setVisibility(View.GONE);
        if (initialLoad) {
            binding.viewAllInitialProgress.setVisibility(View.VISIBLE);
        } else {
            binding.viewAllMoreProgress.setVisibility(View.VISIBLE);
        }

        // Credits arrive as one list, so this branch fixes paging at a single page and never
        // appends.
        if (personId > 0) {
            repository.loadPersonCredits(
                    personId,
                    new TmdbRepository.ResultCallback<List<MediaItem>>() {
                        @Override
                        public void onSuccess(@NonNull List<MediaItem> result) {
                            // The binding is null after onDestroy, so a late result is dropped
                            // instead of touching destroyed views.
                            if (binding == null) {
                                return;
                            }
                            loading = false;
                            hideProgress();
                            currentPage = 1;
                            totalPages = 1;
                            adapter.submitList(result);
                            if (result.isEmpty()) {
                                showInitialMessage(R.string.view_all_empty, false);
                            } else {
                                binding.viewAllResults.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onError(@NonNull Exception exception) {
                            if (binding == null) {
                                return;
                            }
                            loading = false;
                            hideProgress();
                            showInitialMessage(R.string.view_all_load_error, true);
                        }
                    });
            return;
        }

        repository.loadMediaPage(
                path,
                mediaType,
                parameters,
                nextPage,
                new TmdbRepository.ResultCallback<MediaPage>() {
                    @Override
                    public void onSuccess(@NonNull MediaPage result) {
                        if (binding == null) {
                            return;
                        }
                        loading = false;
                        hideProgress();
                        currentPage = result.getPage();
                        // For example, a response reporting 1200 total pages is capped to 500.
                        totalPages = Math.min(TMDB_MAX_PAGE, result.getTotalPages());
                        // The first page replaces the list and later pages are appended.
                        if (adapter.getItemCount() == 0) {
                            adapter.submitList(result.getItems());
                        } else {
                            adapter.appendList(result.getItems());
                        }
                        // An empty page that is not the last moves straight on to the next one;
                        // the request goes through because loading was already cleared above.
                        if (result.getItems().isEmpty() && currentPage < totalPages) {
                            loadNextPage();
                            return;
                        }
                        if (adapter.getItemCount() == 0) {
                            showInitialMessage(R.string.view_all_empty, false);
                        } else {
                            binding.viewAllResults.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(@NonNull Exception exception) {
                        if (binding == null) {
                            return;
                        }
                        loading = false;
                        hideProgress();
                        // With nothing shown yet, the error takes the whole screen with a retry
                        // button. Otherwise only the footer retry appears, and loadMoreFailed
                        // halts scroll paging.
                        if (adapter.getItemCount() == 0) {
                            showInitialMessage(R.string.view_all_load_error, true);
                        } else {
                            loadMoreFailed = true;
                            binding.viewAllMoreRetry.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void retryInitialLoad() {
        // Resetting the counters and emptying the adapter makes the next call a fresh first-page
        // request with the full-screen progress.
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

    private void showInitialMessage(int message, boolean showRetry) {
        binding.viewAllResults.setVisibility(View.GONE);
        binding.viewAllStatus.setText(message);
        binding.viewAllRetry.setVisibility(showRetry ? View.VISIBLE : View.GONE);
        binding.viewAllStatusContainer.setVisibility(View.VISIBLE);
        if (showRetry) {
            // Focus moves to the retry button so a remote control can press it directly.
            binding.viewAllRetry.requestFocus();
        }
    }

    private void hideProgress() {
        binding.viewAllInitialProgress.setVisibility(View.GONE);
        binding.viewAllMoreProgress.setVisibility(View.GONE);
    }

    private void openDetails(MediaItem item) {
        startActivity(MediaDetailActivity.createIntent(this, item));
    }

    /**
     * For example, a 1920px-wide screen at density 1 gives (1920 - 112) / 190 = 9 columns; the
     * result is never below 5.
     */
    private int calculateSpanCount() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int horizontalPadding = dp(112);
        int cellWidth = dp(190);
        return Math.max(5, (screenWidth - horizontalPadding) / cellWidth);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private Locale getAppLocale() {
        // Uses the first locale of the current configuration and falls back to the JVM default
        // when there is none.
        Locale locale = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
        return locale == null ? Locale.getDefault() : locale;
    }

    @Override
    protected void onDestroy() {
        // The repository is shut down, and both it and the binding are cleared so any callback
        // arriving later sees a null binding and returns.
        if (repository != null) {
            repository.shutdown();
            repository = null;
        }
        binding = null;
        super.onDestroy();
    }
}
