/*
 * A search screen that returns movie or TV results as the user types, with tabs to switch between
 * the two. Text edits, the keyboard search action and tab changes all go through scheduleSearch.
 * scheduleSearch clears the grid, shows progress and posts a runnable on the main-looper handler,
 * delayed for typing and immediate otherwise. performSearch asks the repository for results of the
 * current media type. Each callback checks the generation counter, so only the newest request
 * changes the views. onDestroy bumps the counter, cancels the pending runnable, shuts the
 * repository down and drops the binding, so late callbacks are ignored.
 */
package com.lorlatia.voltratv;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.os.ConfigurationCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.databinding.ActivityMovieSearchBinding;
import com.lorlatia.voltratv.movies.MediaItem;
import com.lorlatia.voltratv.movies.MediaPosterAdapter;
import com.lorlatia.voltratv.movies.TmdbRepository;
import com.google.android.material.tabs.TabLayout;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class MovieSearchActivity extends AppCompatActivity {
    /**
     * Debounce delay used only for typed input; the keyboard search action and tab changes pass
     * immediate and use a delay of 0.
     */
    private static final long SEARCH_DELAY_MILLIS = 400;

    private final Handler searchHandler = new Handler(Looper.getMainLooper());

    private ActivityMovieSearchBinding binding;
    private TmdbRepository repository;
    private MediaPosterAdapter adapter;
    /**
     * Holds only the most recently posted search so that the next schedule or onDestroy can remove
     * it before it runs.
     */
    private Runnable pendingSearch;
    /**
     * Either "movie" or "tv", read by performSearch when the runnable fires; it starts as "movie"
     * to match the first tab, which is added selected.
     */
    private String selectedMediaType = "movie";
    /**
     * Example: typing "ab" then "abc" quickly gives generation 1 and then 2. The runnable for 1 is
     * removed, and if 1 was already in flight its callback sees 1 != 2 and is dropped.
     */
    private int requestGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMovieSearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        repository = new TmdbRepository(this, getAppLocale());
        adapter = new MediaPosterAdapter(this::showSelectedResult, true);
        binding.searchResults.setLayoutManager(new GridLayoutManager(this, 3));
        binding.searchResults.setAdapter(adapter);
        // Without an item animator, each new list replaces the cells with no change animation.
        binding.searchResults.setItemAnimator(null);
        binding.searchResults.addItemDecoration(cardSpacing());

        applyTypography();
        setupSearchTabs();

        binding.searchBack.setOnClickListener(view -> finish());
        binding.searchInput.addTextChangedListener(queryWatcher());
        // Only the IME search action is consumed; any other action returns false so the default
        // handling still runs.
        binding.searchInput.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            scheduleSearch(binding.searchInput.getText().toString(), true);
            return true;
        });

        showMessage(R.string.search_start_typing);
        binding.searchInput.requestFocus();
        // Posted so the keyboard request runs after onCreate has finished rather than during it; a
        // null service just skips the request.
        binding.searchInput.post(() -> {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.showSoftInput(binding.searchInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    private void setupSearchTabs() {
        // The first tab is selected while being added, before the listener exists, so this initial
        // selection does not start a search.
        binding.searchTabs.addTab(
                binding.searchTabs.newTab().setText(R.string.search_tab_movies),
                true
        );
        binding.searchTabs.addTab(
                binding.searchTabs.newTab().setText(R.string.search_tab_tv_series)
        );
        binding.searchTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 1 maps to "tv" and every other position to "movie"; the current text is
                // then searched again at once with the new type.
                selectedMediaType = tab.getPosition() == 1
                        ? "tv"
                        : "movie";
                scheduleSearch(binding.searchInput.getText().toString(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void applyTypography() {
        Typeface medium = ResourcesCompat.getFont(this, R.font.euclid_circular_a_medium);
        Typeface regular = ResourcesCompat.getFont(this, R.font.euclid_circular_a_regular);
        binding.searchInput.setTypeface(medium, Typeface.NORMAL);
        binding.searchStatus.setTypeface(regular, Typeface.NORMAL);
    }

    private RecyclerView.ItemDecoration cardSpacing() {
        // Offsets are converted from dp to pixels once. Only left, right and bottom are set, so
        // rows are separated by the bottom gap alone.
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

    private TextWatcher queryWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Fires on every edit; scheduleSearch cancels the previous pending search, so only
                // the last edit within the delay runs.
                scheduleSearch(text.toString(), false);
            }

            @Override
            public void afterTextChanged(Editable text) {
            }
        };
    }

    /**
     * The query is trimmed, so a whitespace-only query counts as empty: it shows the start prompt
     * and posts nothing. Even then, the generation bump still invalidates any request already in
     * flight.
     */
    private void scheduleSearch(String rawQuery, boolean immediate) {
        String query = rawQuery.trim();
        requestGeneration++;
        if (pendingSearch != null) {
            searchHandler.removeCallbacks(pendingSearch);
        }
        // The grid is cleared before anything else so old results never stay visible while a new
        // query waits or loads.
        adapter.submitList(Collections.emptyList());

        if (query.isEmpty()) {
            showMessage(R.string.search_start_typing);
            return;
        }

        binding.searchStatus.setVisibility(View.GONE);
        binding.searchResults.setVisibility(View.GONE);
        binding.searchProgress.setVisibility(View.VISIBLE);
        // A local copy is captured so the runnable and its callback compare the value as it was at
        // schedule time against later increments.
        int generation = requestGeneration;
        pendingSearch = () -> performSearch(query, generation);
        searchHandler.postDelayed(pendingSearch, immediate ? 0 : SEARCH_DELAY_MILLIS);
    }

    private void performSearch(String query, int generation) {
        repository.searchMedia(query, selectedMediaType, new TmdbRepository.ResultCallback<List<MediaItem>>() {
            @Override
            public void onSuccess(List<MediaItem> results) {
                if (!isCurrentRequest(generation)) {
                    return;
                }
                binding.searchProgress.setVisibility(View.GONE);
                // An empty result shows the no-results message instead of an empty grid.
                if (results.isEmpty()) {
                    showMessage(R.string.search_no_results);
                    return;
                }
                adapter.submitList(results);
                binding.searchStatus.setVisibility(View.GONE);
                binding.searchResults.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Exception error) {
                if (!isCurrentRequest(generation)) {
                    return;
                }
                binding.searchProgress.setVisibility(View.GONE);
                showMessage(R.string.search_error);
            }
        });
    }

    /**
     * Shows exactly one status message and hides both the progress indicator and the grid.
     */
    private void showMessage(int messageRes) {
        binding.searchProgress.setVisibility(View.GONE);
        binding.searchResults.setVisibility(View.GONE);
        binding.searchStatus.setText(messageRes);
        binding.searchStatus.setVisibility(View.VISIBLE);
    }

    private void showSelectedResult(MediaItem item) {
        startActivity(MediaDetailActivity.createIntent(this, item));
    }

    private Locale getAppLocale() {
        // Uses the first locale of the current configuration and falls back to the JVM default
        // when the list gives null.
        Locale locale = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
        return locale == null ? Locale.getDefault() : locale;
    }

    private int dp(int value) {
        // Rounds dp times screen density, e.g. 4 dp at density 2.75 becomes 11 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    // Results of superseded searches, or arriving after destruction, are ignored.
    private boolean isCurrentRequest(int generation) {
        return binding != null && generation == requestGeneration;
    }

    @Override
    protected void onDestroy() {
        // Bumped so any search already sent to the repository fails isCurrentRequest when it
        // answers.
        requestGeneration++;
        if (pendingSearch != null) {
            searchHandler.removeCallbacks(pendingSearch);
        }
        if (repository != null) {
            repository.shutdown();
            repository = null;
        }
        // A null binding also makes isCurrentRequest false, guarding callbacks that arrive during
        // or after destruction.
        binding = null;
        super.onDestroy();
    }
}
