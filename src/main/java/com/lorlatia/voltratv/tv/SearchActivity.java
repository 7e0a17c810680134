/*
 * Runs a TV search screen where the user types with an on-screen keyboard grid and sees matching
 * titles in a poster grid. Each key edits the shared query builder, refreshes the shown text and
 * schedules a search on the main-thread handler, delayed while typing and immediate on SUBMIT.
 * Every scheduled search takes a new generation number, and repository callbacks drop any result
 * whose number is no longer current, so only the latest query reaches the views. Only SUBMIT asks
 * for focus to move to the first result once results load. onDestroy invalidates the generation,
 * cancels the queued search, shuts down the repository and stops and destroys searchExtractorWeb.
 */
package com.lorlatia.voltratv.tv;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.ConfigurationCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.MediaDetailActivity;
import com.lorlatia.voltratv.tv.databinding.ActivitySearchBinding;
import com.lorlatia.voltratv.movies.MediaItem;
import com.lorlatia.voltratv.tv.movies.MediaPosterAdapter;
import com.lorlatia.voltratv.movies.TmdbRepository;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class SearchActivity extends AppCompatActivity {
    /**
     * Debounce delay for keyboard edits, so each further key press within 350 ms cancels and
     * replaces the queued search; SUBMIT posts with no delay.
     */
    private static final long SEARCH_DELAY_MILLIS = 350L;
    private static final int KEYBOARD_COLUMNS = 6;
    private static final int RESULT_COLUMNS = 4;

    /**
     * Bound to the main looper, so queued searches and their view updates run on the UI thread.
     */
    private final Handler searchHandler = new Handler(Looper.getMainLooper());
    /**
     * The query as built from keyboard keys; only onKeyboardKey changes it, and searches use a
     * trimmed copy.
     */
    private final StringBuilder query = new StringBuilder();
    private ActivitySearchBinding binding;
    private TmdbRepository repository;
    private MediaPosterAdapter adapter;
    private Runnable pendingSearch;
    /**
     * Bumped by every scheduleSearch call and by onDestroy; a callback compares the value it
     * captured against this to tell whether it is still current.
     */
    private int requestGeneration;
    /**
     * Set only by SUBMIT, cleared by any later edit and after focus has moved once.
     */
    private boolean focusResultsWhenLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        repository = new TmdbRepository(this, getAppLocale());
        int resultWidth = searchCardWidthDp();
        // Keeps a 160:234 poster ratio; for example a 140 dp width gives 140 * 234 / 160 = 204.75,
        // rounded to 205 dp.
        int resultHeight = Math.round(resultWidth * 234f / 160f);
        adapter =
                new MediaPosterAdapter(
                        this::openDetails, resultWidth, resultHeight);
        GridLayoutManager resultsLayoutManager =
                new GridLayoutManager(this, RESULT_COLUMNS);
        binding.searchResults.setLayoutManager(resultsLayoutManager);
        binding.searchResults.setAdapter(adapter);
        binding.searchResults.setItemAnimator(null);
        binding.searchResults.addItemDecoration(
                cardSpacing(resultsLayoutManager, resultWidth));

        TvKeyboardAdapter keyboardAdapter = new TvKeyboardAdapter(this, this::onKeyboardKey);
        GridLayoutManager keyboardLayoutManager = new GridLayoutManager(this, KEYBOARD_COLUMNS);
        // Lets each key take the span count its adapter reports, out of the 6 keyboard columns, so
        // wider keys can fill several cells.
        keyboardLayoutManager.setSpanSizeLookup(
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return keyboardAdapter.getSpanSize(position);
                    }
                });
        binding.searchKeyboard.setLayoutManager(keyboardLayoutManager);
        binding.searchKeyboard.setAdapter(keyboardAdapter);
        binding.searchKeyboard.setItemAnimator(null);

        binding.searchBack.setOnClickListener(view -> finish());
        updateQueryDisplay();
        showMessage(R.string.search_start_typing);
        binding.searchBack.requestFocus();
    }

    private void onKeyboardKey(TvKeyboardAdapter.Action action, String value) {
        switch (action) {
            case CHARACTER:
            case SPACE:
                query.append(value);
                updateQueryAndSearch(false);
                break;
            case DELETE:
                // Delete on an empty query does nothing and schedules no search, so the current
                // message or results stay.
                if (query.length() > 0) {
                    query.deleteCharAt(query.length() - 1);
                    updateQueryAndSearch(false);
                }
                break;
            case CLEAR:
                query.setLength(0);
                updateQueryAndSearch(false);
                break;
            case SUBMIT:
                // The query text is unchanged here, so the display is not refreshed; the flag
                // makes the coming results take focus.
                focusResultsWhenLoaded = true;
                scheduleSearch(query.toString(), true);
                break;
            default:
                break;
        }
    }

    private void updateQueryAndSearch(boolean immediately) {
        // Any edit cancels a focus request left by an earlier SUBMIT, so results from typing never
        // pull focus away from the keyboard.
        focusResultsWhenLoaded = false;
        updateQueryDisplay();
        scheduleSearch(query.toString(), immediately);
    }

    private void updateQueryDisplay() {
        binding.searchQuery.setText(query.toString());
    }

    private void scheduleSearch(String rawQuery, boolean immediately) {
        String trimmed = rawQuery.trim();
        // The generation is bumped before the empty check, so clearing the query also turns any
        // in-flight response stale.
        int generation = ++requestGeneration;
        if (pendingSearch != null) {
            searchHandler.removeCallbacks(pendingSearch);
        }
        // Old results are cleared at once, so results from a previous query are never shown beside
        // the new text.
        adapter.submitList(Collections.emptyList());
        if (trimmed.isEmpty()) {
            showMessage(R.string.search_start_typing);
            return;
        }
        binding.searchStatus.setVisibility(View.GONE);
        binding.searchResults.setVisibility(View.GONE);
        binding.searchProgress.setVisibility(View.VISIBLE);
        // The runnable captures the trimmed text and generation at scheduling time, not when it
        // runs.
        pendingSearch = () -> performSearch(trimmed, generation);
        searchHandler.postDelayed(pendingSearch, immediately ? 0L : SEARCH_DELAY_MILLIS);
    }

    private void performSearch(String searchQuery, int generation) {
        repository.searchMixedMedia(
                searchQuery,
                new TmdbRepository.ResultCallback<List<MediaItem>>() {
                    @Override
                    public void onSuccess(List<MediaItem> items) {
                        // Stale responses and responses arriving after destroy end here without
                        // touching the views.
                        if (!isCurrent(generation)) {
                            return;
                        }
                        binding.searchProgress.setVisibility(View.GONE);
                        if (items.isEmpty()) {
                            showMessage(R.string.search_no_results);
                        } else {
                            adapter.submitList(items);
                            binding.searchResults.setVisibility(View.VISIBLE);
                            if (focusResultsWhenLoaded) {
                                focusResultsWhenLoaded = false;
                                focusFirstResult();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception error) {
                        if (isCurrent(generation)) {
                            showMessage(R.string.search_error);
                        }
                    }
                });
    }

    private void focusFirstResult() {
        // Posted so it runs after the RecyclerView has laid out the newly submitted items; binding
        // is rechecked because the activity may be destroyed by then.
        binding.searchResults.post(
                () -> {
                    if (binding != null && binding.searchResults.getChildCount() > 0) {
                        binding.searchResults.getChildAt(0).requestFocus();
                    }
                });
    }

    private RecyclerView.ItemDecoration cardSpacing(
            GridLayoutManager manager,
            int cardWidthDp) {
        int cardWidth = dp(cardWidthDp);
        int bottom = dp(14);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(
                    Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int columns = manager.getSpanCount();
                // Centres each card in its column: with 1200 px of content width and 4 columns,
                // each column is 300 px, so a 280 px card gets 10 px on each side; a card wider
                // than its column gets no side offset.
                int columnWidth =
                        Math.max(1, (parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight()) / columns);
                int horizontal = Math.max(0, (columnWidth - cardWidth) / 2);
                outRect.left = horizontal;
                outRect.right = horizontal;
                outRect.bottom = bottom;
            }
        };
    }

    private int searchCardWidthDp() {
        float density = getResources().getDisplayMetrics().density;
        int screenWidthDp = Math.round(getResources().getDisplayMetrics().widthPixels / density);
        // Takes 382 dp off the screen width, splits the rest into 4 columns, leaves 16 dp per
        // column and clamps the result to 48..140 dp; a 960 dp screen gives 578 / 4 = 144, then
        // 128 dp.
        int columnWidth = Math.max(1, (screenWidthDp - 382) / RESULT_COLUMNS);
        return Math.max(48, Math.min(140, columnWidth - 16));
    }

    private void showMessage(int message) {
        binding.searchProgress.setVisibility(View.GONE);
        binding.searchResults.setVisibility(View.GONE);
        binding.searchStatus.setText(message);
        binding.searchStatus.setVisibility(View.VISIBLE);
    }

    private void openDetails(MediaItem mediaItem) {
        startActivity(MediaDetailActivity.createIntent(this, mediaItem));
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private Locale getAppLocale() {
        Locale locale =
                ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
        // Falls back to the default locale when the configuration has no first locale.
        return locale != null ? locale : Locale.getDefault();
    }

    private boolean isCurrent(int generation) {
        // A null binding means the activity is destroyed, so no callback is current after that.
        return binding != null && generation == requestGeneration;
    }

    @Override
    protected void onDestroy() {
        // Makes every in-flight callback stale before the views go away.
        requestGeneration++;
        if (pendingSearch != null) {
            searchHandler.removeCallbacks(pendingSearch);
        }
        if (repository != null) {
            repository.shutdown();
        }
        repository = null;
        if (binding != null) {
            binding.searchExtractorWeb.stopLoading();
            binding.searchExtractorWeb.destroy();
        }
        // With binding null, isCurrent returns false and a queued focus post does nothing.
        binding = null;
        super.onDestroy();
    }
}
