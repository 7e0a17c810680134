/*
 * Shows a paged three-column grid of anime for one section passed in the launching Intent, falling
 * back to "trending" when none is given. loadNextPage asks AnimeRepository.loadSectionPage for the
 * page after currentPage, and the scroll listener calls it again near the end of the grid. The
 * loading, loadMoreFailed and hasNextPage flags together decide whether another request may start.
 * A failure on the first page shows a full-screen message with a retry that resets paging, while a
 * failure on a later page shows a smaller retry that resumes from the same page.
 */
package com.lorlatia.voltratv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.anime.AnimeAdapter;
import com.lorlatia.voltratv.anime.AnimeItem;
import com.lorlatia.voltratv.anime.AnimeRepository;
import com.lorlatia.voltratv.databinding.ActivityViewAllMediaBinding;

public final class AnimeViewAllActivity extends AppCompatActivity {
    private static final String EXTRA_TITLE = "anime_view_all_title";
    private static final String EXTRA_SECTION = "anime_view_all_section";
    /**
     * Loading starts when the last visible item is within this many positions of the end.
     */
    private static final int LOAD_MORE_THRESHOLD = 8;

    private ActivityViewAllMediaBinding binding;
    private AnimeRepository repository;
    private AnimeAdapter adapter;
    private GridLayoutManager layoutManager;
    private String section;
    private int currentPage;
    private boolean loading;
    /**
     * Set after a later-page failure; it blocks automatic loads until the user taps the load-more
     * retry.
     */
    private boolean loadMoreFailed;
    /**
     * Starts as true so the very first loadNextPage call is allowed.
     */
    private boolean hasNextPage = true;

    /**
     * Builds the launch Intent: title is shown in the header, and section selects what the
     * repository loads.
     */
    public static Intent createIntent(Context context, String title, String section) {
        return new Intent(context, AnimeViewAllActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_SECTION, section);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityViewAllMediaBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        section = getIntent().getStringExtra(EXTRA_SECTION);
        if (section == null) section = "trending";
        repository = new AnimeRepository(this);
        adapter = new AnimeAdapter(this::openDetails, true);
        layoutManager = new GridLayoutManager(this, spanCount());
        binding.viewAllResults.setLayoutManager(layoutManager);
        binding.viewAllResults.setAdapter(adapter);
        binding.viewAllResults.setItemAnimator(null);
        binding.viewAllResults.addOnScrollListener(paginationListener());
        applyTypography();
        binding.viewAllTitle.setText(getIntent().getStringExtra(EXTRA_TITLE));
        binding.viewAllBack.setOnClickListener(view -> finish());
        binding.viewAllRetry.setOnClickListener(view -> retryInitialLoad());
        binding.viewAllMoreRetry.setOnClickListener(view -> retryLoadMore());
        // Initial load: currentPage is 0, so page 1 is requested.
        loadNextPage();
    }

    private void applyTypography() {
        Typeface title = ResourcesCompat.getFont(this, R.font.euclid_circular_a_bold);
        Typeface body = ResourcesCompat.getFont(this, R.font.euclid_circular_a_regular);
        Typeface button = ResourcesCompat.getFont(this, R.font.buttonfont);
        binding.viewAllTitle.setTypeface(title, Typeface.BOLD);
        binding.viewAllStatus.setTypeface(body, Typeface.NORMAL);
        binding.viewAllRetry.setTypeface(button, Typeface.NORMAL);
        binding.viewAllMoreRetry.setTypeface(button, Typeface.NORMAL);
    }

    private int spanCount() {
        return 3;
    }

    private RecyclerView.OnScrollListener paginationListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Applies the same gate as loadNextPage plus a downward-scroll check and the end
                // threshold. For example, with 40 items, a last visible position of 32 triggers a
                // load.
                if (dy <= 0 || loading || loadMoreFailed || !hasNextPage
                        || layoutManager.findLastVisibleItemPosition()
                        < adapter.getItemCount() - LOAD_MORE_THRESHOLD) return;
                loadNextPage();
            }
        };
    }

    /**
     * Requests page currentPage + 1, showing the full-screen spinner when the grid is empty and
     * the small footer spinner otherwise.
     */
    private void loadNextPage() {
        if (loading || loadMoreFailed || !hasNextPage) return;
        loading = true;
        int requestedPage = currentPage + 1;
        // Decided before the request so the matching spinner is shown; the callbacks check the
        // item count again themselves.
        boolean initialLoad = adapter.getItemCount() == 0;
        binding.viewAllStatusContainer.setVisibility(View.GONE);
        binding.viewAllMoreRetry.setVisibility(View.GONE);
        if (initialLoad) {
            binding.viewAllInitialProgress.setVisibility(View.VISIBLE);
        } else {
            binding.viewAllMoreProgress.setVisibility(View.VISIBLE);
        }
        repository.loadSectionPage(section, requestedPage,
                new AnimeRepository.ResultCallback<AnimeRepository.AnimePage>() {
                    @Override
                    public void onSuccess(AnimeRepository.AnimePage page) {
                        // The activity was destroyed while the request was in flight.
                        if (binding == null) return;
                        loading = false;
                        hideProgress();
                        // Takes the page number from the response rather than from requestedPage.
                        currentPage = page.getPage();
                        hasNextPage = page.hasNextPage();
                        adapter.append(page.getItems());
                        // An empty page that still reports more pages is skipped by fetching the
                        // next one straight away, up to page 100, so the grid does not wait for a
                        // scroll that cannot happen. For example, an empty page 3 with hasNextPage
                        // set requests page 4 immediately.
                        if (page.getItems().isEmpty() && hasNextPage && currentPage < 100) {
                            loadNextPage();
                        } else if (adapter.getItemCount() == 0) {
                            showInitialMessage(R.string.view_all_empty, false);
                        } else {
                            binding.viewAllResults.setVisibility(View.VISIBLE);
                            onFirstPageShown();
                        }
                    }

                    @Override
                    public void onError(Exception error) {
                        if (binding == null) return;
                        loading = false;
                        hideProgress();
                        // With no items, the failure is shown full screen with a retry; otherwise
                        // the results stay and the footer retry appears.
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
     * Restores the starting state, including hasNextPage, so loadNextPage requests page 1 again.
     */
    private void retryInitialLoad() {
        currentPage = 0;
        hasNextPage = true;
        loadMoreFailed = false;
        adapter.clear();
        loadNextPage();
    }

    /**
     * Clears only the failure flag and leaves currentPage unchanged, so the page that failed is
     * requested again.
     */
    private void retryLoadMore() {
        loadMoreFailed = false;
        loadNextPage();
    }

    private void hideProgress() {
        binding.viewAllInitialProgress.setVisibility(View.GONE);
        binding.viewAllMoreProgress.setVisibility(View.GONE);
    }

    /**
     * retry decides whether the full-screen retry button is offered; the empty-section message
     * passes false, which hides it.
     */
    private void showInitialMessage(int message, boolean retry) {
        binding.viewAllResults.setVisibility(View.GONE);
        binding.viewAllStatus.setText(message);
        binding.viewAllRetry.setVisibility(retry ? View.VISIBLE : View.GONE);
        binding.viewAllStatusContainer.setVisibility(View.VISIBLE);
    }

    private void onFirstPageShown() {
    }

    private void openDetails(AnimeItem item) {
        startActivity(AnimeDetailsActivity.createIntent(this, item.getSlug()));
    }

    @Override
    protected void onDestroy() {
        // Late callbacks see a null binding and return without touching views.
        if (repository != null) repository.shutdown();
        repository = null;
        binding = null;
        super.onDestroy();
    }
}
