/*
 * Drives an anime search screen: typed text is debounced and sent to AnimeRepository.searchPage,
 * and results fill a three-column grid that loads more pages as the user scrolls near its end.
 * scheduleSearch resets paging state and bumps requestGeneration on every query change, while
 * performSearch issues one page request at a time, guarded by the loading flag. Each callback
 * compares its captured generation with requestGeneration, so replies for superseded queries, or
 * replies that arrive after onDestroy, are dropped. Tapping a result opens AnimeDetailsActivity
 * for that item's slug.
 */
package com.lorlatia.voltratv;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.anime.AnimeAdapter;
import com.lorlatia.voltratv.anime.AnimeItem;
import com.lorlatia.voltratv.anime.AnimeRepository;
import com.lorlatia.voltratv.databinding.ActivityMovieSearchBinding;

public final class AnimeSearchActivity extends AppCompatActivity {
    /**
     * Debounce window: each edit restarts this countdown, so a search fires only after 400 ms
     * without further typing, while the keyboard search action uses no delay.
     */
    private static final long SEARCH_DELAY_MS = 400L;

    /**
     * Bound to the main looper so delayed searches run on the UI thread, where they touch views
     * and the shared paging fields.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ActivityMovieSearchBinding binding;
    private AnimeRepository repository;
    private AnimeAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Trimmed query that the paging state belongs to; performSearch refuses any request whose
     * query no longer matches it.
     */
    private String currentQuery = "";
    private Runnable pendingSearch;
    /**
     * Incremented on each query change and in onDestroy; callbacks carry the value they started
     * with and are ignored once it has moved on.
     */
    private int requestGeneration;
    /**
     * Last page number the repository reported; 0 means nothing has loaded yet for the current
     * query.
     */
    private int currentPage;
    private boolean hasNextPage;
    /**
     * True while a page request is in flight, which prevents overlapping requests for the same
     * query.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMovieSearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        repository = new AnimeRepository(this);
        adapter = new AnimeAdapter(this::openDetails, true);
        // The tab strip in this layout is not used on this screen, so it is hidden.
        binding.searchTabs.setVisibility(View.GONE);
        binding.searchInput.setHint(R.string.anime_search_hint);
        layoutManager = new GridLayoutManager(this, 3);
        binding.searchResults.setLayoutManager(layoutManager);
        binding.searchResults.setAdapter(adapter);
        // Item animations are off, so appended pages and cleared results change without animation.
        binding.searchResults.setItemAnimator(null);
        binding.searchResults.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page only on a downward scroll, with no request in flight and
                // more pages available, once the last visible position is within 8 of the end. For
                // example, with 30 items, reaching position 22 requests page currentPage + 1.
                if (dy <= 0 || loading || !hasNextPage
                        || layoutManager.findLastVisibleItemPosition()
                        < adapter.getItemCount() - 8) return;
                // Passes the live query and generation so that performSearch and the callback
                // treat this request as current.
                performSearch(currentQuery, requestGeneration, currentPage + 1);
            }
        });
        binding.searchBack.setOnClickListener(view -> finish());
        binding.searchInput.addTextChangedListener(queryWatcher());
        binding.searchInput.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
            // The keyboard search key bypasses the debounce by scheduling with zero delay.
            scheduleSearch(binding.searchInput.getText().toString(), true);
            return true;
        });
        showMessage(R.string.search_start_typing);
        binding.searchInput.requestFocus();
        // Deferred with post so the keyboard request runs after the current setup pass rather than
        // during onCreate.
        binding.searchInput.post(() -> {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (manager != null) manager.showSoftInput(binding.searchInput, InputMethodManager.SHOW_IMPLICIT);
        });
    }

    private TextWatcher queryWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit schedules a debounced search, so rapid typing keeps cancelling the
                // previous one.
                scheduleSearch(s.toString(), false);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        };
    }

    /**
     * Resets results and paging for a new query. Queries shorter than 2 characters only show the
     * prompt; longer ones show progress and post a first-page search after the delay. The
     * generation is bumped first so that any in-flight reply for the old query is discarded.
     */
    private void scheduleSearch(String rawQuery, boolean immediate) {
        String query = rawQuery.trim();
        int generation = ++requestGeneration;
        // Drops a search that is still waiting, so only the latest text runs.
        if (pendingSearch != null) handler.removeCallbacks(pendingSearch);
        adapter.clear();
        currentPage = 0;
        hasNextPage = false;
        // Cleared so a request left over from the previous query cannot block performSearch; that
        // request's reply is ignored because its generation is stale.
        loading = false;
        currentQuery = query;
        // For example, "a", or " b " (which trims to one character), only shows the start-typing
        // message.
        if (query.length() < 2) {
            showMessage(R.string.search_start_typing);
            return;
        }

        binding.searchStatus.setVisibility(View.GONE);
        binding.searchResults.setVisibility(View.GONE);
        binding.searchProgress.setVisibility(View.VISIBLE);
        // Captures query and generation now, so the runnable searches exactly this text.
        pendingSearch = () -> performSearch(query, generation, 1);
        handler.postDelayed(pendingSearch, immediate ? 0L : SEARCH_DELAY_MS);
    }

    private void performSearch(String query, int generation, int page) {
        // Stops overlapping page loads, and stops a search whose query has changed since it was
        // scheduled.
        if (loading || !query.equals(currentQuery)) return;
        loading = true;
        repository.searchPage(query, page, new AnimeRepository.ResultCallback<AnimeRepository.AnimePage>() {
            @Override
            public void onSuccess(AnimeRepository.AnimePage result) {
                // Stale reply: the query changed or the activity was destroyed.
                if (!isCurrent(generation)) return;
                loading = false;
                binding.searchProgress.setVisibility(View.GONE);
                // The page number comes from the response, so the next scroll asks for the page
                // after the one actually returned.
                currentPage = result.getPage();
                hasNextPage = result.hasNextPage();
                // An empty first page shows the no-results message; an empty later page leaves the
                // existing results as they are.
                if (result.getItems().isEmpty() && adapter.getItemCount() == 0) {
                    showMessage(R.string.search_no_results);
                    return;
                }
                adapter.append(result.getItems());
                binding.searchResults.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Exception error) {
                if (!isCurrent(generation)) return;
                loading = false;
                hasNextPage = false;
                // A failure on a later page keeps the results already shown, and setting
                // hasNextPage to false stops further scroll-triggered loads for this query.
                if (adapter.getItemCount() == 0) showMessage(R.string.search_error);
            }
        });
    }

    private void showMessage(int message) {
        binding.searchProgress.setVisibility(View.GONE);
        binding.searchResults.setVisibility(View.GONE);
        binding.searchStatus.setText(message);
        binding.searchStatus.setVisibility(View.VISIBLE);
    }

    private void openDetails(AnimeItem item) {
        startActivity(AnimeDetailsActivity.createIntent(this, item.getSlug()));
    }

    private boolean isCurrent(int generation) {
        // binding is null after onDestroy, so this also rejects callbacks that land after
        // teardown.
        return binding != null && generation == requestGeneration;
    }

    @Override
    protected void onDestroy() {
        // Invalidates every outstanding callback before the binding is cleared.
        requestGeneration++;
        if (pendingSearch != null) handler.removeCallbacks(pendingSearch);
        if (repository != null) repository.shutdown();
        repository = null;
        binding = null;
        super.onDestroy();
    }
}
