/*
 * Runs an anime search driven by an on-screen keyboard. Keys from TvKeyboardAdapter edit the query
 * buffer, scheduleSearch debounces and resets the results, performSearch fetches pages from
 * AnimeRepository, and a scroll listener requests the following page near the end of the grid.
 * requestGeneration is incremented by every scheduled query and on destroy, so callbacks holding
 * an older value are ignored. loading, currentPage, hasNextPage and currentQuery form the paging
 * state: scheduleSearch resets it and the callbacks update it.
 */
package com.lorlatia.voltratv.tv;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.tv.anime.AnimeAdapter;
import com.lorlatia.voltratv.anime.AnimeItem;
import com.lorlatia.voltratv.anime.AnimeRepository;
import com.lorlatia.voltratv.tv.databinding.ActivitySearchBinding;

public final class AnimeSearchActivity extends AppCompatActivity {
    /**
     * Debounce delay for typed keys. SUBMIT searches with no delay.
     */
    private static final long SEARCH_DELAY_MS = 350L;
    private static final int KEYBOARD_COLUMNS = 6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shown untrimmed in the query field; trimmed only when a search is scheduled.
     */
    private final StringBuilder query = new StringBuilder();
    private ActivitySearchBinding binding;
    private AnimeRepository repository;
    private AnimeAdapter adapter;
    private GridLayoutManager layoutManager;
    private Runnable pendingSearch;
    private int requestGeneration;
    private int currentPage;
    private boolean hasNextPage;
    private boolean loading;
    /**
     * Set only by SUBMIT and cleared by any editing key. When set, focus moves to the first result
     * once page 1 arrives.
     */
    private boolean focusResultsWhenLoaded;
    private String currentQuery = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        repository = new AnimeRepository(this);
        adapter = new AnimeAdapter(this::openDetails, true);
        layoutManager = new GridLayoutManager(this, 4);
        binding.searchResults.setLayoutManager(layoutManager);
        binding.searchResults.setAdapter(adapter);
        binding.searchResults.setItemAnimator(null);
        binding.searchResults.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Acts only on downward scrolls, when no fetch is running and more pages exist.
                if (dy <= 0 || loading || !hasNextPage) {
                    return;
                }
                // Prefetches within 8 items of the end. For example, with 40 items loaded, making
                // position 32 visible requests page currentPage + 1 under the current generation.
                if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 8) {
                    performSearch(currentQuery, requestGeneration, currentPage + 1);
                }
            }
        });

        // The span lookup lets the adapter make some keys wider than one of the six grid columns.
        final TvKeyboardAdapter keyboardAdapter = new TvKeyboardAdapter(this, this::onKeyboardKey);
        final GridLayoutManager keyboardLayoutManager =
                new GridLayoutManager(this, KEYBOARD_COLUMNS);
        keyboardLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return keyboardAdapter.getSpanSize(position);
            }
        });
        binding.searchKeyboard.setLayoutManager(keyboardLayoutManager);
        binding.searchKeyboard.setAdapter(keyboardAdapter);
        binding.searchKeyboard.setItemAnimator(null);
        binding.searchBack.setOnClickListener(v -> finish());
        updateQueryDisplay();
        showMessage(R.string.search_start_typing);
        binding.searchBack.requestFocus();
    }

    private void onKeyboardKey(@NonNull TvKeyboardAdapter.Action action, @NonNull String value) {
        switch (action) {
            // Spaces are appended too. A trailing space leaves the trimmed query unchanged but
            // still clears the results and restarts the search.
            case CHARACTER, SPACE -> {
                query.append(value);
                updateQueryAndSearch(false);
            }
            case DELETE -> {
                // Delete on an empty query does nothing and triggers no search.
                if (query.length() > 0) {
                    query.deleteCharAt(query.length() - 1);
                    updateQueryAndSearch(false);
                }
            }
            case CLEAR -> {
                query.setLength(0);
                updateQueryAndSearch(false);
            }
            case SUBMIT -> {
                // Submit searches at once and asks for focus to move into the results.
                focusResultsWhenLoaded = true;
                scheduleSearch(query.toString(), true);
            }
        }
    }

    private void updateQueryAndSearch(boolean immediate) {
        focusResultsWhenLoaded = false;
        updateQueryDisplay();
        scheduleSearch(query.toString(), immediate);
    }

    private void updateQueryDisplay() {
        binding.searchQuery.setText(query.toString());
    }

    private void scheduleSearch(String rawQuery, boolean immediate) {
        final String trimmed = rawQuery.trim();
        // Every call, even for a too-short query, invalidates earlier requests and clears the
        // results.
        final int generation = ++requestGeneration;
        // Cancels the previous debounced search so only the latest keystroke fires.
        if (pendingSearch != null) {
            handler.removeCallbacks(pendingSearch);
        }
        adapter.clear();
        currentPage = 0;
        hasNextPage = false;
        loading = false;
        currentQuery = trimmed;
        // A query shorter than two characters after trimming shows the prompt and sends no
        // request. For example, " a " trims to "a".
        if (trimmed.length() < 2) {
            showMessage(R.string.search_start_typing);
            return;
        }

        binding.searchStatus.setVisibility(View.GONE);
        binding.searchResults.setVisibility(View.GONE);
        binding.searchProgress.setVisibility(View.VISIBLE);
        // Each new query starts at page 1.
        pendingSearch = () -> performSearch(trimmed, generation, 1);
        handler.postDelayed(pendingSearch, immediate ? 0L : SEARCH_DELAY_MS);
    }

    private void performSearch(String searchQuery, int generation, int page) {
        // Allows one fetch at a time, and drops scroll-triggered calls for a query that has since
        // been replaced.
        if (loading || !searchQuery.equals(currentQuery)) {
            return;
        }
        loading = true;
        repository.searchPage(
                searchQuery,
                page,
                new AnimeRepository.ResultCallback<AnimeRepository.AnimePage>() {
                    @Override
                    public void onSuccess(AnimeRepository.AnimePage result) {
                        if (!isCurrent(generation)) {
                            return;
                        }
                        loading = false;
                        binding.searchProgress.setVisibility(View.GONE);
                        // Takes the page number from the result, so the next scroll asks for the
                        // page after it.
                        currentPage = result.getPage();
                        hasNextPage = result.hasNextPage();
                        // An empty first page shows the no-results message. An empty later page
                        // leaves the existing list as it is.
                        if (result.getItems().isEmpty() && adapter.getItemCount() == 0) {
                            showMessage(R.string.search_no_results);
                            return;
                        }
                        adapter.append(result.getItems());
                        binding.searchResults.setVisibility(View.VISIBLE);
                        // Focus moves only after the first page, and only once per submit.
                        if (currentPage == 1 && focusResultsWhenLoaded) {
                            focusResultsWhenLoaded = false;
                            focusFirstResult();
                        }
                    }

                    @Override
                    public void onError(Exception error) {
                        // On failure, results already shown are kept and paging stops. The error
                        // message appears only when nothing is listed.
                        if (isCurrent(generation)) {
                            loading = false;
                            hasNextPage = false;
                            if (adapter.getItemCount() == 0) {
                                showMessage(R.string.search_error);
                            }
                        }
                    }
                }
        );
    }

    private void focusFirstResult() {
        // Posted so the RecyclerView has laid out its children before focus is requested.
        binding.searchResults.post(() -> {
            if (binding == null || binding.searchResults.getChildCount() <= 0) {
                return;
            }
            binding.searchResults.getChildAt(0).requestFocus();
        });
    }

    private void showMessage(int messageRes) {
        binding.searchProgress.setVisibility(View.GONE);
        binding.searchResults.setVisibility(View.GONE);
        binding.searchStatus.setText(messageRes);
        binding.searchStatus.setVisibility(View.VISIBLE);
    }

    private void openDetails(@NonNull AnimeItem item) {
        startActivity(AnimeDetailsActivity.createIntent(this, item.getSlug()));
    }

    private boolean isCurrent(int generation) {
        return binding != null && generation == requestGeneration;
    }

    @Override
    protected void onDestroy() {
        // Invalidates in-flight callbacks before the binding is cleared.
        requestGeneration++;
        if (pendingSearch != null) {
            handler.removeCallbacks(pendingSearch);
        }
        if (repository != null) {
            repository.shutdown();
        }
        repository = null;
        binding = null;
        super.onDestroy();
    }
}
