/*
 * Lets a TV user type a search on an on-screen keyboard, filters one server's channel list by name
 * or code, and shows the matches a page at a time. Picking a channel resolves it into playable
 * streams before opening the player screen. Each keyboard key edits a shared query buffer and
 * re-runs filtering over the loaded list. Filtering resets paging, and scrolling near the end
 * posts an append of the next page. Three generation counters guard channel loading, page appends
 * and stream resolution: a callback whose captured number is no longer current does nothing, and
 * onDestroy bumps all three.
 */
package com.lorlatia.voltratv.tv;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.StreamDebugPlayerActivity;
import com.lorlatia.voltratv.playback.SportsStreamExtractor;
import com.lorlatia.voltratv.tv.channels.ChannelAdapter;
import com.lorlatia.voltratv.channels.ChannelItem;
import com.lorlatia.voltratv.channels.ChannelRepository;
import com.lorlatia.voltratv.tv.databinding.ActivitySearchBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** TV search screen with an on-screen keyboard. */
public final class ChannelSearchActivity extends AppCompatActivity {
    /**
     * Extra key for the requested server number; onCreate reads it once and clamps it to 1..6.
     */
    private static final String EXTRA_SERVER = "channels_server";
    private static final int KEYBOARD_COLUMNS = 6;
    /**
     * Each page adds up to this many filtered channels to the adapter, and the first page shows up
     * to this many.
     */
    private static final int PAGE_SIZE = 24;

    private ActivitySearchBinding binding;
    private ChannelRepository repository;
    private ChannelAdapter adapter;
    private SportsStreamExtractor extractor;
    /**
     * The full list loaded for selectedServer; filtering always scans this list, never the
     * adapter's contents.
     */
    private final List<ChannelItem> channels = new ArrayList<>();
    /**
     * The current matches and the source for paging; the adapter holds only the prefix shown so
     * far.
     */
    private final List<ChannelItem> filteredChannels = new ArrayList<>();
    /**
     * The query text, edited in place by keyboard keys and copied to the query view after each
     * key.
     */
    private final StringBuilder query = new StringBuilder();
    private int selectedServer;
    /**
     * Incremented per channel load; callbacks from an older load compare unequal and are dropped.
     */
    private int requestGeneration;
    /**
     * Incremented whenever paging restarts, so an append posted for an older result set is
     * skipped.
     */
    private int pageGeneration;
    /**
     * Incremented per opened channel, so resolution and extraction results for a previously picked
     * channel are ignored.
     */
    private int streamGeneration;
    /**
     * True while an append is posted, so fast scrolling queues at most one append at a time.
     */
    private boolean pageAppendScheduled;
    private Dialog streamLoadingDialog;

