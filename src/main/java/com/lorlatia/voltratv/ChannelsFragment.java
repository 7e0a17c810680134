/*
 * Shows a three-column grid of channels for one of six selectable servers, narrowed by a search
 * box and a row of country or category tabs, and opens a tapped channel by resolving its stream
 * and launching the player. A server's list comes from the small cache or from ChannelRepository,
 * then goes through showServerChannels to buildCountryFilters and filter, which fill
 * filteredChannels and show the first page; downward scrolling appends further pages from that
 * list. Opening a channel records the grid's scroll position and item count so they can be
 * restored on return or after recreation. Separate generation counters let late callbacks from
 * superseded loads, stream resolutions and page appends detect that they are stale and do nothing.
 */
package com.lorlatia.voltratv;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.channels.ChannelAdapter;
import com.lorlatia.voltratv.channels.ChannelItem;
import com.lorlatia.voltratv.channels.ChannelRepository;
import com.lorlatia.voltratv.databinding.FragmentChannelsBinding;
import com.lorlatia.voltratv.playback.SportsStreamExtractor;
import com.lorlatia.voltratv.shared.CountryPriority;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class ChannelsFragment extends Fragment {
    private static final String STATE_QUERY = "channels_query";
    private static final String STATE_LAYOUT = "channels_layout";
    private static final String STATE_VISIBLE_COUNT = "channels_visible_count";
    private static final String STATE_RESTORE_BROWSE = "channels_restore_browse";
    private static final String STATE_SELECTED_SERVER = "channels_selected_server";
    private static final String STATE_SELECTED_COUNTRY = "channels_selected_country";
    /**
     * Number of items the grid starts with and the number each scroll-triggered append adds.
     */
    private static final int PAGE_SIZE = 24;
    private static final int MAX_CACHED_SERVERS = 2;

    private FragmentChannelsBinding binding;
    private ChannelAdapter adapter;
    private ChannelRepository repository;
    private SportsStreamExtractor extractor;
    private Dialog streamLoadingDialog;
    private final List<ChannelItem> channels = new ArrayList<>();
    private final List<ChannelItem> filteredChannels = new ArrayList<>();
    /**
     * The third constructor argument makes the map access-ordered, so both get and put refresh an
     * entry's recency; together with removeEldestEntry this keeps the two most recently used
     * servers. For example, loading servers 1, 2 and then 3 evicts 1, unless 1 was read after 2
     * was stored.
     */
    private final Map<Integer, List<ChannelItem>> serverCache =
            new LinkedHashMap<Integer, List<ChannelItem>>(MAX_CACHED_SERVERS + 1, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<Integer, List<ChannelItem>> eldest) {
                    // Called after each put, so the map never holds more than MAX_CACHED_SERVERS
                    // lists once the put returns.
                    return size() > MAX_CACHED_SERVERS;
                }
            };
    /**
     * Empty means the "all" tab, which is also the only tab whose tag is empty.
     */
    private String selectedCountry = "";
    private int selectedServer = 1;
    /**
     * Scroll position, item count and pending flag captured when a channel opens or state is
     * saved, used once by restoreBrowseState.
     */
    private Parcelable browseLayoutState;
    private boolean browseRestorePending;
    private int browseVisibleCount = PAGE_SIZE;
    /**
     * Incremented for each network load; a load's callbacks act only while their captured value
     * still matches.
     */
    private int requestGeneration;
    /**
     * Incremented for each channel opened and on view teardown, so only the newest stream
     * resolution reaches the dialog or player.
     */
    private int streamGeneration;
    /**
     * Incremented whenever the first page is reset, invalidating appends posted for an older list.
     */
    private int pageGeneration;
    /**
     * Set while an append runnable is posted, so fast scrolling queues at most one append per page
     * generation.
     */
    private boolean pageAppendScheduled;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentChannelsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RemoteBannerController.bind(requireContext(), view, "channels_bottom");
        String savedQuery = "";
        if (savedInstanceState != null) {
            // Clamps a restored server into 1..6, so a saved 9 becomes 6; applyServerAvailability
            // then replaces it if that server is disabled.
            selectedServer = Math.max(
                    1,
                    Math.min(6, savedInstanceState.getInt(STATE_SELECTED_SERVER, selectedServer)));
            selectedCountry = savedInstanceState.getString(STATE_SELECTED_COUNTRY, "");
            savedQuery = savedInstanceState.getString(STATE_QUERY, "");
            browseLayoutState = savedInstanceState.getParcelable(STATE_LAYOUT);
            // At least one full page, even if a smaller or missing value was saved.
            browseVisibleCount = Math.max(PAGE_SIZE, savedInstanceState.getInt(STATE_VISIBLE_COUNT, PAGE_SIZE));
            // If the flag was not saved, a restore is pending exactly when a layout state was
            // saved.
            browseRestorePending = savedInstanceState.getBoolean(
                    STATE_RESTORE_BROWSE,
                    browseLayoutState != null);
        }
        repository = new ChannelRepository(requireContext());
        // Needs the repository created just above, and must run before updateServerSelection and
        // loadSelectedServer so both see an enabled server.
        applyServerAvailability();
        extractor = new SportsStreamExtractor(requireContext(), binding.channelsExtractorWeb);

        adapter = new ChannelAdapter(this::openChannel);
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 3);
        binding.channelsResults.setLayoutManager(layoutManager);
        binding.channelsResults.setAdapter(adapter);
        binding.channelsResults.setItemAnimator(null);
        binding.channelsResults.setItemViewCacheSize(9);
        binding.channelsResults.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Upward and purely horizontal scrolls never load more items.
                if (dy <= 0) return;
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // Requests the next page when the last visible item is within 8 of the end; with
                // 24 items loaded this fires once position 16 is visible.
                if (lastVisible >= adapter.getItemCount() - 8) {
                    scheduleNextPage();
                }
            }
        });

        // Retry bypasses the cache and always fetches again.
        binding.channelsRetry.setOnClickListener(v -> loadSelectedServer(true));
        binding.channelsServerOne.setOnClickListener(v -> selectServer(1));
        binding.channelsServerTwo.setOnClickListener(v -> selectServer(2));
        binding.channelsServerThree.setOnClickListener(v -> selectServer(3));
        binding.channelsServerFour.setOnClickListener(v -> selectServer(4));
        binding.channelsServerFive.setOnClickListener(v -> selectServer(5));
        binding.channelsServerSix.setOnClickListener(v -> selectServer(6));
        updateServerSelection();
        // The text is set before the watcher is added, so restoring a saved query does not trigger
        // filter; the query is applied once channels arrive.
        binding.channelsSearch.setText(savedQuery);
        binding.channelsSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit refilters the whole list and resets paging to the first page.
                filter(s == null ? "" : s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Not forced, so a cached list would be used; on a new view the cache was cleared in
        // onDestroyView, so this loads from the repository.
        loadSelectedServer(false);
    }

    private void loadSelectedServer(boolean forceRefresh) {
        int server = selectedServer;
        // A non-positive or disabled server shows the load error without a retry button, since
        // retrying would fail the same check.
        if (server <= 0 || !repository.isServerEnabled(server)) {
            binding.channelsProgress.setVisibility(View.GONE);
            showStatus(R.string.channels_load_error, false);
            return;
        }

        // A cache hit is shown at once and does not change requestGeneration.
        List<ChannelItem> cachedChannels = serverCache.get(server);
        if (!forceRefresh && cachedChannels != null) {
            showServerChannels(cachedChannels);
            return;
        }

        // Only the callbacks of this newest request pass isCurrent; earlier requests still in
        // flight are ignored.
        final int generation = ++requestGeneration;
        binding.channelsProgress.setVisibility(View.VISIBLE);
        binding.channelsStatusContainer.setVisibility(View.GONE);
        binding.channelsResults.setVisibility(View.GONE);
        repository.loadServer(server, new ChannelRepository.Callback() {
            @Override
            public void onSuccess(List<ChannelItem> loadedChannels) {
                // The list is cached before the staleness check, so even a superseded response
                // fills the cache for a later visit to that server.
                serverCache.put(server, loadedChannels);
                // The server check is needed as well as the generation check: a switch to a cached
                // server does not bump requestGeneration, so a slow response for the previous
                // server would otherwise still pass.
                if (!isCurrent(generation) || selectedServer != server) return;
                binding.channelsProgress.setVisibility(View.GONE);
                showServerChannels(loadedChannels);
            }

            @Override
            public void onError(Exception error) {
                if (!isCurrent(generation) || selectedServer != server) return;
                binding.channelsProgress.setVisibility(View.GONE);
                showStatus(R.string.channels_load_error, true);
            }
        });
    }

    private void filter(String query) {
        // The text watcher can fire before the adapter exists or after the view is gone.
        if (binding == null || adapter == null) return;
        String normalizedQuery = query.trim().toLowerCase(Locale.ROOT);
        List<ChannelItem> matches = new ArrayList<>();
        for (ChannelItem channel : channels) {
            // The country tab applies only while the query is empty; any typed text searches every
            // channel of the server.
            boolean countryMatch = (normalizedQuery.isEmpty() && !selectedCountry.isEmpty())
                    ? CountryPriority.matches(selectedCountry, channel.getCode())
                    : true;
            // A channel matches when the lowercase query occurs in its name or its code; an empty
            // query matches everything.
            boolean textMatch = normalizedQuery.isEmpty()
                    || channel.getName().toLowerCase(Locale.ROOT).contains(normalizedQuery)
                    || channel.getCode().toLowerCase(Locale.ROOT).contains(normalizedQuery);
            if (countryMatch && textMatch) {
                matches.add(channel);
            }
        }
        filteredChannels.clear();
        filteredChannels.addAll(matches);
        // Any change of filter resets the grid to the first page and invalidates pending appends.
        showFirstPage();
        binding.channelsStatusContainer.setVisibility(View.GONE);
        binding.channelsResults.setVisibility(matches.isEmpty() ? View.GONE : View.VISIBLE);
        // With no channels loaded at all, neither the grid nor a "no results" message is shown.
        if (matches.isEmpty() && !channels.isEmpty()) {
            showStatus(R.string.channels_no_results, false);
        }
    }

    private void selectServer(int server) {
        // Hidden or already selected servers are ignored, so reselecting does not reload.
        if (!repository.isServerEnabled(server) || selectedServer == server) return;
        // The saved position belonged to the previous server's list, so it must not be applied to
        // the new one.
        clearBrowseRestore();
        selectedServer = server;
        selectedCountry = "";
        updateServerSelection();
        loadSelectedServer(false);
    }

    /**
     * Hides buttons of disabled servers and moves the selection to the repository's first enabled
     * server if the current one is disabled.
     */
    private void applyServerAvailability() {
        binding.channelsServerOne.setVisibility(repository.isServerEnabled(1) ? View.VISIBLE : View.GONE);
        binding.channelsServerTwo.setVisibility(repository.isServerEnabled(2) ? View.VISIBLE : View.GONE);
        binding.channelsServerThree.setVisibility(repository.isServerEnabled(3) ? View.VISIBLE : View.GONE);
        binding.channelsServerFour.setVisibility(repository.isServerEnabled(4) ? View.VISIBLE : View.GONE);
        binding.channelsServerFive.setVisibility(repository.isServerEnabled(5) ? View.VISIBLE : View.GONE);
        binding.channelsServerSix.setVisibility(repository.isServerEnabled(6) ? View.VISIBLE : View.GONE);
        if (!repository.isServerEnabled(selectedServer)) {
            selectedServer = repository.firstEnabledServer();
        }
    }

    private void updateServerSelection() {
        binding.channelsServerOne.setSelected(selectedServer == 1);
        binding.channelsServerTwo.setSelected(selectedServer == 2);
        binding.channelsServerThree.setSelected(selectedServer == 3);
        binding.channelsServerFour.setSelected(selectedServer == 4);
        binding.channelsServerFive.setSelected(selectedServer == 5);
        binding.channelsServerSix.setSelected(selectedServer == 6);
    }

    private void showServerChannels(List<ChannelItem> loadedChannels) {
        binding.channelsProgress.setVisibility(View.GONE);
        channels.clear();
        channels.addAll(loadedChannels);
        buildCountryFilters();
        filter(binding.channelsSearch.getText() == null
                ? ""
                : binding.channelsSearch.getText().toString());
    }

    private void buildCountryFilters() {
        if (binding == null) return;
        // The case-insensitive set merges labels that differ only in case, so "us" and "US" give
        // one tab.
        Set<String> countries = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (ChannelItem channel : channels) {
            String label = CountryPriority.filterLabel(channel.getCode());
            if (!label.isEmpty()) {
                countries.add(label);
            }
        }
        // A selected country that the new list lacks falls back to the "all" tab; the check uses
        // the same case-insensitive comparison.
        if (!selectedCountry.isEmpty() && !countries.contains(selectedCountry)) {
            selectedCountry = "";
        }

        List<String> orderedCountries = new ArrayList<>(countries);
        // The set only deduplicates; the displayed order comes from CountryPriority.compare.
        orderedCountries.sort(CountryPriority::compare);

        // Tabs are rebuilt from scratch, with the "all" tab (empty tag) always first.
        binding.channelsCountryFilters.removeAllViews();
        // Server 4's tabs are countries, so its first tab uses the "country" label; other servers
        // use the "category" label.
        addCountryFilter("", getString(selectedServer == 4
                ? R.string.channels_country_all
                : R.string.channels_category_all));
        for (String country : orderedCountries) {
            addCountryFilter(country, countryName(country));
        }
    }

    private void addCountryFilter(String country, String label) {
        LinearLayout button = new LinearLayout(requireContext());
        // selectCountry compares this tag with the chosen country to move the selected state.
        button.setTag(country);
        button.setGravity(Gravity.CENTER);
        button.setOrientation(LinearLayout.VERTICAL);
        button.setBackgroundResource(R.drawable.bg_sport_tab);
        button.setClickable(true);
        button.setFocusable(true);
        button.setPadding(dp(15), 0, dp(15), 0);
        button.setSelected(country.equals(selectedCountry));
        button.setOnClickListener(v -> selectCountry(country));

        TextView text = new TextView(requireContext());
        text.setText(label);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(ContextCompat.getColorStateList(requireContext(), R.color.sport_tab_text));
        text.setTextSize(13);
        text.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.buttonfont));
        // Text and indicator copy the button's selected state, so the color state list and
        // indicator drawable follow the chosen tab.
        text.setDuplicateParentStateEnabled(true);
        // Height 0 with weight 1 lets the text fill the height above the 3 dp indicator.
        button.addView(text, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1f));

        View indicator = new View(requireContext());
        indicator.setDuplicateParentStateEnabled(true);
        indicator.setBackgroundResource(R.drawable.bg_sport_tab_indicator);
        button.addView(indicator, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(3)));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, dp(36));
        params.setMarginEnd(dp(8));
        binding.channelsCountryFilters.addView(button, params);
    }

    private void selectCountry(String country) {
        clearBrowseRestore();
        selectedCountry = country;
        // Exactly one button ends up selected, since tags are unique labels plus the empty "all"
        // tag.
        for (int i = 0; i < binding.channelsCountryFilters.getChildCount(); i++) {
            View button = binding.channelsCountryFilters.getChildAt(i);
            button.setSelected(country.equals(button.getTag()));
        }
        filter(binding.channelsSearch.getText() == null
                ? ""
                : binding.channelsSearch.getText().toString());
    }

    private String countryName(String code) {
        // Only two-letter codes are looked up as regions; longer labels are returned unchanged.
        if (code.length() == 2) {
            try {
                // "UK" is looked up as the ISO region code "GB".
                String lookupCode = "UK".equalsIgnoreCase(code) ? "GB" : code;
                // The name is in the device's default locale; an empty result falls back to the
                // raw code.
                String displayName = new Locale("", lookupCode).getDisplayCountry();
                if (!displayName.isEmpty()) return displayName;
            } catch (RuntimeException ignored) {
            }
        }
        return code;
    }

    private int dp(int value) {
        // Converts dp to pixels with rounding; at density 2.75, 15 dp gives 41.25, rounded to 41
        // px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private void showFirstPage() {
        // Bumping the generation and clearing the flag discards any append already posted for the
        // previous list.
        pageGeneration++;
        pageAppendScheduled = false;
        // During a restore, as many items as were on screen are shown, for example 72 instead of
        // 24, so the saved scroll position has rows to land on.
        int initialCount = browseRestorePending
                ? Math.max(PAGE_SIZE, browseVisibleCount)
                : PAGE_SIZE;
        int count = Math.min(initialCount, filteredChannels.size());
        // A copy is submitted so later changes to filteredChannels do not alter the adapter's
        // list.
        adapter.submitList(new ArrayList<>(filteredChannels.subList(0, count)));
        if (binding == null) return;
        if (browseRestorePending) {
            // Posted so the layout manager restores its position after the new items have been
            // laid out.
            binding.channelsResults.post(this::restoreBrowseState);
        } else {
            binding.channelsResults.scrollToPosition(0);
        }
    }

    private void scheduleNextPage() {
        // Stops once every filtered item is in the adapter or an append is already queued.
        if (pageAppendScheduled || binding == null || adapter == null
                || adapter.getItemCount() >= filteredChannels.size()) {
            return;
        }
        pageAppendScheduled = true;
        final int generation = pageGeneration;
        binding.channelsResults.post(() -> {
            if (binding != null && adapter != null && generation == pageGeneration) {
                int currentCount = adapter.getItemCount();
                // Adds up to one page without passing the end: 48 shown of 60 gives 60.
                int nextCount = Math.min(currentCount + PAGE_SIZE, filteredChannels.size());
                if (currentCount < nextCount) {
                    adapter.appendList(new ArrayList<>(
                            filteredChannels.subList(currentCount, nextCount)));
                }
            }
            // Only the same generation clears the flag; after a reset showFirstPage has already
            // cleared it, and a stale runnable must not affect the new list's appends.
            if (generation == pageGeneration) {
                pageAppendScheduled = false;
            }
        });
    }

    private void showStatus(int message, boolean showRetry) {
        // The status panel and the grid are never shown together.
        binding.channelsResults.setVisibility(View.GONE);
        binding.channelsStatus.setText(message);
        binding.channelsRetry.setVisibility(showRetry ? View.VISIBLE : View.GONE);
        binding.channelsStatusContainer.setVisibility(View.VISIBLE);
    }

    private void openChannel(ChannelItem channel) {
        // Records the position first so that returning from the player can restore it.
        captureBrowseState();
        // A new generation makes callbacks of any previous channel resolution stale.
        final int generation = ++streamGeneration;
        if (extractor != null) {
            extractor.cancel();
        }
        // Replaces any dialog left by an earlier open before showing a new one.
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        streamLoadingDialog = StreamLoadingDialog.show(
                (AppCompatActivity) requireActivity(),
                R.string.channels_resolving_stream);
        // Servers 5 and 6 need the repository to resolve a stream URL first; all other servers
        // pass their player URL straight to extraction.
        if (channel.getServer() == 5) {
            repository.resolveServerFiveStream(channel, new ChannelRepository.StreamCallback() {
                @Override
                public void onSuccess(String streamUrl) {
                    if (isStreamCurrent(generation)) {
                        extractChannel(generation, channel, streamUrl);
                    }
                }

                @Override
                public void onError(Exception error) {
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
                public void onSuccess(String streamUrl) {
                    if (isStreamCurrent(generation)) {
                        extractChannel(generation, channel, streamUrl);
                    }
                }

                @Override
                public void onError(Exception error) {
                    if (isStreamCurrent(generation)) {
                        showStreamError();
                    }
                }
            });
            return;
        }
        extractChannel(generation, channel, channel.getPlayerUrl());
    }

    private void extractChannel(int generation, ChannelItem channel, String streamUrl) {
        // Origin and headers come from the repository per server; the final flag is true only for
        // server 6 channels.
        SportsStreamExtractor.EmbedStream stream = new SportsStreamExtractor.EmbedStream(
                channel.getName(),
                streamUrl,
                channel.getRefererUrl(),
                repository.originForServer(channel.getServer()),
                repository.headersForServer(channel.getServer()),
                channel.getServer() == 6);
        // A single-element list, so progress callbacks usually report a total of 1.
        extractor.extract(Collections.singletonList(stream), new SportsStreamExtractor.Callback() {
            @Override
            public void onProgress(int completed, int total, String embedName) {
                if (isStreamCurrent(generation)) {
                    updateStreamLoadingProgress(completed, total);
                }
            }

            @Override
            public void onSuccess(List<SportsStreamExtractor.ResolvedStream> streams) {
                if (isStreamCurrent(generation)) {
                    playResolvedStreams(channel.getName(), streams);
                }
            }

            @Override
            public void onError(Exception error) {
                if (isStreamCurrent(generation)) {
                    showStreamError();
                }
            }
        });
    }

    private void playResolvedStreams(String title, List<SportsStreamExtractor.ResolvedStream> streams) {
        // Four parallel lists: index i of each describes streams.get(i).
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
        // The dialog is closed and forgotten before the player starts, so later progress callbacks
        // do nothing.
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        streamLoadingDialog = null;
        startActivity(StreamDebugPlayerActivity.createLiveIntent(
                requireContext(), title, urls, labels, headers, types, streams));
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return from the player the saved position is applied once the grid has laid out.
        if (browseRestorePending && binding != null) {
            binding.channelsResults.post(this::restoreBrowseState);
        }
    }

    private void captureBrowseState() {
        if (binding == null || adapter == null) return;
        RecyclerView.LayoutManager layoutManager = binding.channelsResults.getLayoutManager();
        if (layoutManager != null) {
            browseLayoutState = layoutManager.onSaveInstanceState();
        }
        // Records at least one page, so restoreBrowseState shows at least PAGE_SIZE items.
        browseVisibleCount = Math.max(PAGE_SIZE, adapter.getItemCount());
        browseRestorePending = true;
    }

    private void restoreBrowseState() {
        if (!browseRestorePending || binding == null || adapter == null) return;
        // An empty adapter means the list has not loaded yet; the restore stays pending and
        // showFirstPage posts it again later.
        if (adapter.getItemCount() == 0 && browseVisibleCount > 0) {
            return;
        }
        // Limited to what the current filter yields: 72 recorded and 60 filtered gives 60.
        int targetCount = Math.min(browseVisibleCount, filteredChannels.size());
        if (adapter.getItemCount() < targetCount) {
            adapter.submitList(new ArrayList<>(filteredChannels.subList(0, targetCount)));
        }
        RecyclerView.LayoutManager layoutManager = binding.channelsResults.getLayoutManager();
        if (layoutManager != null && browseLayoutState != null) {
            // Must follow the submit above, so the restored position points at items that exist.
            layoutManager.onRestoreInstanceState(browseLayoutState);
        }
        // One-shot: clearing these prevents a later resume from jumping back again.
        browseRestorePending = false;
        browseLayoutState = null;
    }

    private void clearBrowseRestore() {
        browseRestorePending = false;
        browseLayoutState = null;
        // Back to one page, so the next first page is not enlarged.
        browseVisibleCount = PAGE_SIZE;
    }

    private void updateStreamLoadingProgress(int completed, int total) {
        if (streamLoadingDialog == null) return;
        // Max is at least 1 and progress is clamped into 0..max; completed 3 of 2 shows 2 of 2.
        // The message keeps the raw total.
        int safeTotal = Math.max(1, total);
        int safeCompleted = Math.max(0, Math.min(completed, safeTotal));
        TextView message = streamLoadingDialog.findViewById(R.id.stream_loading_message);
        if (message != null) {
            message.setText(getString(R.string.channels_extracting_stream, safeCompleted, total));
        }
        ProgressBar progress = streamLoadingDialog.findViewById(R.id.stream_loading_progress);
        if (progress != null) {
            progress.setMax(safeTotal);
            progress.setProgress(safeCompleted);
            progress.setVisibility(View.VISIBLE);
        }
    }

    private void showStreamError() {
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        streamLoadingDialog = null;
        // The user stays on this screen, so the position captured for the player is not restored.
        browseRestorePending = false;
        Toast.makeText(requireContext(), R.string.channels_stream_error, Toast.LENGTH_SHORT).show();
    }

    private boolean isStreamCurrent(int generation) {
        // Becomes false once onDestroyView nulls the extractor and repository, even for the
        // current generation.
        return binding != null
                && extractor != null
                && repository != null
                && generation == streamGeneration;
    }

    private boolean isCurrent(int generation) {
        return binding != null && generation == requestGeneration;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Leaves a position captured on opening a channel untouched, so saving state while the
        // player is open keeps the grid position from before the tap.
        if (!browseRestorePending) {
            captureBrowseState();
        }
        outState.putInt(STATE_SELECTED_SERVER, selectedServer);
        outState.putString(STATE_SELECTED_COUNTRY, selectedCountry);
        outState.putString(
                STATE_QUERY,
                binding == null || binding.channelsSearch.getText() == null
                        ? ""
                        : binding.channelsSearch.getText().toString());
        outState.putParcelable(STATE_LAYOUT, browseLayoutState);
        outState.putInt(STATE_VISIBLE_COUNT, browseVisibleCount);
        outState.putBoolean(STATE_RESTORE_BROWSE, browseRestorePending);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Bumping both generations makes any request or stream callback arriving after teardown
        // fail its staleness check.
        requestGeneration++;
        streamGeneration++;
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        streamLoadingDialog = null;
        if (extractor != null) {
            extractor.cancel();
            extractor = null;
        }
        if (binding != null) {
            // The extraction WebView belongs to this view, so it is stopped and destroyed with it.
            binding.channelsExtractorWeb.stopLoading();
            binding.channelsExtractorWeb.destroy();
        }
        if (repository != null) {
            repository.shutdown();
            repository = null;
        }
        pageAppendScheduled = false;
        pageGeneration++;
        // The cache is emptied here, so a recreated view fetches its lists again.
        serverCache.clear();
        // Cleared last, because the teardown steps above still use the binding.
        binding = null;
        super.onDestroyView();
    }
}
