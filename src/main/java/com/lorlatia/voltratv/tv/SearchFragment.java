/*
 * Provides a search page with a text field and Movies / TV series tabs, showing matching posters
 * in a grid. Each text change schedules a search delayed by 400 ms, while the keyboard search
 * action and tab changes search at once using the current text. The selected tab decides the media
 * type string, "movie" or "tv", passed to the repository. Each scheduled search takes a new
 * generation number, and callbacks ignore results whose number is no longer current. onDestroyView
 * invalidates the generation, cancels the queued search, shuts down the repository and drops the
 * binding.
 */
package com.lorlatia.voltratv.tv;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.os.ConfigurationCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.MediaDetailActivity;
import com.lorlatia.voltratv.tv.databinding.FragmentSearchBinding;
import com.lorlatia.voltratv.movies.MediaItem;
import com.lorlatia.voltratv.tv.movies.MediaPosterAdapter;
import com.lorlatia.voltratv.movies.TmdbRepository;
import com.google.android.material.tabs.TabLayout;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class SearchFragment extends Fragment {
    /**
     * Debounce delay, so each further keystroke within 400 ms replaces the queued search.
     */
    private static final long SEARCH_DELAY_MILLIS = 400L;

    private final Handler searchHandler = new Handler(Looper.getMainLooper());
    private FragmentSearchBinding binding;
    private TmdbRepository repository;
    private MediaPosterAdapter adapter;
    private Runnable pendingSearch;
    private int requestGeneration;
    /**
     * Passed to searchMedia as the type filter; it lives on the fragment, so it can outlast the
     * view unless reset.
     */
    private String selectedMediaType = "movie";

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        binding = FragmentSearchBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new repository is made per view, matching the shutdown in onDestroyView.
        repository =
                new TmdbRepository(
                        requireContext(),
                        getAppLocale());
        adapter = new MediaPosterAdapter(this::openDetails, true);
        GridLayoutManager layoutManager =
                new GridLayoutManager(
                        requireContext(), spanCount());
        binding.searchResults.setLayoutManager(layoutManager);
        binding.searchResults.setAdapter(adapter);
        binding.searchResults.setItemAnimator(null);
        binding.searchResults.addItemDecoration(cardSpacing(layoutManager));
        applyTypography();
        setupTabs();
        // Every text change schedules a search, including changes not made by the user.
        binding.searchInput.addTextChangedListener(queryWatcher());
        binding.searchInput.setOnEditorActionListener(
                (textView, actionId, event) -> {
                    // Other editor actions return false so the field keeps its default handling.
                    if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                        return false;
                    }
                    scheduleSearch(
                            textView.getText() == null ? "" : textView.getText().toString(),
                            true);
                    return true;
                });
        showMessage(R.string.search_start_typing);
        binding.searchInput.requestFocus();
    }

    private void setupTabs() {
        // The fragment can outlive its view, so the type is reset to match the Movies tab, which
        // is added selected; the listener is added after the tabs, so adding them starts no
        // search.
        selectedMediaType = "movie";
        binding.searchTabs.addTab(binding.searchTabs.newTab().setText(R.string.search_tab_movies), true);
        binding.searchTabs.addTab(binding.searchTabs.newTab().setText(R.string.search_tab_tv_series));
        binding.searchTabs.addOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Position 1 is the TV series tab; any other position means movies.
                        selectedMediaType = tab.getPosition() == 1 ? "tv" : "movie";
                        Editable query = binding.searchInput.getText();
                        // Re-runs the current text at once so results match the new type.
                        scheduleSearch(query == null ? "" : query.toString(), true);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {}

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {}
                });
    }

    private void applyTypography() {
        binding.searchTitle.setTypeface(
                ResourcesCompat.getFont(requireContext(), R.font.euclid_circular_a_bold),
                Typeface.NORMAL);
        binding.searchInput.setTypeface(
                ResourcesCompat.getFont(requireContext(), R.font.euclid_circular_a_regular),
                Typeface.NORMAL);
    }

    private TextWatcher queryWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(
                    CharSequence sequence, int start, int before, int count) {
                scheduleSearch(sequence.toString(), false);
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        };
    }

    private void scheduleSearch(String rawQuery, boolean immediately) {
        String trimmed = rawQuery.trim();
        // The generation is bumped before the empty check, so clearing the field also turns any
        // in-flight response stale.
        int generation = ++requestGeneration;
        if (pendingSearch != null) {
            searchHandler.removeCallbacks(pendingSearch);
        }
        // Old results are cleared at once, so results from an earlier query never stay beside new
        // text.
        adapter.submitList(Collections.emptyList());
        if (trimmed.isEmpty()) {
            showMessage(R.string.search_start_typing);
            return;
        }
        binding.searchStatus.setVisibility(View.GONE);
        binding.searchResults.setVisibility(View.GONE);
        binding.searchProgress.setVisibility(View.VISIBLE);
        // The runnable captures the trimmed text and generation, but performSearch reads
        // selectedMediaType when it runs.
        pendingSearch = () -> performSearch(trimmed, generation);
        searchHandler.postDelayed(pendingSearch, immediately ? 0L : SEARCH_DELAY_MILLIS);
    }

    private void performSearch(String query, int generation) {
        repository.searchMedia(
                query,
                selectedMediaType,
                new TmdbRepository.ResultCallback<List<MediaItem>>() {
                    @Override
                    public void onSuccess(List<MediaItem> result) {
                        // Stale responses and responses arriving after the view is gone end here
                        // without touching views.
                        if (!isCurrent(generation)) {
                            return;
                        }
                        binding.searchProgress.setVisibility(View.GONE);
                        if (result.isEmpty()) {
                            showMessage(R.string.search_no_results);
                        } else {
                            adapter.submitList(result);
                            binding.searchResults.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Exception exception) {
                        if (!isCurrent(generation)) {
                            return;
                        }
                        showMessage(R.string.search_error);
                    }
                });
    }

    private RecyclerView.ItemDecoration cardSpacing(GridLayoutManager manager) {
        // Cards are taken as 160 dp wide; offsets centre each one in its column.
        int cardWidth = dp(160);
        int bottom = dp(14);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(
                    @NonNull Rect outRect,
                    @NonNull View view,
                    @NonNull RecyclerView parent,
                    @NonNull RecyclerView.State state) {
                int columns = manager.getSpanCount();
                // Unlike the padding-aware width elsewhere, this divides the full RecyclerView
                // width: at 1920 px wide with 6 columns each column is 320 px, so a 320 px card
                // (160 dp at density 2) gets no side offset.
                int columnWidth = parent.getWidth() / columns;
                int horizontal = Math.max(0, (columnWidth - cardWidth) / 2);
                outRect.left = horizontal;
                outRect.right = horizontal;
                outRect.bottom = bottom;
            }
        };
    }

    private void showMessage(int messageResId) {
        binding.searchProgress.setVisibility(View.GONE);
        binding.searchResults.setVisibility(View.GONE);
        binding.searchStatus.setText(messageResId);
        binding.searchStatus.setVisibility(View.VISIBLE);
    }

    private void openDetails(MediaItem mediaItem) {
        startActivity(MediaDetailActivity.createIntent(requireContext(), mediaItem));
    }

    private int spanCount() {
        // Leaves 180 dp of width aside and fits 190 dp columns in the rest, with at least 5; at
        // density 2 on 1920 px, (1920 - 360) / 380 = 4, raised to 5.
        int available = getResources().getDisplayMetrics().widthPixels - dp(180);
        return Math.max(5, available / dp(190));
    }

    private int dp(int value) {
        // Converts dp to pixels using the display density, rounded to the nearest pixel.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private Locale getAppLocale() {
        Locale locale =
                ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
        // Falls back to the default locale when the configuration has no first locale.
        return locale != null ? locale : Locale.getDefault();
    }

    private boolean isCurrent(int generation) {
        // A null binding means the view is destroyed, so no callback is current after that.
        return binding != null && generation == requestGeneration;
    }

    @Override
    public void onDestroyView() {
        // Makes every in-flight callback stale before the views are released.
        requestGeneration++;
        if (pendingSearch != null) {
            searchHandler.removeCallbacks(pendingSearch);
        }
        if (repository != null) {
            repository.shutdown();
            repository = null;
        }
        // With binding null, isCurrent returns false, so late responses leave the released views
        // alone.
        binding = null;
        super.onDestroyView();
    }
}
