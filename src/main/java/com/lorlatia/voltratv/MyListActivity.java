/*
 * Shows the user's saved titles and favourite channels in one list under four tabs: three filter
 * watchlist items by media type, and the fourth swaps in a channel adapter. Each resume rebuilds
 * the saved map from WatchlistStore and reloads the enabled favourite channels. It then renders at
 * once and asks the repository to refresh non-anime titles and to fetch details for legacy entries
 * that still need migrating. Every callback carries the generation number of its load, and results
 * from an older load or after destruction are dropped, so stale responses never overwrite the map.
 */
package com.lorlatia.voltratv;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.ConfigurationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorlatia.voltratv.backend.RemoteConfigManager;
import com.lorlatia.voltratv.channels.ChannelFavorite;
import com.lorlatia.voltratv.channels.ChannelFavoritesStore;
import com.lorlatia.voltratv.channels.MyListChannelAdapter;
import com.lorlatia.voltratv.databinding.ActivityMyListBinding;
import com.lorlatia.voltratv.movies.MediaDetails;
import com.lorlatia.voltratv.movies.MediaItem;
import com.lorlatia.voltratv.movies.MyListAdapter;
import com.lorlatia.voltratv.movies.TmdbRepository;
import com.lorlatia.voltratv.movies.WatchlistStore;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MyListActivity extends AppCompatActivity {
    /**
     * Position of the fourth tab added in setupTabs; renderSelectedTab maps positions 0, 1 and 2
     * to movie, tv and anime.
     */
    private static final int CHANNELS_TAB = 3;

    /**
     * Keyed by WatchlistStore.key(type, id), so a refreshed or migrated item replaces its entry
     * instead of duplicating it, and insertion order keeps the display order stable.
     */
    private final Map<String, MediaItem> savedItems = new LinkedHashMap<>();
    private final List<ChannelFavorite> favoriteChannels = new ArrayList<>();
    private ActivityMyListBinding binding;
    private TmdbRepository repository;
    private MyListAdapter adapter;
    private MyListChannelAdapter channelAdapter;
    /**
     * Incremented by each loadMyList and by onDestroy; isCurrent compares a callback's captured
     * value with it.
     */
    private int requestGeneration;
    /**
     * Legacy migrations still awaiting a callback; together with an empty map it decides whether
     * the spinner shows.
     */
    private int pendingMigrations;
    private int selectedTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMyListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        repository = new TmdbRepository(this, getAppLocale());
        adapter = new MyListAdapter(this::openDetails);
        // The second callback ignores the favourite it receives, reloads the whole list from
        // ChannelFavoritesStore and re-renders.
        channelAdapter = new MyListChannelAdapter(this::openChannel, favorite -> refreshFavoriteChannels());

        binding.myListResults.setLayoutManager(new LinearLayoutManager(this));
        // The media adapter is the starting one; renderSelectedTab swaps in the channel adapter
        // only on the channels tab.
        binding.myListResults.setAdapter(adapter);
        binding.myListBack.setOnClickListener(view -> finish());

        setupTabs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (binding != null) {
            // Loading on every resume, not only in onCreate, picks up watchlist changes made in
            // screens opened from this list.
            loadMyList();
        }
    }

    private void setupTabs() {
        binding.myListTabs.addTab(binding.myListTabs.newTab().setText(R.string.wishlist_tab_movies), true);
        binding.myListTabs.addTab(binding.myListTabs.newTab().setText(R.string.wishlist_tab_tv));
        binding.myListTabs.addTab(binding.myListTabs.newTab().setText(R.string.wishlist_tab_anime));
        binding.myListTabs.addTab(binding.myListTabs.newTab().setText(R.string.wishlist_tab_channels));
        // The listener is added after the tabs, so selecting the first tab while adding it does
        // not fire it; selectedTab already starts at 0 to match.
        binding.myListTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                renderSelectedTab();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // No state needs to be released when leaving a tab.
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // The active tab is already what the user requested.
            }
        });
    }

    private void loadMyList() {
        // Incrementing before any request invalidates every callback still pending from the
        // previous load.
        final int generation = ++requestGeneration;
        savedItems.clear();
        for (MediaItem item : WatchlistStore.getItems(this)) {
            savedItems.put(WatchlistStore.key(item.getMediaType(), item.getId()), item);
        }
        loadFavoriteChannels();
        // Local data is drawn immediately, before any network result comes back.
        renderSelectedTab();
        refreshSavedTitles(generation);

        List<WatchlistStore.MediaReference> migrations = WatchlistStore.getLegacyItemsToMigrate(this);
        // Reset rather than added to, because callbacks from the previous load no longer pass
        // isCurrent and will never decrement it.
        pendingMigrations = migrations.size();
        showMigrationProgress();
        for (WatchlistStore.MediaReference reference : migrations) {
            repository.loadDetails(reference.getMediaId(), reference.getMediaType(), new TmdbRepository.ResultCallback<MediaDetails>() {
                @Override
                public void onSuccess(MediaDetails details) {
                    // A stale result neither touches the map nor counts toward pendingMigrations,
                    // since that counter now belongs to the newer load.
                    if (!isCurrent(generation)) {
                        return;
                    }
                    MediaItem item = details.getMedia();
                    // The fetched item is written back through WatchlistStore before joining the
                    // map.
                    WatchlistStore.setWatchlisted(MyListActivity.this, item, true);
                    savedItems.put(WatchlistStore.key(item.getMediaType(), item.getId()), item);
                    finishMigration();
                }

                @Override
                public void onError(Exception error) {
                    // A failed fetch still counts as finished, so the spinner can clear even when
                    // every migration fails.
                    if (isCurrent(generation)) {
                        finishMigration();
                    }
                }
            });
        }
    }

    private void refreshSavedTitles(int generation) {
        // Loops over a snapshot because onSuccess puts into savedItems, possibly under a new key,
        // which would disturb iteration over the live map.
        for (MediaItem item : new ArrayList<>(savedItems.values())) {
            // Anime entries are not refreshed through the repository and keep their stored data.
            if ("anime".equals(item.getMediaType())) {
                continue;
            }
            repository.loadDetails(item.getId(), item.getMediaType(), new TmdbRepository.ResultCallback<MediaDetails>() {
                @Override
                public void onSuccess(MediaDetails details) {
                    if (!isCurrent(generation)) {
                        return;
                    }
                    MediaItem current = details.getMedia();
                    savedItems.put(WatchlistStore.key(current.getMediaType(), current.getId()), current);
                    renderSelectedTab();
                }

                @Override
                public void onError(Exception error) {
                    // Existing saved items remain visible when refresh fails.
                }
            });
        }
    }

    private void finishMigration() {
        // Clamped at zero.
        pendingMigrations = Math.max(0, pendingMigrations - 1);
        showMigrationProgress();
        renderSelectedTab();
    }

    private void showMigrationProgress() {
        // Example: on the Movies tab with 2 migrations pending and an empty map, the spinner
        // shows; once the first migration adds an item, the map is non-empty and the spinner hides
        // with 1 still pending.
        binding.myListProgress.setVisibility(
            selectedTab != CHANNELS_TAB && pendingMigrations > 0 && savedItems.isEmpty()
                ? View.VISIBLE
                : View.GONE);
    }

    private void renderSelectedTab() {
        // Quietly returns once onDestroy has cleared the binding or channel adapter.
        if (binding == null || adapter == null || channelAdapter == null) {
            return;
        }
        if (selectedTab == CHANNELS_TAB) {
            // Setting the adapter only when it differs avoids resetting the RecyclerView on every
            // render.
            if (binding.myListResults.getAdapter() != channelAdapter) {
                binding.myListResults.setAdapter(channelAdapter);
            }
            channelAdapter.submitList(favoriteChannels);
            binding.myListResults.setVisibility(favoriteChannels.isEmpty() ? View.GONE : View.VISIBLE);
            binding.myListStatus.setVisibility(favoriteChannels.isEmpty() ? View.VISIBLE : View.GONE);
            binding.myListProgress.setVisibility(View.GONE);
            return;
        }
        if (binding.myListResults.getAdapter() != adapter) {
            binding.myListResults.setAdapter(adapter);
        }
        List<MediaItem> filtered = new ArrayList<>();
        String mediaType = selectedTab == 0 ? "movie" : selectedTab == 1 ? "tv" : selectedTab == 2 ? "anime" : "";
        if (!mediaType.isEmpty()) {
            for (MediaItem item : savedItems.values()) {
                if (mediaType.equals(item.getMediaType())) {
                    filtered.add(item);
                }
            }
        }
        adapter.submitList(filtered);
        binding.myListResults.setVisibility(filtered.isEmpty() ? View.GONE : View.VISIBLE);
        binding.myListStatus.setVisibility(filtered.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void loadFavoriteChannels() {
        favoriteChannels.clear();
        // Favourites whose server is disabled in remote config are left out of the list but stay
        // in the store.
        RemoteConfigManager config = new RemoteConfigManager(this);
        for (ChannelFavorite favorite : ChannelFavoritesStore.getFavorites(this)) {
            if (config.server("channels", String.valueOf(favorite.getServer())).isEnabled()) {
                favoriteChannels.add(favorite);
            }
        }
    }

    private void refreshFavoriteChannels() {
        loadFavoriteChannels();
        renderSelectedTab();
    }

    private void openChannel(ChannelFavorite favorite) {
        startActivity(ChannelPlayerActivity.createIntent(this, favorite));
    }

    private void openDetails(MediaItem item) {
        // Anime with a content id opens the anime screen; anime without one falls through to the
        // general detail screen.
        if ("anime".equals(item.getMediaType()) && !item.getContentId().isEmpty()) {
            startActivity(AnimeDetailsActivity.createIntent(this, item.getContentId()));
            return;
        }
        startActivity(MediaDetailActivity.createIntent(this, item));
    }

    private Locale getAppLocale() {
        Locale locale = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
        // get(0) returns null for an empty locale list, in which case the JVM default is used.
        return locale == null ? Locale.getDefault() : locale;
    }

    private boolean isCurrent(int generation) {
        // The binding check catches callbacks arriving after onDestroy; the generation check
        // catches those from an older load.
        return binding != null && generation == requestGeneration;
    }

    @Override
    protected void onDestroy() {
        // In-flight callbacks now fail isCurrent and do nothing.
        requestGeneration++;
        if (binding != null) {
            binding.myListResults.setAdapter(null);
        }
        if (repository != null) {
            repository.shutdown();
            repository = null;
        }
        channelAdapter = null;
        binding = null;
        super.onDestroy();
    }
}
