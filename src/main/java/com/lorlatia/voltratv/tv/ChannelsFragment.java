/*
 * Shows a paged five-column grid of channels for one of six servers, with country or category
 * filter tabs and a banner row above the grid. Picking a server loads its channel list, keeping
 * the last two lists cached. Picking a tab narrows that list and resets paging to the first 30
 * items. Opening a channel captures the grid position, resolves a playable stream through the
 * repository and the WebView-backed extractor, and starts the player. Generation counters make
 * late callbacks from superseded loads, streams or page appends do nothing. The browse position is
 * written to both the saved-instance bundle and the host activity, so either can rebuild the grid
 * later.
 */
package com.lorlatia.voltratv.tv;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.StreamDebugPlayerActivity;
import com.lorlatia.voltratv.playback.SportsStreamExtractor;
import com.lorlatia.voltratv.shared.CountryPriority;
import com.lorlatia.voltratv.tv.R;
import com.lorlatia.voltratv.tv.channels.ChannelAdapter;
import com.lorlatia.voltratv.channels.ChannelItem;
import com.lorlatia.voltratv.channels.ChannelRepository;
import com.lorlatia.voltratv.databinding.FragmentChannelsBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** Browses channels by server and country and resolves their streams. */
public final class ChannelsFragment extends Fragment {

    /**
     * Number of channel items added to the grid per page; also the lowest visible count that is
     * saved or restored.
     */
    private static final int PAGE_SIZE = 30;
    /**
     * With access order, the cache keeps the two servers used most recently: after loading 1, 2
     * and 3, server 1 is evicted, but a get(1) before loading 3 would evict 2 instead.
     */
    private static final int MAX_CACHED_SERVERS = 2;
    /**
     * These keys are shared by onSaveInstanceState and persistBrowseStateToHost, so onViewCreated
     * can read either bundle the same way.
     */
    private static final String STATE_SELECTED_SERVER = "channels_selected_server";
    private static final String STATE_SELECTED_COUNTRY = "channels_selected_country";
    private static final String STATE_LAYOUT = "channels_layout";
    private static final String STATE_VISIBLE_COUNT = "channels_visible_count";
    private static final String STATE_FOCUS_POSITION = "channels_focus_position";
    private static final String STATE_RESTORE_BROWSE = "channels_restore_browse";

