/*
 * Runs a media search screen. Typed text, the keyboard's search action and two tabs (movies and TV
 * series) all feed scheduleSearch, which cancels any queued query, clears the grid and posts
 * performSearch either after a short debounce or at once. performSearch asks the repository for
 * results and shows them in a poster grid, or shows a status message. A generation counter shared
 * by scheduleSearch, the result callbacks and onDestroyView makes sure that only the newest
 * request can change the view. Once the view is destroyed, any late callbacks are ignored.
 */
package com.quavatec.voltratv.tv;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.os.ConfigurationCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.quavatec.voltratv.tv.databinding.FragmentSearchBinding;
import com.quavatec.voltratv.tv.movies.MediaItem;
import com.quavatec.voltratv.tv.movies.MediaPosterAdapter;
import com.quavatec.voltratv.tv.movies.TmdbRepository;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class SearchFragment extends Fragment {
    private static final long SEARCH_DELAY_MILLIS = 400L;

    /**
     * Posts to the main looper, so queued searches run on the UI thread and can touch views
     * directly.
     */
    private final Handler searchHandler = new Handler(Looper.getMainLooper());
    private FragmentSearchBinding binding;
    private TmdbRepository repository;
    private MediaPosterAdapter adapter;
    /**
     * Holds the last queued search so that a newer keystroke can cancel it before it runs.
     */
    private Runnable pendingSearch;
    // Incremented for every new search so that stale results are ignored.
    private int requestGeneration;
    /**
     * Sent to the repository with each query; the tab listener sets it to "tv" for the second tab
     * and to "movie" otherwise.
     */
    private String selectedMediaType = "movie";

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        binding = FragmentSearchBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        repository = new TmdbRepository(getAppLocale());
        adapter = new MediaPosterAdapter(this::openDetails, true);

        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), spanCount());
        binding.searchResults.setLayoutManager(layoutManager);
        binding.searchResults.setAdapter(adapter);
        // With no item animator, submitting a new list swaps the posters without change
        // animations.
        binding.searchResults.setItemAnimator(null);
        binding.searchResults.addItemDecoration(cardSpacing(layoutManager));

        applyTypography();
        setupTabs();
        binding.searchInput.addTextChangedListener(queryWatcher());
        // Only the IME search action is consumed, and it skips the debounce; any other action
        // returns false so the editor handles it.
        binding.searchInput.setOnEditorActionListener((editor, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            scheduleSearch(
                    editor.getText() == null ? "" : editor.getText().toString(),
                    true
            );
            return true;
        });
        showMessage(R.string.search_start_typing);
        binding.searchInput.requestFocus();
    }

    private void setupTabs() {
        TabLayout tabs = binding.searchTabs;
        selectedMediaType = "movie";
        // The first tab is selected before the listener is attached, so setting up the tabs does
        // not start a search.
        tabs.addTab(tabs.newTab().setText(R.string.search_tab_movies), true);
        tabs.addTab(tabs.newTab().setText(R.string.search_tab_tv_series));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedMediaType = tab.getPosition() == 1
                        ? "tv"
                        : "movie";
                Editable query = binding.searchInput.getText();
                // Switching tabs re-runs the current text against the new media type straight
                // away.
                scheduleSearch(query == null ? "" : query.toString(), true);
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
        binding.searchTitle.setTypeface(
                ResourcesCompat.getFont(requireContext(), R.font.euclid_circular_a_bold),
                Typeface.NORMAL
        );
        binding.searchInput.setTypeface(
                ResourcesCompat.getFont(requireContext(), R.font.euclid_circular_a_regular),
                Typeface.NORMAL
        );
    }

    private TextWatcher queryWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                scheduleSearch(s.toString(), false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    /**
     * An empty or whitespace-only query still bumps the generation and clears the grid, so a
     * result already in flight cannot reappear. It then shows the prompt instead of issuing a
     * request.
     */
    private void scheduleSearch(String rawQuery, boolean immediately) {
        String query = rawQuery.trim();
        int generation = ++requestGeneration;
        if (pendingSearch != null) {
            searchHandler.removeCallbacks(pendingSearch);
        }
        // The grid is cleared before the empty-query check, so old results disappear whatever the
        // new query is.
        adapter.submitList(Collections.emptyList());

        if (query.isEmpty()) {
            showMessage(R.string.search_start_typing);
            return;
        }

        binding.searchStatus.setVisibility(View.GONE);
        binding.searchResults.setVisibility(View.GONE);
        binding.searchProgress.setVisibility(View.VISIBLE);
        pendingSearch = () -> performSearch(query, generation);
        // Typing waits SEARCH_DELAY_MILLIS, so each keystroke within 400 ms replaces the previous
        // pending search. Tab changes and the search key pass immediately=true and post with no
        // delay.
        searchHandler.postDelayed(pendingSearch, immediately ? 0L : SEARCH_DELAY_MILLIS);
    }

    /**
     * The media type is read when the search runs, not when it was scheduled; tab changes
     * reschedule anyway, so the two stay in step.
     */
    private void performSearch(String query, int generation) {
        repository.searchMedia(
                query,
                selectedMediaType,
                new TmdbRepository.ResultCallback<List<MediaItem>>() {
                    @Override
                    public void onSuccess(List<MediaItem> items) {
                        // A stale or post-destroy callback returns here, leaving the progress
                        // indicator and grid to the newer request.
                        if (!isCurrent(generation)) {
                            return;
                        }

                        binding.searchProgress.setVisibility(View.GONE);
                        if (items.isEmpty()) {
                            showMessage(R.string.search_no_results);
                            return;
                        }

                        adapter.submitList(items);
                        binding.searchResults.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception exception) {
                        // On error only the current request shows a message; showMessage also
                        // hides the progress indicator.
                        if (isCurrent(generation)) {
                            showMessage(R.string.search_error);
                        }
                    }
                }
        );
    }

    /**
     * Centres each card in its column by splitting the leftover column width into left and right
     * insets. For example, a 1920 px grid with 9 columns and 160 px cards gives 213 px columns and
     * (213 - 160) / 2 = 26 px per side; when cards are wider than the column the inset clamps to
     * 0.
     */
    private RecyclerView.ItemDecoration cardSpacing(GridLayoutManager layoutManager) {
        int cardWidth = dp(160);
        int bottomSpacing = dp(14);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(
                    Rect outRect,
                    View view,
                    RecyclerView parent,
                    RecyclerView.State state
            ) {
                // The span count is read on every call, so the insets follow any change to the
                // layout manager's columns.
                int columns = layoutManager.getSpanCount();
                int columnWidth = parent.getWidth() / columns;
                int horizontalSpacing = Math.max(0, (columnWidth - cardWidth) / 2);
                outRect.left = horizontalSpacing;
                outRect.right = horizontalSpacing;
                outRect.bottom = bottomSpacing;
            }
        };
    }

    private void showMessage(int messageRes) {
        binding.searchProgress.setVisibility(View.GONE);
        binding.searchResults.setVisibility(View.GONE);
        binding.searchStatus.setText(messageRes);
        binding.searchStatus.setVisibility(View.VISIBLE);
    }

    private void openDetails(MediaItem item) {
        startActivity(MediaDetailActivity.createIntent(requireContext(), item));
    }

    /**
     * Subtracts 180 dp of margin and divides by 190 dp per column, with a floor of 5. At density 1
     * a 1920 px screen gives (1920 - 180) / 190 = 9 columns, while at density 2 it gives (1920 -
     * 360) / 380 = 4, raised to 5.
     */
    private int spanCount() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        return Math.max(5, (screenWidth - dp(180)) / dp(190));
    }

    private int dp(int valueDp) {
        // Rounds to the nearest pixel; for example, 160 dp at density 1.5 becomes 240 px.
        return Math.round(valueDp * getResources().getDisplayMetrics().density);
    }

    private Locale getAppLocale() {
        Locale locale = ConfigurationCompat
                .getLocales(getResources().getConfiguration())
                .get(0);
        // Uses the first configured locale and falls back to the JVM default when the locale list
        // is empty.
        return locale == null ? Locale.getDefault() : locale;
    }

    private boolean isCurrent(int generation) {
        // The binding check also rejects callbacks that arrive after onDestroyView, which nulls
        // the binding.
        return binding != null && generation == requestGeneration;
    }

    @Override
    public void onDestroyView() {
        // The generation is bumped before the binding is dropped, so a callback from this view is
        // rejected even if a new view is later created with its own binding.
        requestGeneration++;
        if (pendingSearch != null) {
            searchHandler.removeCallbacks(pendingSearch);
        }
        if (repository != null) {
            // The repository is shut down and cleared; onViewCreated builds a fresh one for the
            // next view.
            repository.shutdown();
            repository = null;
        }
        binding = null;
        super.onDestroyView();
    }

}
