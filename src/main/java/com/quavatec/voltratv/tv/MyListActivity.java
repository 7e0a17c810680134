/*
 * Shows the user's saved watchlist split into Movies, TV and Anime tabs, reloading it every time
 * the screen resumes. loadMyList fills an insertion-ordered map from WatchlistStore and draws the
 * selected tab right away. It then asks the repository to refresh each saved non-anime title and
 * to resolve legacy references, which migrateees into the store. Async replies carry the
 * generation they were started with and are ignored once a newer load or onDestroy has raised
 * requestGeneration. renderSelectedTab filters the map by the media type of the selected tab.
 */
package com.quavatec.voltratv.tv;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.ConfigurationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.tabs.TabLayout;
import com.quavatec.voltratv.tv.databinding.ActivityMyListBinding;
import com.quavatec.voltratv.tv.movies.MediaDetails;
import com.quavatec.voltratv.tv.movies.MediaItem;
import com.quavatec.voltratv.tv.movies.MyListAdapter;
import com.quavatec.voltratv.tv.movies.TmdbRepository;
import com.quavatec.voltratv.tv.movies.WatchlistStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MyListActivity extends AppCompatActivity {

    private ActivityMyListBinding binding;
    /**
     * Keyed by WatchlistStore.key(media type, id); replacing an existing key keeps its position,
     * so refreshed titles do not reorder the list.
     */
    private final Map<String, MediaItem> savedItems = new LinkedHashMap<>();
    private MyListAdapter adapter;
    private TmdbRepository repository;
    /**
     * Starts at 0, matching the Movies tab, which is added as selected.
     */
    private int selectedTab;
    /**
     * Legacy references still awaiting a reply; while above zero and nothing is saved, the
     * progress bar shows.
     */
    private int pendingMigrations;
    private int requestGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMyListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        repository = new TmdbRepository(getAppLocale());
        adapter = new MyListAdapter(this::openDetails);
        binding.myListResults.setLayoutManager(new LinearLayoutManager(this));
        binding.myListResults.setAdapter(adapter);
        binding.myListBack.setOnClickListener(clickedView -> finish());
        setupTabs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (binding != null) {
            // Reloading on every resume picks up watchlist changes made on other screens, such as
            // a details page.
            loadMyList();
        }
    }

    private void setupTabs() {
        // The first tab is selected before the listener is registered, so that selection does not
        // trigger renderSelectedTab; loadMyList in onResume draws it instead.
        binding.myListTabs.addTab(binding.myListTabs.newTab()
                .setText(R.string.wishlist_tab_movies), true);
        binding.myListTabs.addTab(binding.myListTabs.newTab().setText(R.string.wishlist_tab_tv));
        binding.myListTabs.addTab(binding.myListTabs.newTab().setText(R.string.wishlist_tab_anime));
        binding.myListTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                renderSelectedTab();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Required by the TabLayout listener contract.
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Required by the TabLayout listener contract.
            }
        });
    }

    private void loadMyList() {
        // Each load gets a new generation, so replies from an earlier resume cannot overwrite the
        // fresh map.
        requestGeneration++;
        int generation = requestGeneration;
        savedItems.clear();
        for (MediaItem item : WatchlistStore.getItems(this)) {
            savedItems.put(WatchlistStore.key(item.getMediaType(), item.getId()), item);
        }
        // Stored items are shown before any network reply, so the list appears at once from local
        // data.
        renderSelectedTab();
        refreshSavedTitles(generation);

        List<WatchlistStore.MediaReference> legacyItems = WatchlistStore.getLegacyItemsToMigrate(this);
        pendingMigrations = legacyItems.size();
        // The progress bar only appears when the screen would otherwise be empty while migrations
        // run.
        binding.myListProgress.setVisibility(
                pendingMigrations > 0 && savedItems.isEmpty() ? View.VISIBLE : View.GONE);
        for (WatchlistStore.MediaReference reference : legacyItems) {
            repository.loadDetails(reference.getMediaId(),
                    reference.getMediaType(), new TmdbRepository.ResultCallback<MediaDetails>() {
                        @Override
                        public void onSuccess(MediaDetails details) {
                            if (!isCurrent(generation)) return;
                            MediaItem item = details.getMedia();
                            // Saves the resolved title in the current store format before adding
                            // it to the on-screen map.
                            WatchlistStore.setWatchlisted(MyListActivity.this, item, true);
                            savedItems.put(WatchlistStore.key(item.getMediaType(), item.getId()), item);
                            finishMigration();
                        }

                        @Override
                        public void onError(Exception exception) {
                            // A failed lookup still counts as finished, so the progress bar cannot
                            // stay up forever.
                            if (isCurrent(generation)) finishMigration();
                        }
                    });
        }
    }


    private void refreshSavedTitles(int generation) {
        // Walks a copy of the values, because the callbacks put into savedItems.
        for (MediaItem item : new ArrayList<>(savedItems.values())) {
            // Anime entries are not looked up here and keep their stored data.
            if ("anime".equals(item.getMediaType())) continue;
            repository.loadDetails(item.getId(), item.getMediaType(), new TmdbRepository.ResultCallback<MediaDetails>() {
                @Override
                public void onSuccess(MediaDetails details) {
                    if (!isCurrent(generation)) return;
                    MediaItem refreshed = details.getMedia();
                    // The reply is stored under the key built from the returned title; when it
                    // matches the saved key, the entry is replaced in place.
                    savedItems.put(WatchlistStore.key(refreshed.getMediaType(), refreshed.getId()), refreshed);
                    renderSelectedTab();
                }

                @Override
                public void onError(Exception exception) {
                    // Keep older saved metadata available when a background refresh does not complete.
                }
            });
        }
    }

    private void finishMigration() {
        // Clamped at zero so extra replies cannot drive the count negative.
        pendingMigrations = Math.max(0, pendingMigrations - 1);
        binding.myListProgress.setVisibility(
                pendingMigrations > 0 && savedItems.isEmpty() ? View.VISIBLE : View.GONE);
        renderSelectedTab();
    }

    private void renderSelectedTab() {
        if (binding == null || adapter == null) return;
        List<MediaItem> visibleItems = new ArrayList<>();
        // Maps tab 0, 1 and 2 to movie, tv and anime; any other index gives an empty type, which
        // yields an empty list and shows the status message.
        String selectedMediaType = selectedTab == 0
                ? "movie"
                : selectedTab == 1
                    ? "tv"
                    : selectedTab == 2
                        ? "anime"
                : "";
        if (!selectedMediaType.isEmpty()) {
            for (MediaItem item : savedItems.values()) {
                if (selectedMediaType.equals(item.getMediaType())) {
                    visibleItems.add(item);
                }
            }
        }
        adapter.submitList(visibleItems);
        // The list and the status message are never both visible: the status shows exactly when
        // the filtered list is empty.
        binding.myListResults.setVisibility(visibleItems.isEmpty() ? View.GONE : View.VISIBLE);
        binding.myListStatus.setVisibility(visibleItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openDetails(MediaItem item) {
        // Anime titles with a content id open the anime details screen; every other item,
        // including anime with an empty id, opens the generic media details.
        if ("anime".equals(item.getMediaType()) && !item.getContentId().isEmpty()) {
            startActivity(AnimeDetailsActivity.createIntent(this, item.getContentId()));
        } else {
            startActivity(MediaDetailActivity.createIntent(this, item));
        }
    }

    private Locale getAppLocale() {
        return ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0) != null
                ? ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0)
                : Locale.getDefault();
    }

    private boolean isCurrent(int generation) {
        return binding != null && generation == requestGeneration;
    }

    @Override
    protected void onDestroy() {
        // Raising the generation before dropping the binding makes isCurrent reject any reply that
        // arrives after destruction.
        requestGeneration++;
        if (repository != null) {
            repository.shutdown();
            repository = null;
        }
        binding = null;
        super.onDestroy();
    }
}