    private FragmentChannelsBinding binding;
    private ChannelAdapter adapter;
    /**
     * Full list for the selected server; filteredChannels is the subset for the selected tab, and
     * the adapter holds a growing prefix of that subset.
     */
    private final List<ChannelItem> channels = new ArrayList<>();
    private final List<ChannelItem> filteredChannels = new ArrayList<>();
    /**
     * The third constructor argument enables access order, so reads as well as writes refresh an
     * entry's place in the eviction order.
     */
    private final Map<Integer, List<ChannelItem>> serverCache =
            new LinkedHashMap<Integer, List<ChannelItem>>(3, 0.75f, true) {
                @Override protected boolean removeEldestEntry(Map.Entry<Integer, List<ChannelItem>> eldest) {
                    return size() > MAX_CACHED_SERVERS;
                }
            };
    private ChannelRepository repository;
    private SportsStreamExtractor extractor;
    private RemoteBannerAdapter bannerAdapter;
    /**
     * Bumped for each non-cached server load; a load callback acts only if its captured value
     * still matches.
     */
    private int requestGeneration;
    /**
     * Bumped for each channel opened and on view teardown, so only the newest stream resolution
     * can update the dialog or start playback.
     */
    private int streamGeneration;
    /**
     * Bumped when the first page is rebuilt, so queued page appends for an older list are dropped.
     */
    private int pageGeneration;
    private int selectedServer = 1;
    /**
     * An empty string means the catch-all tab, with no filtering.
     */
    private String selectedCountry = "";
    private Dialog streamLoadingDialog;
    private boolean pageAppendScheduled;
    private Parcelable browseLayoutState;
    /**
     * How many items the grid held when the position was captured; restoring submits at least this
     * many so the saved scroll offset has rows to land on.
     */
    private int browseVisibleCount = PAGE_SIZE;
    private int browseFocusPosition = RecyclerView.NO_POSITION;
    private boolean browseRestorePending;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                                 Bundle savedInstanceState) {
        // The binding is created with attachToParent false because the fragment manager attaches
        // the returned root view itself.
        binding = FragmentChannelsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // State kept by HomeActivity takes precedence over the saved instance state.
        if (requireActivity() instanceof HomeActivity) {
            Bundle retained = ((HomeActivity) requireActivity()).getChannelsBrowseState();
            if (retained != null) savedInstanceState = retained;
        }
        if (savedInstanceState != null) {
            // Saved values are clamped to servers 1 to 6; for example a saved 9 becomes 6 and a
            // saved 0 becomes 1.
            selectedServer = Math.max(1, Math.min(6, savedInstanceState.getInt(
                    STATE_SELECTED_SERVER, selectedServer)));
            selectedCountry = savedInstanceState.getString(STATE_SELECTED_COUNTRY, "");
            browseLayoutState = savedInstanceState.getParcelable(STATE_LAYOUT);
            browseVisibleCount = Math.max(PAGE_SIZE, savedInstanceState.getInt(
                    STATE_VISIBLE_COUNT, PAGE_SIZE));
            browseFocusPosition = savedInstanceState.getInt(
                    STATE_FOCUS_POSITION, RecyclerView.NO_POSITION);
            // Without an explicit flag, a restore is pending only when a layout state was saved.
            browseRestorePending = savedInstanceState.getBoolean(
                    STATE_RESTORE_BROWSE, browseLayoutState != null);
        }
        // The repository must exist before applyServerAvailability, which queries it and may
        // replace selectedServer.
        repository = new ChannelRepository(requireContext());
        applyServerAvailability();
        extractor = new SportsStreamExtractor(requireContext(), binding.channelsExtractorWeb);
        adapter = new ChannelAdapter(this::openChannel);
        bannerAdapter = new RemoteBannerAdapter(requireContext(), "channels_bottom");
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 5);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Positions below the banner adapter's item count are banner rows; all others are
            // single channel cells.
            @Override public int getSpanSize(int position) {
                // Channel content is a dense five-column grid, but the banner spans the full row.
                return bannerAdapter != null && position < bannerAdapter.getItemCount() ? 5 : 1;
            }
        });
        binding.channelsResults.setLayoutManager(layoutManager);
        binding.channelsResults.setAdapter(new ConcatAdapter(bannerAdapter, adapter));
        // Item animations are turned off, so appended pages and new lists appear at once.
        binding.channelsResults.setHasFixedSize(true);
        binding.channelsResults.setItemAnimator(null);
        binding.channelsResults.setItemViewCacheSize(
                TvPerformance.isMemoryConstrained(requireContext()) ? 5 : 15);
        binding.channelsResults.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Paging triggers only on downward scrolls.
                if (dy <= 0) return;
                // The last visible position counts the banner rows too, while the threshold uses
                // only the channel count: with 30 channels, a last visible position of 20 or more
                // queues the next page.
                int last = layoutManager.findLastVisibleItemPosition();
                if (last >= adapter.getItemCount() - 10) scheduleNextPage();
            }
        });
        // Retry forces a reload even if the server is cached.
        binding.channelsRetry.setOnClickListener(v -> loadSelectedServer(true));
        binding.channelsSearch.setOnClickListener(v -> startActivity(
                ChannelSearchActivity.createIntent(requireContext(), selectedServer)));
        binding.channelsServerOne.setOnClickListener(v -> selectServer(1));
        binding.channelsServerTwo.setOnClickListener(v -> selectServer(2));
        binding.channelsServerThree.setOnClickListener(v -> selectServer(3));
        binding.channelsServerFour.setOnClickListener(v -> selectServer(4));
        binding.channelsServerFive.setOnClickListener(v -> selectServer(5));
        binding.channelsServerSix.setOnClickListener(v -> selectServer(6));
        updateServerSelection();
        // The first load is not forced, but the cache is always empty at this point because
        // onDestroyView clears it.
        loadSelectedServer(false);
    }

    private void loadSelectedServer(boolean force) {
        int server = selectedServer;
        // A non-positive or disabled server shows the load error without a retry button, since
        // retrying could not succeed.
        if (server <= 0 || !repository.isServerEnabled(server)) {
            binding.channelsProgress.setVisibility(View.GONE);
            showStatus(R.string.channels_load_error, false);
            return;
        }
        List<ChannelItem> cached = serverCache.get(server);
        // A cached list is shown at once without touching the progress state or the request
        // generation.
        if (!force && cached != null) {
            showServerChannels(cached);
            return;
        }
        int generation = ++requestGeneration;
        binding.channelsProgress.setVisibility(View.VISIBLE);
        binding.channelsStatusContainer.setVisibility(View.GONE);
        binding.channelsResults.setVisibility(View.GONE);
        // Server failures are isolated and never fall through to another source.
        repository.loadServer(server, new ChannelRepository.Callback() {
            @Override public void onSuccess(List<ChannelItem> loaded) {
                // The result is cached before the currency check, so a list that arrives after the
                // user switched away is still reused on a later visit.
                serverCache.put(server, loaded);
                // The result is dropped if a newer load started, the view was destroyed, or
                // another server is now selected.
                if (!isCurrent(generation) || selectedServer != server) return;
                binding.channelsProgress.setVisibility(View.GONE);
                showServerChannels(loaded);
            }
            @Override public void onError(Exception exception) {
                if (!isCurrent(generation) || selectedServer != server) return;
                binding.channelsProgress.setVisibility(View.GONE);
                showStatus(R.string.channels_load_error, true);
            }
        });
    }

    private void selectServer(int server) {
        // Clicking a disabled server or the one already shown does nothing, so no reload or filter
        // reset happens.
        if (!repository.isServerEnabled(server) || selectedServer == server) return;
        clearBrowseRestore(); // opening a fresh server/category must not revive the old window
        selectedServer = server;
        // The previous tab is cleared because its code may not exist on the new server.
        selectedCountry = "";
        updateServerSelection();
        loadSelectedServer(false);
    }

    private void applyServerAvailability() {
        binding.channelsServerOne.setVisibility(
                repository.isServerEnabled(1) ? View.VISIBLE : View.GONE);
        binding.channelsServerTwo.setVisibility(
                repository.isServerEnabled(2) ? View.VISIBLE : View.GONE);
        binding.channelsServerThree.setVisibility(
                repository.isServerEnabled(3) ? View.VISIBLE : View.GONE);
        binding.channelsServerFour.setVisibility(
                repository.isServerEnabled(4) ? View.VISIBLE : View.GONE);
        binding.channelsServerFive.setVisibility(
                repository.isServerEnabled(5) ? View.VISIBLE : View.GONE);
        binding.channelsServerSix.setVisibility(
                repository.isServerEnabled(6) ? View.VISIBLE : View.GONE);
        // If the restored or default server is disabled, the repository picks a replacement;
        // search is enabled only when that choice is positive.
        if (!repository.isServerEnabled(selectedServer)) {
            selectedServer = repository.firstEnabledServer();
        }
        binding.channelsSearch.setEnabled(selectedServer > 0);
    }

    private void updateServerSelection() {
        binding.channelsServerOne.setSelected(selectedServer == 1);
        binding.channelsServerTwo.setSelected(selectedServer == 2);
        binding.channelsServerThree.setSelected(selectedServer == 3);
        binding.channelsServerFour.setSelected(selectedServer == 4);
        binding.channelsServerFive.setSelected(selectedServer == 5);
        binding.channelsServerSix.setSelected(selectedServer == 6);
    }

    private void showServerChannels(List<ChannelItem> loaded) {
        binding.channelsProgress.setVisibility(View.GONE);
        channels.clear();
        channels.addAll(loaded);
        buildCountryFilters();
        applyCountryFilter();
    }

    private void buildCountryFilters() {
        if (binding == null) return;
        // A country that disappears on the new server must not remain selected with no items —
        // revert to "All" so the user isn't stuck on an empty, nonexistent category.
        Set<String> countries = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (ChannelItem channel : channels) {
            // Channels whose label is empty get no tab of their own and are reachable only through
            // the catch-all tab.
            String label = CountryPriority.filterLabel(channel.getCode());
            if (!label.isEmpty()) countries.add(label);
        }
        if (!selectedCountry.isEmpty() && !countries.contains(selectedCountry)) {
            selectedCountry = "";
        }
        List<String> countryList = new ArrayList<>(countries);
        // The alphabetical set order is replaced by CountryPriority's ordering before the tabs are
        // built.
        countryList.sort(CountryPriority::compare);
        // Tabs are rebuilt from scratch each time a server's list is shown; the catch-all tab with
        // tag "" is always first.
        binding.channelsCountryFilters.removeAllViews();
        // Only server 4 labels the catch-all filter as a country filter.
        addCountryFilter("", getString(selectedServer == 4
                ? R.string.channels_country_all : R.string.channels_category_all));
        for (String country : countryList) {
            addCountryFilter(country, countryName(country));
        }
    }

    private void addCountryFilter(String code, String label) {
        LinearLayout button = new LinearLayout(requireContext());
        // The tag holds the filter code, which selectCountry compares against to mark the selected
        // tab.
        button.setTag(code);
        button.setGravity(Gravity.CENTER);
        button.setOrientation(LinearLayout.VERTICAL);
        button.setBackgroundResource(R.drawable.bg_sport_tab);
        button.setClickable(true);
        button.setFocusable(true);
        // Sizes are converted from dp to pixels; at a density of 2.0, dp(20) gives 40 pixels of
        // side padding.
        button.setPadding(dp(20), 0, dp(20), 0);
        button.setSelected(code.equals(selectedCountry));
        button.setOnClickListener(v -> selectCountry(code));
        // The search field's focus rectangle is its caret at the left edge, so a plain D-pad up
        // from a tab further right would pass it by for the server chips.
        button.setNextFocusUpId(R.id.channels_search);
        button.setOnFocusChangeListener((v, focused) -> TvPerformance.applyFocusTransform(
                v, focused, 1.06f, 6f, 100L));
        TextView text = new TextView(requireContext());
        text.setText(label);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(ContextCompat.getColorStateList(
                requireContext(), R.color.sport_tab_text));
        text.setTextSize(15f);
        text.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.buttonfont));
        // Duplicating parent state lets the label and indicator follow the tab's selected and
        // focused states through their color list and drawable.
        text.setDuplicateParentStateEnabled(true);
        // Height 0 with weight 1 lets the label fill the 48dp tab except for the 4dp indicator
        // below it.
        button.addView(text, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1f));
        View indicator = new View(requireContext());
        indicator.setDuplicateParentStateEnabled(true);
        indicator.setBackgroundResource(R.drawable.bg_sport_tab_indicator);
        button.addView(indicator, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(4)));
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, dp(48));
        layout.setMarginEnd(dp(12));
        binding.channelsCountryFilters.addView(button, layout);
    }

    private void selectCountry(String code) {
        clearBrowseRestore(); // changing the list invalidates the previous row position
        selectedCountry = code;
        // Update the selected state of the existing filter views in place.
        for (int i = 0; i < binding.channelsCountryFilters.getChildCount(); i++) {
            View filter = binding.channelsCountryFilters.getChildAt(i);
            filter.setSelected(code.equals(filter.getTag()));
        }
        applyCountryFilter();
    }

    private void applyCountryFilter() {
        List<ChannelItem> filtered = new ArrayList<>();
        for (ChannelItem channel : channels) {
            // With a tab chosen, a channel stays only if CountryPriority.matches accepts the tab
            // code for the channel's code.
            if (!selectedCountry.isEmpty()
                    && !CountryPriority.matches(selectedCountry, channel.getCode())) continue;
            filtered.add(channel);
        }
        filteredChannels.clear();
        filteredChannels.addAll(filtered);
        // The first page is submitted before visibility is set, so an empty result hides the grid
        // and shows the no-results message without a retry button.
        showFirstPage();
        binding.channelsStatusContainer.setVisibility(View.GONE);
        binding.channelsResults.setVisibility(filtered.isEmpty() ? View.GONE : View.VISIBLE);
        if (filtered.isEmpty()) showStatus(R.string.channels_no_results, false);
    }

    private String countryName(String code) {
        // Two-letter codes are shown as localized country names; UK is treated as GB.
        if (code.length() == 2) {
            try {
                // For example "uk" becomes "GB" and is shown as the country name in the device
                // locale; codes of any other length are returned unchanged.
                String normalized = "UK".equalsIgnoreCase(code) ? "GB" : code;
                String name = new Locale("", normalized).getDisplayCountry();
                if (!name.isEmpty()) return name;
            } catch (RuntimeException exception) {
                // Fall through to the raw value for unusual locale data.
            }
        }
        return code;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel, so dp(4) at density 1.5 gives 6.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private void showFirstPage() {
        // Invalidates any page append already posted for the previous list.
        pageGeneration++;
        pageAppendScheduled = false;
        // When a restore is pending the first page is as large as the saved window: a saved count
        // of 90 submits the first 90 items at once instead of 30.
        int initialCount = browseRestorePending
                ? Math.max(PAGE_SIZE, browseVisibleCount) : PAGE_SIZE;
        int end = Math.min(initialCount, filteredChannels.size());
        adapter.submitList(new ArrayList<>(filteredChannels.subList(0, end)));
        if (binding == null) return;
        // The restore is posted so it runs after the new list has been laid out; otherwise the
        // grid jumps back to the top.
        if (browseRestorePending) binding.channelsResults.post(this::restoreBrowseState);
        else binding.channelsResults.scrollToPosition(0);
    }

    private void scheduleNextPage() {
        // Only one append can be queued at a time, and none is queued when the adapter already
        // holds every filtered item.
        if (pageAppendScheduled || binding == null || adapter == null
                || adapter.getItemCount() >= filteredChannels.size()) return;
        pageAppendScheduled = true;
        int generation = pageGeneration;
        binding.channelsResults.post(() -> {
            if (binding != null && adapter != null && generation == pageGeneration) {
                int start = adapter.getItemCount();
                // Each append adds up to one page: with 30 shown and 45 filtered, items 30 to 44
                // are added.
                int end = Math.min(start + PAGE_SIZE, filteredChannels.size());
                if (start < end) adapter.appendList(new ArrayList<>(
                        filteredChannels.subList(start, end)));
            }
            // The flag is reset only for the same generation, because showFirstPage already reset
            // it for a newer list.
            if (generation == pageGeneration) pageAppendScheduled = false;
        });
    }

    private void showStatus(int messageRes, boolean showRetry) {
        binding.channelsResults.setVisibility(View.GONE);
        binding.channelsStatus.setText(messageRes);
        binding.channelsRetry.setVisibility(showRetry ? View.VISIBLE : View.GONE);
        binding.channelsStatusContainer.setVisibility(View.VISIBLE);
        // Moving focus to Retry lets a D-pad user act on the error without navigating.
        if (showRetry) binding.channelsRetry.requestFocus();
    }

    private void openChannel(ChannelItem channel) {
        // The position is captured before leaving for the player so the grid can return to the
        // same channel afterwards.
        captureBrowseState();
        // A new generation and a cancelled extractor make any earlier resolution harmless; the old
        // dialog is closed before a new one opens.
        int generation = ++streamGeneration;
        if (extractor != null) extractor.cancel();
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        streamLoadingDialog = StreamLoadingDialog.show(
                (AppCompatActivity) requireActivity(), R.string.channels_resolving_stream);
        // Servers 5 and 6 first ask the repository for a player URL; every other server uses the
        // URL stored on the channel.
        if (channel.getServer() == 5) {
            repository.resolveServerFiveStream(channel, new ChannelRepository.StreamCallback() {
                @Override public void onSuccess(String playerUrl) {
                    if (isStreamCurrent(generation)) extractChannel(generation, channel, playerUrl);
                }
                @Override public void onError(Exception exception) {
                    if (isStreamCurrent(generation)) showStreamError();
                }
            });
            return;
        }
        if (channel.getServer() == 6) {
            repository.resolveServerSixStream(channel, new ChannelRepository.StreamCallback() {
                @Override public void onSuccess(String playerUrl) {
                    if (isStreamCurrent(generation)) extractChannel(generation, channel, playerUrl);
                }
                @Override public void onError(Exception exception) {
                    if (isStreamCurrent(generation)) showStreamError();
                }
            });
            return;
        }
        extractChannel(generation, channel, channel.getPlayerUrl());
    }

    private void extractChannel(int generation, ChannelItem channel, String playerUrl) {
        // The origin and headers come from the repository per server, and the final flag is true
        // only for server 6.
        SportsStreamExtractor.EmbedStream target = new SportsStreamExtractor.EmbedStream(
                channel.getName(), playerUrl, channel.getRefererUrl(),
                repository.originForServer(channel.getServer()),
                repository.headersForServer(channel.getServer()), channel.getServer() == 6);
        extractor.extract(Collections.singletonList(target), new SportsStreamExtractor.Callback() {
            @Override public void onProgress(int checked, int total, String label) {
                if (isStreamCurrent(generation)) updateStreamLoadingProgress(checked, total);
            }
            @Override public void onSuccess(List<SportsStreamExtractor.ResolvedStream> streams) {
                if (isStreamCurrent(generation)) playResolvedStreams(channel.getName(), streams);
            }
            @Override public void onError(Exception exception) {
                if (isStreamCurrent(generation)) showStreamError();
            }
        });
    }
    private void playResolvedStreams(String title,
                                     List<SportsStreamExtractor.ResolvedStream> streams) {
        // The four lists are filled in the same order, so index i in each describes the same
        // resolved stream.
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Map<String, String>> headers = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        for (SportsStreamExtractor.ResolvedStream stream : streams) {
            urls.add(stream.getUrl());
            labels.add(stream.getLabel());
            headers.add(stream.getHeaders());
            types.add(stream.getType());
        }
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        // Clearing the field stops later progress callbacks from touching a dismissed dialog.
        streamLoadingDialog = null;
        startActivity(StreamDebugPlayerActivity.createLiveIntent(
                requireContext(), title, urls, labels, headers, types, streams));
    }

    @Override public void onResume() {
        super.onResume();
        // Returning from the player resumes the fragment with a restore pending; posting waits for
        // the grid's layout pass.
        if (browseRestorePending && binding != null) {
            binding.channelsResults.post(this::restoreBrowseState);
        }
    }

    private void captureBrowseState() {
        if (binding == null || adapter == null) return;
        RecyclerView.LayoutManager layoutManager = binding.channelsResults.getLayoutManager();
        if (layoutManager != null) browseLayoutState = layoutManager.onSaveInstanceState();
        // The window size never drops below one page, even if fewer items were shown.
        browseVisibleCount = Math.max(PAGE_SIZE, adapter.getItemCount());
        View focused = binding.channelsResults.findFocus();
        // The focus position is updated only when a grid cell holds focus; otherwise the earlier
        // value is kept.
        if (focused != null) {
            RecyclerView.ViewHolder holder = binding.channelsResults.findContainingViewHolder(focused);
            // The position is absolute, so it counts banner rows as well as channels.
            if (holder != null) browseFocusPosition = holder.getAbsoluteAdapterPosition();
        }
        browseRestorePending = true;
        persistBrowseStateToHost();
    }

    private void restoreBrowseState() {
        // Nothing happens while the channel adapter is still empty; the restore is retried by the
        // post from showFirstPage once data arrives.
        if (!browseRestorePending || binding == null || adapter == null
                || adapter.getItemCount() == 0 && browseVisibleCount > 0) return;
        // The list is grown to the saved window, capped by what the filter now yields, before the
        // layout state is applied, so the saved offset has rows to scroll to.
        int targetCount = Math.min(browseVisibleCount, filteredChannels.size());
        if (adapter.getItemCount() < targetCount) {
            adapter.submitList(new ArrayList<>(filteredChannels.subList(0, targetCount)));
        }
        RecyclerView.LayoutManager layoutManager = binding.channelsResults.getLayoutManager();
        if (layoutManager != null && browseLayoutState != null) {
            layoutManager.onRestoreInstanceState(browseLayoutState);
        }
        int concatenatedCount = binding.channelsResults.getAdapter() == null
                ? 0 : binding.channelsResults.getAdapter().getItemCount();
        // The saved focus is clamped to the combined list: a saved position of 70 with 50 items in
        // total focuses position 49.
        int desiredFocus = browseFocusPosition >= 0 && concatenatedCount > 0
                ? Math.min(browseFocusPosition, concatenatedCount - 1) : RecyclerView.NO_POSITION;
        // The pending flag and layout state are cleared before focusing, so a later onResume or
        // page rebuild does not restore again.
        browseRestorePending = false;
        browseLayoutState = null;
        if (desiredFocus != RecyclerView.NO_POSITION) {
            // A just-restored ViewHolder is not always attached before post(); retry one frame.
            binding.channelsResults.post(() -> {
                if (binding == null) return;
                RecyclerView.ViewHolder holder =
                        binding.channelsResults.findViewHolderForAdapterPosition(desiredFocus);
                if (holder != null) holder.itemView.requestFocus();
                else {
                    // If the cell is still not bound, the grid scrolls to it and one more frame is
                    // tried; after that focus is left where it is.
                    binding.channelsResults.scrollToPosition(desiredFocus);
                    binding.channelsResults.post(() -> {
                        if (binding == null) return;
                        RecyclerView.ViewHolder delayed =
                                binding.channelsResults.findViewHolderForAdapterPosition(desiredFocus);
                        if (delayed != null) delayed.itemView.requestFocus();
                    });
                }
            });
        }
    }

    /**
     * Resets every browse field to its default, so the next first page starts at the top with 30
     * items.
     */
    private void clearBrowseRestore() {
        browseRestorePending = false;
        browseLayoutState = null;
        browseFocusPosition = RecyclerView.NO_POSITION;
        browseVisibleCount = PAGE_SIZE;
    }

    private void persistBrowseStateToHost() {
        // Only a HomeActivity host stores the state; with any other host only the saved-instance
        // bundle keeps it.
        if (!(getActivity() instanceof HomeActivity)) return;
        Bundle state = new Bundle();
        state.putInt(STATE_SELECTED_SERVER, selectedServer);
        state.putString(STATE_SELECTED_COUNTRY, selectedCountry);
        // The same keys and values as onSaveInstanceState are written, so onViewCreated can read
        // this bundle in its place.
        state.putParcelable(STATE_LAYOUT, browseLayoutState);
        state.putInt(STATE_VISIBLE_COUNT, browseVisibleCount);
        state.putInt(STATE_FOCUS_POSITION, browseFocusPosition);
        state.putBoolean(STATE_RESTORE_BROWSE, browseRestorePending);
        ((HomeActivity) getActivity()).saveChannelsBrowseState(state);
    }

    @Override public void onSaveInstanceState(@NonNull Bundle outState) {
        // Capture the current position unless a restore is still pending.
        if (!browseRestorePending) captureBrowseState();
        outState.putInt(STATE_SELECTED_SERVER, selectedServer);
        outState.putString(STATE_SELECTED_COUNTRY, selectedCountry);
        outState.putParcelable(STATE_LAYOUT, browseLayoutState);
        outState.putInt(STATE_VISIBLE_COUNT, browseVisibleCount);
        outState.putInt(STATE_FOCUS_POSITION, browseFocusPosition);
        outState.putBoolean(STATE_RESTORE_BROWSE, browseRestorePending);
        persistBrowseStateToHost();
        super.onSaveInstanceState(outState);
    }

    private void updateStreamLoadingProgress(int checked, int total) {
        if (streamLoadingDialog == null) return;
        // The total is raised to at least 1 and checked is clamped into 0 to that total: checked 5
        // of total 3 shows a full bar of 3 out of 3.
        int safeTotal = Math.max(1, total);
        int safeChecked = Math.max(0, Math.min(checked, safeTotal));
        TextView text = streamLoadingDialog.findViewById(R.id.stream_loading_message);
        if (text != null) {
            // The message shows the clamped count beside the raw total, so a total of 0 is still
            // displayed as 0.
            text.setText(getString(
                    R.string.channels_extracting_stream, safeChecked, total));
        }
        ProgressBar progress = streamLoadingDialog.findViewById(R.id.stream_loading_progress);
        if (progress != null) {
            progress.setMax(safeTotal);
            progress.setProgress(safeChecked);
            progress.setVisibility(View.VISIBLE);
        }
    }

    private void showStreamError() {
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        // With the field cleared, later progress updates for this generation do nothing.
        streamLoadingDialog = null;
        // The user stays on this screen, so the position captured for the player is not restored.
        browseRestorePending = false;
        // The toast is shown only from generation-checked callbacks, so requireContext is called
        // while the view still exists.
        Toast.makeText(requireContext(), R.string.channels_stream_error, Toast.LENGTH_SHORT).show();
    }

    private boolean isStreamCurrent(int generation) {
        // A callback is current only while the view, extractor and repository exist and no newer
        // channel was opened.
        return binding != null && extractor != null
                && repository != null && generation == streamGeneration;
    }

    private boolean isCurrent(int generation) {
        // Requires the view to exist, since callbacks touch the binding.
        return binding != null && generation == requestGeneration;
    }

    @Override public void onDestroyView() {
        // Keep the browse position for when the view is recreated.
        if (binding != null && adapter != null) captureBrowseState();
        // Bumping both generations makes any server-load or stream callback still in flight return
        // without touching the destroyed view.
        requestGeneration++;
        streamGeneration++;
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        streamLoadingDialog = null;
        if (extractor != null) {
            extractor.cancel();
            extractor = null;
        }
        if (binding != null) {
            // Detaching the adapter lets the grid release its view holders along with the
            // destroyed view.
            binding.channelsResults.setAdapter(null);
            // The extractor is cancelled and dropped before its WebView is stopped and destroyed.
            binding.channelsExtractorWeb.stopLoading();
            binding.channelsExtractorWeb.destroy();
        }
        if (repository != null) repository.shutdown();
        repository = null;
        pageAppendScheduled = false;
        // Invalidates any page append still queued on the destroyed grid.
        pageGeneration++;
        // All channel lists are dropped, so a recreated view reloads the selected server through
        // the repository.
        serverCache.clear();
        channels.clear();
        filteredChannels.clear();
        // The binding is cleared last because the steps above still use it, and a null binding is
        // what the callback and post checks test for.
        binding = null;
        super.onDestroyView();
    }
}
