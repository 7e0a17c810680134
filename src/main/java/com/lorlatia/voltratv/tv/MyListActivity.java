/*
 * Shows the user's saved titles in tabs for movies, TV and anime, plus a fourth tab of favourite
 * channels, and opens the matching details or player screen when a row is picked. Each resume
 * rebuilds savedItems from WatchlistStore and renders the current tab at once. It then asks
 * TmdbRepository for fresh details of each non-anime title, and for full records of any legacy
 * references still to be migrated. Async replies pass through isCurrent, which compares a captured
 * generation number with requestGeneration, so replies from an older load or from after destroy
 * are dropped. Both adapters share one RecyclerView, and renderSelectedTab swaps between them.
 */
package com.lorlatia.voltratv.tv;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.ConfigurationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorlatia.voltratv.ChannelPlayerActivity;
import com.lorlatia.voltratv.MediaDetailActivity;
import com.lorlatia.voltratv.backend.RemoteConfigManager;
import com.lorlatia.voltratv.channels.ChannelFavorite;
import com.lorlatia.voltratv.channels.ChannelFavoritesStore;
import com.lorlatia.voltratv.tv.channels.MyListChannelAdapter;
import com.lorlatia.voltratv.databinding.ActivityMyListBinding;
import com.lorlatia.voltratv.movies.MediaDetails;
import com.lorlatia.voltratv.movies.MediaItem;
import com.lorlatia.voltratv.tv.movies.MyListAdapter;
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
     * Tab positions follow the order setupTabs adds them: 0 movies, 1 TV, 2 anime, 3 channels.
     */
    private static final int CHANNELS_TAB = 3;

    private ActivityMyListBinding binding;
    private TmdbRepository repository;
    private MyListAdapter adapter;
    private MyListChannelAdapter channelAdapter;
    /**
     * Keyed by WatchlistStore.key of type and id, so a refreshed or migrated copy of a title
     * replaces the old entry. A LinkedHashMap keeps a replaced entry in its first position and
     * appends new keys at the end.
     */
    private final Map<String, MediaItem> savedItems = new LinkedHashMap<>();
    private final List<ChannelFavorite> favoriteChannels = new ArrayList<>();
    private int selectedTab;
    /**
     * Bumped by every loadMyList and by onDestroy; a callback compares the value it captured with
     * this one and ignores itself once it has moved on.
     */
    private int requestGeneration;
    /**
     * Count of legacy migrations still awaiting a reply; together with savedItems it decides
     * whether the spinner shows.
     */
    private int pendingMigrations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMyListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        repository = new TmdbRepository(this, getAppLocale());
        adapter = new MyListAdapter(this::openDetails);
        // The second callback reloads favourites from ChannelFavoritesStore and re-renders the
        // current tab.
        channelAdapter = new MyListChannelAdapter(
                this::openChannel,
                favorite -> refreshFavoriteChannels()
        );

        binding.myListResults.setLayoutManager(new LinearLayoutManager(this));
        binding.myListResults.setAdapter(adapter);
        binding.myListBack.setOnClickListener(view -> finish());

        setupTabs();
    }

    /**
     * Reloads on every resume so titles or favourites changed on another screen appear; the
     * binding check skips the reload once the activity has been destroyed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (binding != null) {
            loadMyList();
        }
    }

    private void setupTabs() {
        // Passing true selects the movies tab, but the listener is only added afterwards so it
        // does not fire; selectedTab keeps its default 0 to match.
        binding.myListTabs.addTab(binding.myListTabs.newTab().setText(R.string.wishlist_tab_movies), true);
        binding.myListTabs.addTab(binding.myListTabs.newTab().setText(R.string.wishlist_tab_tv));
        binding.myListTabs.addTab(binding.myListTabs.newTab().setText(R.string.wishlist_tab_anime));
        binding.myListTabs.addTab(binding.myListTabs.newTab().setText(R.string.wishlist_tab_channels));
        binding.myListTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                renderSelectedTab();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Shows stored data first and refines it asynchronously. For example, with two legacy
     * references and an empty watchlist, pendingMigrations becomes 2 and the spinner appears. Each
     * reply, success or error, calls finishMigration to count down. A success also writes the item
     * back to WatchlistStore as watchlisted, and once savedItems is non-empty the spinner hides
     * even while other replies are pending.
     */
    private void loadMyList() {
        final int generation = ++requestGeneration;
        savedItems.clear();
        for (MediaItem item : WatchlistStore.getItems(this)) {
            savedItems.put(WatchlistStore.key(item.getMediaType(), item.getId()), item);
        }
        loadFavoriteChannels();
        renderSelectedTab();
        refreshSavedTitles(generation);

        List<WatchlistStore.MediaReference> legacyReferences = WatchlistStore.getLegacyItemsToMigrate(this);
        pendingMigrations = legacyReferences.size();
        showMigrationProgress();

        for (WatchlistStore.MediaReference reference : legacyReferences) {
            repository.loadDetails(reference.getMediaId(), reference.getMediaType(), new TmdbRepository.ResultCallback<MediaDetails>() {
                @Override
                public void onSuccess(MediaDetails result) {
                    if (!isCurrent(generation)) {
                        return;
                    }
                    MediaItem item = result.getMedia();
                    WatchlistStore.setWatchlisted(MyListActivity.this, item, true);
                    savedItems.put(WatchlistStore.key(item.getMediaType(), item.getId()), item);
                    finishMigration();
                }

                @Override
                public void onError(Exception error) {
                    if (isCurrent(generation)) {
                        finishMigration();
                    }
                }
            });
        }
    }

    private void refreshSavedTitles(int generation) {
        // Iterates over a copy because the callbacks put into savedItems while requests are still
        // being issued.
        for (MediaItem saved : new ArrayList<>(savedItems.values())) {
            // Anime entries are never refreshed from TMDb and keep their stored data.
            if ("anime".equals(saved.getMediaType())) {
                continue;
            }
            repository.loadDetails(saved.getId(), saved.getMediaType(), new TmdbRepository.ResultCallback<MediaDetails>() {
                @Override
                public void onSuccess(MediaDetails result) {
                    if (!isCurrent(generation)) {
                        return;
                    }
                    MediaItem item = result.getMedia();
                    savedItems.put(WatchlistStore.key(item.getMediaType(), item.getId()), item);
                    renderSelectedTab();
                }

                @Override
                public void onError(Exception error) {
                    // Keep the last known card when a TMDb refresh fails.
                }
            });
        }
    }

    /**
     * Math.max keeps the counter at zero if more replies arrive than were counted.
     */
    private void finishMigration() {
        pendingMigrations = Math.max(0, pendingMigrations - 1);
        showMigrationProgress();
        renderSelectedTab();
    }

    private void showMigrationProgress() {
        // The spinner appears only when nothing is on screen yet and migrations are still pending;
        // the channels tab never waits on migrations.
        boolean showProgress = selectedTab != CHANNELS_TAB && pendingMigrations > 0 && savedItems.isEmpty();
        binding.myListProgress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
    }

    /**
     * The null checks turn late calls after onDestroy into no-ops, since binding and
     * channelAdapter are cleared there.
     */
    private void renderSelectedTab() {
        if (binding == null || adapter == null || channelAdapter == null) {
            return;
        }
        if (selectedTab == CHANNELS_TAB) {
            if (binding.myListResults.getAdapter() != channelAdapter) {
                binding.myListResults.setAdapter(channelAdapter);
            }
            channelAdapter.submitList(favoriteChannels);
            // An empty favourites list hides the results and shows the status view instead.
            binding.myListResults.setVisibility(favoriteChannels.isEmpty() ? View.GONE : View.VISIBLE);
            binding.myListStatus.setVisibility(favoriteChannels.isEmpty() ? View.VISIBLE : View.GONE);
            binding.myListProgress.setVisibility(View.GONE);
            return;
        }
        if (binding.myListResults.getAdapter() != adapter) {
            binding.myListResults.setAdapter(adapter);
        }
        // Any non-channel position outside 0 to 2 maps to an empty type, which shows an empty list
        // and the status view.
        String type = selectedTab == 0 ? "movie" : selectedTab == 1 ? "tv" : selectedTab == 2 ? "anime" : "";
        List<MediaItem> visible = new ArrayList<>();
        if (!type.isEmpty()) {
            for (MediaItem item : savedItems.values()) {
                if (type.equals(item.getMediaType())) {
                    visible.add(item);
                }
            }
        }
        adapter.submitList(visible);
        binding.myListResults.setVisibility(visible.isEmpty() ? View.GONE : View.VISIBLE);
        binding.myListStatus.setVisibility(visible.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps only favourites whose server is enabled in remote config, looked up by its number as a
     * string under the "channels" section; the rest are left out of this list.
     */
    private void loadFavoriteChannels() {
        favoriteChannels.clear();
        RemoteConfigManager remoteConfig = new RemoteConfigManager(this);
        for (ChannelFavorite favorite : ChannelFavoritesStore.getFavorites(this)) {
            if (remoteConfig.server("channels", String.valueOf(favorite.getServer())).isEnabled()) {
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

    /**
     * Anime with a non-empty content id opens AnimeDetailsActivity by that id; every other item,
     * including anime without one, goes to MediaDetailActivity.
     */
    private void openDetails(MediaItem item) {
        if ("anime".equals(item.getMediaType()) && !item.getContentId().isEmpty()) {
            startActivity(AnimeDetailsActivity.createIntent(this, item.getContentId()));
        } else {
            startActivity(MediaDetailActivity.createIntent(this, item));
        }
    }

    /**
     * Takes the first locale of the current configuration and falls back to the JVM default when
     * there is none.
     */
    private Locale getAppLocale() {
        Locale locale = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
        return locale != null ? locale : Locale.getDefault();
    }

    /**
     * Fails after destroy or when a newer load has started.
     */
    private boolean isCurrent(int generation) {
        return binding != null && generation == requestGeneration;
    }

    /**
     * Incrementing the generation first makes every outstanding callback stale before the
     * repository is shut down and the views are released.
     */
    @Override
    protected void onDestroy() {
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
