/*
 * Shows a paged three-column grid of movies or TV shows loaded through TmdbRepository, or one
 * actor's credits when started with a person ID. The two static factories build the Intent, and
 * onCreate reads its extras, wires the list, then starts the first load. Every fetch goes through
 * loadNextPage, whether it comes from the scroll listener, the retry buttons or its own empty-page
 * callback. The loading and loadMoreFailed flags keep at most one request in flight and stop
 * automatic paging after a failure. Callbacks check binding, so results that arrive after
 * onDestroy are dropped.
 */
package com.lorlatia.voltratv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.os.ConfigurationCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.databinding.ActivityViewAllMediaBinding;
import com.lorlatia.voltratv.movies.ActorItem;
import com.lorlatia.voltratv.movies.MediaItem;
import com.lorlatia.voltratv.movies.MediaPage;
import com.lorlatia.voltratv.movies.SearchResultsAdapter;
import com.lorlatia.voltratv.movies.TmdbRepository;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ViewAllMediaActivity extends AppCompatActivity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_PATH = "path";
    private static final String EXTRA_MEDIA_TYPE = "media_type";
    private static final String EXTRA_PARAMETERS = "parameters";
    private static final String EXTRA_PERSON_ID = "person_id";
    /**
     * A load starts once the last visible item is within this many items of the end; with three
     * columns that is two rows.
     */
    private static final int LOAD_MORE_THRESHOLD = 6;
    /**
     * Upper bound applied to the reported page count, so paging stops at page 500 even if a
     * response reports more.
     */
    private static final int TMDB_MAX_PAGE = 500;

    private ActivityViewAllMediaBinding binding;
    private TmdbRepository repository;
    private SearchResultsAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * A value above zero switches the screen to person-credits mode; it is 0 when the extra is
     * absent.
     */
    private int personId;
    private String path;
    private String mediaType;
    /**
     * Extra query parameters handed to loadMediaPage; empty unless the intent carried a parameters
     * bundle.
     */
    private Map<String, String> parameters = Collections.emptyMap();
    /**
     * Last page applied from a response; it is 0 before the first success, so the first request
     * asks for page 1.
     */
    private int currentPage;
    /**
     * Starts at 1 so the first load passes the guard; each successful page replaces it with the
     * capped total.
     */
    private int totalPages = 1;
    /**
     * True while a request is in flight; it blocks overlapping loads from scrolling and retries.
     */
    private boolean loading;
    /**
     * Set when a later page fails; it stops scroll-triggered loading until retryLoadMore clears
     * it.
     */
    private boolean loadMoreFailed;

    /**
     * Copies the map into a nested Bundle of strings because Intent extras can't hold a Map;
     * readArguments turns it back into a map. parameters must not be null.
     */
    public static Intent createIntent(
            Context context,
            String title,
            String path,
            String mediaType,
            Map<String, String> parameters
    ) {
        Intent intent = new Intent(context, ViewAllMediaActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_MEDIA_TYPE, mediaType);
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            extras.putString(parameter.getKey(), parameter.getValue());
        }
        intent.putExtra(EXTRA_PARAMETERS, extras);
        return intent;
    }

    /**
     * Person mode sets no path or media type, so readArguments falls back to its defaults, but the
     * positive personId sends loading to the credits call instead.
     */
    public static Intent createPersonIntent(Context context, ActorItem actor) {
        Intent intent = new Intent(context, ViewAllMediaActivity.class);
        intent.putExtra(EXTRA_TITLE, actor.getName());
        intent.putExtra(EXTRA_PERSON_ID, actor.getId());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityViewAllMediaBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Arguments are parsed before anything else, so the loadNextPage call at the end of
        // onCreate sees them.
        readArguments();

        repository = new TmdbRepository(this, getAppLocale());
        adapter = new SearchResultsAdapter(this::showSelectedResult, false);
        layoutManager = new GridLayoutManager(this, 3);
        binding.viewAllResults.setLayoutManager(layoutManager);
        binding.viewAllResults.setAdapter(adapter);
        binding.viewAllResults.addOnScrollListener(paginationListener());
        applyTypography();

        binding.viewAllTitle.setText(getIntent().getStringExtra(EXTRA_TITLE));
        binding.viewAllBack.setOnClickListener(view -> finish());
        binding.viewAllRetry.setOnClickListener(view -> retryInitialLoad());
        binding.viewAllMoreRetry.setOnClickListener(view -> retryLoadMore());
        // The adapter is still empty here, so this first load shows the full-screen spinner.
        loadNextPage();
    }

    private void readArguments() {
        personId = getIntent().getIntExtra(EXTRA_PERSON_ID, 0);
        path = getIntent().getStringExtra(EXTRA_PATH);
        mediaType = getIntent().getStringExtra(EXTRA_MEDIA_TYPE);
        Bundle extras = getIntent().getBundleExtra(EXTRA_PARAMETERS);
        if (extras != null) {
            Map<String, String> values = new LinkedHashMap<>();
            // Keys whose value isn't a String come back null from getString and are skipped.
            for (String key : extras.keySet()) {
                String value = extras.getString(key);
                if (value != null) {
                    values.put(key, value);
                }
            }
            parameters = values;
        }
        // Defaults: a missing path means the popular-movies list, and any media type other than tv
        // or movie becomes movie; for example, media_type "person" turns into "movie".
        if (path == null || path.isEmpty()) {
            path = "/movie/popular";
        }
        if (!"tv".equals(mediaType) && !"movie".equals(mediaType)) {
            mediaType = "movie";
        }
    }

    private void applyTypography() {
        Typeface bold = ResourcesCompat.getFont(this, R.font.euclid_circular_a_bold);
        Typeface regular = ResourcesCompat.getFont(this, R.font.euclid_circular_a_regular);
        Typeface button = ResourcesCompat.getFont(this, R.font.buttonfont);
        binding.viewAllTitle.setTypeface(bold, Typeface.NORMAL);
        binding.viewAllStatus.setTypeface(regular, Typeface.NORMAL);
        binding.viewAllRetry.setTypeface(button, Typeface.NORMAL);
        binding.viewAllMoreRetry.setTypeface(button, Typeface.NORMAL);
    }

    private RecyclerView.OnScrollListener paginationListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Ignores upward or purely horizontal scrolls (dy <= 0), a load in flight, a
                // failed load waiting for retry, and the last page.
                if (dy <= 0 || loading || loadMoreFailed || currentPage >= totalPages) {
                    return;
                }
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // Example: with 40 items loaded and a threshold of 6, a load starts once position
                // 34 is visible.
                if (lastVisiblePosition >= adapter.getItemCount() - LOAD_MORE_THRESHOLD) {
                    loadNextPage();
                }
            }
        };
    }

    private void loadNextPage() {
        // Skips the call while a request is in flight, after an unretried failure, or once the
        // last known page is loaded. While currentPage is 0 nothing has loaded yet, so the
        // page-count check is bypassed.
        if (loading || loadMoreFailed || currentPage > 0 && currentPage >= totalPages) {
            return;
        }
        loading = true;
        int requestedPage = currentPage + 1;
        // An empty adapter means nothing is on screen, so the full-screen spinner is used;
        // otherwise the footer spinner is.
        boolean initialLoad = adapter.getItemCount() == 0;
        // Hides any earlier message or footer retry before the new request starts.
        binding.viewAllStatusContainer.setVisibility(View.GONE);
        binding.viewAllMoreRetry.setVisibility(View.GONE);
        if (initialLoad) {
            binding.viewAllInitialProgress.setVisibility(View.VISIBLE);
        } else {
            binding.viewAllMoreProgress.setVisibility(View.VISIBLE);
        }

        // Credits arrive as one list, so the counters are pinned to page 1 of 1 and scrolling
        // never asks for more.
        if (personId > 0) {
            repository.loadPersonCredits(personId, new TmdbRepository.ResultCallback<List<MediaItem>>() {
                @Override
                public void onSuccess(List<MediaItem> results) {
                    // binding is null after onDestroy, so a late result is dropped.
                    if (binding == null) {
                        return;
                    }
                    loading = false;
                    binding.viewAllInitialProgress.setVisibility(View.GONE);
                    binding.viewAllMoreProgress.setVisibility(View.GONE);
                    currentPage = 1;
                    totalPages = 1;
                    adapter.submitList(results);
                    if (results.isEmpty()) {
                        showInitialMessage(R.string.view_all_empty, false);
                    } else {
                        binding.viewAllResults.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(Exception exception) {
                    if (binding == null) {
                        return;
                    }
                    loading = false;
                    binding.viewAllInitialProgress.setVisibility(View.GONE);
                    binding.viewAllMoreProgress.setVisibility(View.GONE);
                    showInitialMessage(R.string.view_all_load_error, true);
                }
            });
            return;
        }
        repository.loadMediaPage(path, mediaType, parameters, requestedPage,
                new TmdbRepository.ResultCallback<MediaPage>() {
                    @Override
                    public void onSuccess(MediaPage result) {
                        if (binding == null) {
                            return;
                        }
                        loading = false;
                        binding.viewAllInitialProgress.setVisibility(View.GONE);
                        binding.viewAllMoreProgress.setVisibility(View.GONE);
                        // The page number comes from the response, not from requestedPage.
                        currentPage = result.getPage();
                        totalPages = Math.min(TMDB_MAX_PAGE, result.getTotalPages());
                        // The first page replaces the list and later pages are appended.
                        if (adapter.getItemCount() == 0) {
                            adapter.submitList(result.getItems());
                        } else {
                            adapter.appendList(result.getItems());
                        }

                        // An empty page that isn't the last is skipped by requesting the next one
                        // at once. loading is already false, so the guard lets it through; for
                        // example, an empty page 3 of 10 leads straight to page 4.
                        if (result.getItems().isEmpty() && currentPage < totalPages) {
                            loadNextPage();
                            return;
                        }
                        // The grid is still empty only if every page loaded so far came back
                        // empty.
                        if (adapter.getItemCount() == 0) {
                            showInitialMessage(R.string.view_all_empty, false);
                        } else {
                            binding.viewAllResults.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Exception exception) {
                        if (binding == null) {
                            return;
                        }
                        loading = false;
                        binding.viewAllInitialProgress.setVisibility(View.GONE);
                        binding.viewAllMoreProgress.setVisibility(View.GONE);
                        // A failure with nothing shown becomes a full-screen error with retry. A
                        // failure on a later page keeps the list and shows the footer retry, and
                        // loadMoreFailed stops the scroll listener.
                        if (adapter.getItemCount() == 0) {
                            showInitialMessage(R.string.view_all_load_error, true);
                        } else {
                            loadMoreFailed = true;
                            binding.viewAllMoreRetry.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Resets paging to its starting state and empties the list, so the next load counts as initial
     * and requests page 1.
     */
    private void retryInitialLoad() {
        currentPage = 0;
        totalPages = 1;
        loadMoreFailed = false;
        adapter.submitList(Collections.emptyList());
        loadNextPage();
    }

    /**
     * Clears the failure flag and asks for currentPage + 1 again; pages already loaded stay.
     */
    private void retryLoadMore() {
        loadMoreFailed = false;
        loadNextPage();
    }

    /**
     * Hides the grid and shows the message, with the retry button only when showRetry is true.
     */
    private void showInitialMessage(int messageResource, boolean showRetry) {
        binding.viewAllResults.setVisibility(View.GONE);
        binding.viewAllStatus.setText(messageResource);
        binding.viewAllRetry.setVisibility(showRetry ? View.VISIBLE : View.GONE);
        binding.viewAllStatusContainer.setVisibility(View.VISIBLE);
    }

    private void showSelectedResult(MediaItem item) {
        startActivity(MediaDetailActivity.createIntent(this, item));
    }

    /**
     * Uses the first locale of the current configuration, or the JVM default if there is none.
     */
    private Locale getAppLocale() {
        Locale locale = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
        return locale == null ? Locale.getDefault() : locale;
    }

    /**
     * Shuts the repository down and nulls binding, so any callbacks still pending return early on
     * their null check.
     */
    @Override
    protected void onDestroy() {
        if (repository != null) {
            repository.shutdown();
            repository = null;
        }
        binding = null;
        super.onDestroy();
    }
}