    public static Intent createIntent(Context context, int server) {
        return new Intent(context, ChannelSearchActivity.class)
                .putExtra(EXTRA_SERVER, server);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // A missing extra gives 1; for example, 9 becomes 6 and 0 becomes 1.
        selectedServer = Math.max(1,
                Math.min(6,
                        getIntent().getIntExtra(EXTRA_SERVER, 1)));
        repository = new ChannelRepository(this);
        // A disabled server falls back to firstEnabledServer; loadChannels shows the load error if
        // that result is not positive or still disabled.
        if (!repository.isServerEnabled(selectedServer)) {
            selectedServer = repository.firstEnabledServer();
        }
        // The extractor works through the layout's searchExtractorWeb view, which onDestroy stops
        // and destroys.
        extractor = new SportsStreamExtractor(this, binding.searchExtractorWeb);

        adapter = new ChannelAdapter(this::openChannel);
        GridLayoutManager channelLayout = new GridLayoutManager(this, 4);
        binding.searchResults.setLayoutManager(channelLayout);
        binding.searchResults.setAdapter(adapter);
        binding.searchResults.setItemAnimator(null);
        // Keeps 4 off-screen result rows on memory-constrained devices and 12 otherwise.
        binding.searchResults.setItemViewCacheSize(TvPerformance.isMemoryConstrained(this) ? 4 : 12);
        binding.searchResults.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count. With 24 rows shown, an append is scheduled once
                // position 16 or later is visible.
                if (dy > 0 && channelLayout.findLastVisibleItemPosition() >= adapter.getItemCount() - 8) {
                    scheduleNextPage();
                }
            }
        });

        TvKeyboardAdapter keyboardAdapter = new TvKeyboardAdapter(this, this::onKeyboardKey);
        GridLayoutManager keyboardLayout = new GridLayoutManager(this, KEYBOARD_COLUMNS);
        // Lets a key span several of the 6 columns, as keyboardAdapter reports for each position.
        keyboardLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return keyboardAdapter.getSpanSize(position);
            }
        });
        binding.searchKeyboard.setLayoutManager(keyboardLayout);
        binding.searchKeyboard.setAdapter(keyboardAdapter);
        binding.searchKeyboard.setItemAnimator(null);
        binding.searchBack.setOnClickListener(view -> finish());
        updateQueryDisplay();

        // The query starts empty, so once channels load, filterChannels shows the start-typing
        // message rather than results.
        binding.searchBack.requestFocus();
        loadChannels();
    }

    /**
     * Every action, SUBMIT included, refreshes the query view and re-filters. SUBMIT's focus
     * request is posted, so it runs after this method's re-filter.
     */
    private void onKeyboardKey(TvKeyboardAdapter.Action action, String value) {
        switch (action) {
            case CHARACTER:
            case SPACE:
                query.append(value);
                break;
            case DELETE:
                // DELETE on an empty query leaves it empty.
                if (query.length() > 0) {
                    query.deleteCharAt(query.length() - 1);
                }
                break;
            case CLEAR:
                query.setLength(0);
                break;
            case SUBMIT:
                focusFirstResult();
                break;
        }
        updateQueryDisplay();
        filterChannels();
    }

    private void updateQueryDisplay() {
        binding.searchQuery.setText(query.toString());
    }

    private void loadChannels() {
        // Claims a new generation before the request, so any earlier load still in flight is
        // ignored when it returns.
        int generation = ++requestGeneration;
        binding.searchProgress.setVisibility(View.VISIBLE);
        binding.searchStatus.setVisibility(View.GONE);
        binding.searchResults.setVisibility(View.GONE);
        // Shows the load error without a request when no usable server was chosen.
        if (selectedServer <= 0 || !repository.isServerEnabled(selectedServer)) {
            binding.searchProgress.setVisibility(View.GONE);
            showMessage(R.string.channels_load_error);
            return;
        }
        repository.loadServer(selectedServer, new ChannelRepository.Callback() {
            @Override
            public void onSuccess(List<ChannelItem> loadedChannels) {
                // Drops results if a newer load started or the activity was destroyed.
                if (!isCurrent(generation)) {
                    return;
                }
                binding.searchProgress.setVisibility(View.GONE);
                channels.clear();
                channels.addAll(loadedChannels);
                // Re-applies whatever the user typed while loading.
                filterChannels();
            }

            @Override
            public void onError(Exception exception) {
                if (!isCurrent(generation)) {
                    return;
                }
                binding.searchProgress.setVisibility(View.GONE);
                showMessage(R.string.channels_load_error);
            }
        });
    }

    private void filterChannels() {
        // Guards against calls after onDestroy has nulled binding.
        if (binding == null || adapter == null) {
            return;
        }
        // Trimmed and lower-cased with Locale.ROOT, so "  BBC " becomes "bbc"; a query of only
        // spaces counts as empty.
        String normalized = query.toString().trim().toLowerCase(Locale.ROOT);
        if (normalized.isEmpty()) {
            filteredChannels.clear();
            adapter.submitList(new ArrayList<>());
            showMessage(R.string.search_start_typing);
            return;
        }
        List<ChannelItem> filtered = new ArrayList<>();
        for (ChannelItem channel : channels) {
            // Case-insensitive substring match on either the name or the code.
            boolean matches = normalized.isEmpty()
                    || channel.getName().toLowerCase(Locale.ROOT).contains(normalized)
                    || channel.getCode().toLowerCase(Locale.ROOT).contains(normalized);
            if (matches) {
                filtered.add(channel);
            }
        }
        filteredChannels.clear();
        filteredChannels.addAll(filtered);
        // Restarts paging from the top for the new matches.
        showFirstPage();
        binding.searchStatus.setVisibility(View.GONE);
        binding.searchResults.setVisibility(filtered.isEmpty() ? View.GONE : View.VISIBLE);
        // With no channels loaded yet, the results are hidden without a message, so the loading
        // indicator stays as it is.
        if (filtered.isEmpty() && !channels.isEmpty()) {
            showMessage(R.string.channels_no_results);
        }
    }

    /**
     * Posted so it runs on a later pass of the message queue. It does nothing if the grid has no
     * child rows.
     */
    private void focusFirstResult() {
        binding.searchResults.post(() -> {
            if (binding != null && binding.searchResults.getChildCount() > 0) {
                binding.searchResults.getChildAt(0).requestFocus();
            }
        });
    }

    /**
     * Bumping pageGeneration voids any pending append. Clearing the flag lets a new append be
     * scheduled at once.
     */
    private void showFirstPage() {
        pageGeneration += 1;
        pageAppendScheduled = false;
        int end = Math.min(PAGE_SIZE, filteredChannels.size());
        // subList is a view backed by filteredChannels, so it is copied before the next filter
        // changes that list.
        adapter.submitList(new ArrayList<>(filteredChannels.subList(0, end)));
        if (binding != null) {
            binding.searchResults.scrollToPosition(0);
        }
    }

    /**
     * Skips the append when one is already pending or every match is already shown.
     */
    private void scheduleNextPage() {
        if (pageAppendScheduled || binding == null || adapter == null
                || adapter.getItemCount() >= filteredChannels.size()) {
            return;
        }
        pageAppendScheduled = true;
        // Captured so the posted append can tell whether paging restarted in the meantime.
        int generation = pageGeneration;
        binding.searchResults.post(() -> {
            if (binding != null && adapter != null && generation == pageGeneration) {
                int currentSize = adapter.getItemCount();
                // With 24 of 60 shown, this appends positions 24..47; the next append adds 48..59.
                int end = Math.min(currentSize + PAGE_SIZE, filteredChannels.size());
                if (currentSize < end) {
                    adapter.appendList(new ArrayList<>(filteredChannels.subList(currentSize, end)));
                }
            }
            // Clears the flag only for the current generation. After a restart, showFirstPage
            // already reset it, and a newer pending append may own it.
            if (generation == pageGeneration) {
                pageAppendScheduled = false;
            }
        });
    }

    /**
     * Any message hides both the progress indicator and the results grid.
     */
    private void showMessage(int messageId) {
        binding.searchProgress.setVisibility(View.GONE);
        binding.searchResults.setVisibility(View.GONE);
        binding.searchStatus.setText(messageId);
        binding.searchStatus.setVisibility(View.VISIBLE);
    }

    private void openChannel(ChannelItem channel) {
        // A new pick voids the previous pick's callbacks, cancels its extraction and replaces its
        // loading dialog.
        int generation = ++streamGeneration;
        if (extractor != null) {
            extractor.cancel();
        }
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        streamLoadingDialog = StreamLoadingDialog.show(this, R.string.channels_resolving_stream);
        // Servers 5 and 6 first ask the repository for an embed URL; any other server uses the
        // channel's player URL directly.
        if (channel.getServer() == 5) {
            repository.resolveServerFiveStream(channel, new ChannelRepository.StreamCallback() {
                @Override
                public void onSuccess(String embedUrl) {
                    if (isStreamCurrent(generation)) {
                        extractChannel(generation, channel, embedUrl);
                    }
                }

                @Override
                public void onError(Exception exception) {
                    if (isStreamCurrent(generation)) {
                        showStreamError();
                    }
                }
            });
            return;
        }
        if (channel.getServer() == 6) {
            repository.resolveServerSixStream(channel, new ChannelRepository.StreamCallback() {
                @Override
                public void onSuccess(String embedUrl) {
                    if (isStreamCurrent(generation)) {
                        extractChannel(generation, channel, embedUrl);
                    }
                }

                @Override
                public void onError(Exception exception) {
                    if (isStreamCurrent(generation)) {
                        showStreamError();
                    }
                }
            });
            return;
        }
        extractChannel(generation, channel, channel.getPlayerUrl());
    }

    private void extractChannel(int generation, ChannelItem channel, String embedUrl) {
        // Origin and headers come from the channel's server; the final flag is true only for
        // server 6.
        SportsStreamExtractor.EmbedStream stream = new SportsStreamExtractor.EmbedStream(
                channel.getName(),
                embedUrl,
                channel.getRefererUrl(),
                repository.originForServer(channel.getServer()),
                repository.headersForServer(channel.getServer()),
                channel.getServer() == 6);
        // Extracts a list holding only this one embed.
        extractor.extract(Collections.singletonList(stream), new SportsStreamExtractor.Callback() {
            @Override
            public void onProgress(int checked, int total, String serverName) {
                if (isStreamCurrent(generation)) {
                    updateStreamLoadingProgress(checked, total);
                }
            }

            @Override
            public void onSuccess(List<SportsStreamExtractor.ResolvedStream> streams) {
                if (isStreamCurrent(generation)) {
                    playResolvedStreams(channel.getName(), streams);
                }
            }

            @Override
            public void onError(Exception exception) {
                if (isStreamCurrent(generation)) {
                    showStreamError();
                }
            }
        });
    }

    /**
     * Builds parallel lists in which index i describes the same resolved stream. The dialog is
     * closed before the player starts.
     */
    private void playResolvedStreams(String title, List<SportsStreamExtractor.ResolvedStream> streams) {
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Map<String, String>> headers = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        for (SportsStreamExtractor.ResolvedStream extractedStream : streams) {
            urls.add(extractedStream.getUrl());
            labels.add(extractedStream.getLabel());
            headers.add(extractedStream.getHeaders());
            types.add(extractedStream.getType());
        }
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        streamLoadingDialog = null;
        startActivity(StreamDebugPlayerActivity.createLiveIntent(
                this,
                title,
                urls,
                labels,
                headers,
                types,
                streams));
    }

    private void updateStreamLoadingProgress(int checked, int total) {
        if (streamLoadingDialog == null) {
            return;
        }
        // If total is 0, safeTotal becomes 1; with checked 5 of 3, progress becomes 3. The message
        // still shows the unclamped total.
        int safeTotal = Math.max(1, total);
        int safeProgress = Math.max(0, Math.min(checked, safeTotal));
        TextView message = streamLoadingDialog.findViewById(R.id.stream_loading_message);
        if (message != null) {
            message.setText(getString(R.string.channels_extracting_stream, safeProgress, total));
        }
        ProgressBar progressBar = streamLoadingDialog.findViewById(R.id.stream_loading_progress);
        if (progressBar != null) {
            progressBar.setMax(safeTotal);
            progressBar.setProgress(safeProgress);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void showStreamError() {
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        streamLoadingDialog = null;
        Toast.makeText(this, R.string.channels_stream_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * False after onDestroy nulls these fields, or once a newer channel was picked.
     */
    private boolean isStreamCurrent(int generation) {
        return binding != null && extractor != null && repository != null
                && generation == streamGeneration;
    }

    private boolean isCurrent(int generation) {
        return binding != null && generation == requestGeneration;
    }

    @Override
    protected void onDestroy() {
        // Bumping both counters makes every in-flight load and stream callback a no-op.
        requestGeneration += 1;
        streamGeneration += 1;
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        streamLoadingDialog = null;
        if (extractor != null) {
            extractor.cancel();
            extractor = null;
        }
        if (binding != null) {
            // Stops the extractor's web view before destroying it, so no page keeps running after
            // the activity closes.
            binding.searchExtractorWeb.stopLoading();
            binding.searchExtractorWeb.destroy();
        }
        if (repository != null) {
            repository.shutdown();
        }
        repository = null;
        pageAppendScheduled = false;
        // Voids any posted page append.
        pageGeneration += 1;
        // With binding null, isCurrent, isStreamCurrent and the posted runnables all return early.
        binding = null;
        super.onDestroy();
    }
}
