/*
 * Shows a paged five-column grid of channels for one of six servers, with filter tabs built from
 * the channels' codes, and turns a tapped channel into playable streams before opening the player.
 * Loading runs from loadSelectedServer through the repository or a small per-server cache into
 * showServerChannels, which rebuilds the tabs and then filters and shows the first page; scrolling
 * appends further pages. Three generation counters let late callbacks from loads, stream
 * resolution and page appends detect that a newer request or a destroyed view has replaced them,
 * and drop their result. The selected server and a focus-restore flag are kept across recreation
 * through the saved instance state.
 */
package com.quavatec.voltratv.tv;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatec.voltratv.playback.SportsStreamExtractor;
import com.quavatec.voltratv.shared.CountryPriority;
import com.quavatec.voltratv.tv.channels.ChannelAdapter;
import com.quavatec.voltratv.tv.channels.ChannelItem;
import com.quavatec.voltratv.tv.channels.ChannelRepository;
import com.quavatec.voltratv.tv.databinding.FragmentChannelsBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class ChannelsFragment extends Fragment {
    private static final String STATE_SELECTED_SERVER = "channels_selected_server";
    private static final String STATE_RESTORE_SERVER_FOCUS = "channels_restore_server_focus";
    /**
     * Number of channels added per batch; with 75 filtered channels the grid shows 30, then 60,
     * then 75.
     */
    private static final int PAGE_SIZE = 30;
    private static final int MAX_CACHED_SERVERS = 2;
    private FragmentChannelsBinding binding;
    private final List<ChannelItem> channels = new ArrayList<>();
    private final List<ChannelItem> filteredChannels = new ArrayList<>();
    /**
     * Access-ordered map, so each get() marks a server as most recently used and inserting a third
     * server evicts the least recently used one; e.g. with servers 1 and 2 cached, reading 1 and
     * then loading 3 evicts 2.
     */
    private final Map<Integer, List<ChannelItem>> serverCache =
            new LinkedHashMap<Integer, List<ChannelItem>>(3, 0.75F, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<Integer, List<ChannelItem>> eldest) {
                    return size() > MAX_CACHED_SERVERS;
                }
            };
    private ChannelRepository repository;
    private ChannelAdapter adapter;
    private RemoteBannerAdapter bannerAdapter;
    private SportsStreamExtractor extractor;
    private String selectedCountry = "";
    private int selectedServer = 1;
    /**
     * Incremented on each network load so a callback can check it is still the latest load.
     */
    private int requestGeneration;
    /**
     * Incremented on each channel tap and on view teardown so stale resolve and extract callbacks
     * are ignored.
     */
    private int streamGeneration;
    /**
     * Incremented whenever the list restarts from its first page, invalidating any append already
     * posted.
     */
    private int pageGeneration;
    /**
     * Keeps at most one page append queued at a time while scroll events keep arriving.
     */
    private boolean pageAppendScheduled;
    /**
     * Set just before launching the player so onResume can move focus back to the selected server
     * button.
     */
    private boolean restoreServerFocusOnResume;
    private Dialog streamLoadingDialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentChannelsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // Clamps the restored server to the 1..6 range of the buttons, so a saved 0 becomes 1
            // and a saved 9 becomes 6.
            selectedServer = Math.max(1, Math.min(6, savedInstanceState.getInt(STATE_SELECTED_SERVER, selectedServer)));
            restoreServerFocusOnResume = savedInstanceState.getBoolean(STATE_RESTORE_SERVER_FOCUS, false);
        }
        repository = new ChannelRepository(requireContext());
        extractor = new SportsStreamExtractor(requireContext(), binding.channelsExtractorWeb);
        adapter = new ChannelAdapter(this::openChannel);
        bannerAdapter = new RemoteBannerAdapter(requireContext(), "channels_bottom");
        final GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 5);
        // Banner items come first in the ConcatAdapter, so positions below the banner count span
        // all five columns and every later channel cell takes one column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return bannerAdapter != null && position < bannerAdapter.getItemCount() ? 5 : 1;
            }
        });
        binding.channelsResults.setLayoutManager(layoutManager);
        binding.channelsResults.setAdapter(new ConcatAdapter(bannerAdapter, adapter));
        binding.channelsResults.setItemAnimator(null);
        binding.channelsResults.setItemViewCacheSize(15);
        binding.channelsResults.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count, and an append is scheduled once the last visible
                // position reaches within ten of the channel adapter's item count.
                final int lastVisible = layoutManager.findLastVisibleItemPosition();
                final int totalVisibleItems = adapter.getItemCount();
                if (dy > 0 && lastVisible >= totalVisibleItems - 10) scheduleNextPage();
            }
        });
        // Retry passes true so the cached list for the server is bypassed and a fresh load is
        // made.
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
        loadSelectedServer(false);
    }

    /**
     * Serves the server's list from the cache when present and not forced; otherwise starts a
     * load, showing only the progress bar until the callback runs.
     */
    private void loadSelectedServer(boolean forceRefresh) {
        final int server = selectedServer;
        final List<ChannelItem> cached = serverCache.get(server);
        if (!forceRefresh && cached != null) {
            showServerChannels(cached);
            return;
        }
        // The id is taken before the request so both callbacks can compare it with
        // requestGeneration when they run.
        final int requestId = ++requestGeneration;
        binding.channelsProgress.setVisibility(View.VISIBLE);
        binding.channelsStatusContainer.setVisibility(View.GONE);
        binding.channelsResults.setVisibility(View.GONE);
        repository.loadServer(server, new ChannelRepository.Callback() {
            @Override
            public void onSuccess(final List<ChannelItem> loadedChannels) {
                // The result is cached before the staleness check, so a load that finishes after
                // the user switched away still lets a later switch back hit the cache.
                serverCache.put(server, loadedChannels);
                // Skips the UI update if the view is gone, a newer load started, or a different
                // server is now selected.
                if (!isCurrent(requestId) || selectedServer != server) return;
                binding.channelsProgress.setVisibility(View.GONE);
                showServerChannels(loadedChannels);
            }

            @Override
            public void onError(Exception error) {
                // Same staleness rule as onSuccess, so an old failure cannot replace the list of
                // the current server.
                if (!isCurrent(requestId) || selectedServer != server) return;
                binding.channelsProgress.setVisibility(View.GONE);
                showStatus(R.string.channels_load_error, true);
            }
        });
    }

    /**
     * Choosing the already selected server does nothing; otherwise the filter selection is reset,
     * since the filter tabs are rebuilt from the new server's channels.
     */
    private void selectServer(int server) {
        if (selectedServer == server) return;
        selectedServer = server;
        selectedCountry = "";
        updateServerSelection();
        loadSelectedServer(false);
    }

    private void updateServerSelection() {
        binding.channelsServerOne.setSelected(selectedServer == 1);
        binding.channelsServerTwo.setSelected(selectedServer == 2);
        binding.channelsServerThree.setSelected(selectedServer == 3);
        binding.channelsServerFour.setSelected(selectedServer == 4);
        binding.channelsServerFive.setSelected(selectedServer == 5);
        binding.channelsServerSix.setSelected(selectedServer == 6);
    }

    /**
     * Copies the loaded list into channels rather than keeping the reference, so later clears of
     * channels leave the cached list untouched.
     */
    private void showServerChannels(final List<ChannelItem> loadedChannels) {
        binding.channelsProgress.setVisibility(View.GONE);
        channels.clear();
        channels.addAll(loadedChannels);
        buildCountryFilters();
        applyCountryFilter();
    }

    /**
     * Rebuilds the filter tabs from the channels' codes, dropping empty labels and deduplicating
     * case-insensitively so "uk" and "UK" give one tab.
     */
    private void buildCountryFilters() {
        if (binding == null) return;
        final Set<String> countries = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (final ChannelItem channel : channels) {
            final String country = CountryPriority.filterLabel(channel.getCode());
            if (!country.isEmpty()) countries.add(country);
        }
        // A selection that no longer appears among the labels falls back to the empty value, which
        // means no filtering.
        if (!selectedCountry.isEmpty() && !countries.contains(selectedCountry)) {
            selectedCountry = "";
        }
        final List<String> sortedCountries = new ArrayList<>(countries);
        sortedCountries.sort(CountryPriority::compare);
        binding.channelsCountryFilters.removeAllViews();
        // The first tab uses the empty value and shows every channel; its label reads as a country
        // label on server 4 and as a category label on the other servers.
        addCountryFilter("", getString(selectedServer == 4
                ? R.string.channels_country_all
                : R.string.channels_category_all));
        for (final String country : sortedCountries) addCountryFilter(country, countryName(country));
    }

    /**
     * Builds one tab as a vertical layout with a text and a 4dp indicator; the tag holds the
     * filter value so selectCountry can match buttons to it.
     */
    private void addCountryFilter(final String country, final String label) {
        final LinearLayout button = new LinearLayout(requireContext());
        button.setTag(country);
        button.setGravity(Gravity.CENTER);
        button.setOrientation(LinearLayout.VERTICAL);
        button.setBackgroundResource(R.drawable.bg_sport_tab);
        button.setClickable(true);
        button.setFocusable(true);
        button.setPadding(dp(20), 0, dp(20), 0);
        button.setSelected(country.equals(selectedCountry));
        button.setOnClickListener(v -> selectCountry(country));
        button.setOnFocusChangeListener((v, hasFocus) -> v.animate()
                .scaleX(hasFocus ? 1.06F : 1F)
                .scaleY(hasFocus ? 1.06F : 1F)
                .setDuration(100L)
                .start());
        final TextView text = new TextView(requireContext());
        text.setText(label);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(ContextCompat.getColorStateList(
                requireContext(), R.color.sport_tab_text));
        text.setTextSize(15F);
        text.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.buttonfont));
        // Lets the text and indicator follow the button's selected and focused state, so the
        // colour state list and indicator drawable react to selection.
        text.setDuplicateParentStateEnabled(true);
        button.addView(text, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1F));
        final View indicator = new View(requireContext());
        indicator.setDuplicateParentStateEnabled(true);
        indicator.setBackgroundResource(R.drawable.bg_sport_tab_indicator);
        button.addView(indicator, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(4)));
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, dp(48));
        params.setMarginEnd(dp(12));
        binding.channelsCountryFilters.addView(button, params);
    }

    private void selectCountry(final String country) {
        selectedCountry = country;
        // Updates the selection on the existing tabs instead of rebuilding them, by comparing each
        // button's tag with the chosen value.
        for (int index = 0; index < binding.channelsCountryFilters.getChildCount(); index++) {
            final View button = binding.channelsCountryFilters.getChildAt(index);
            button.setSelected(country.equals(button.getTag()));
        }
        applyCountryFilter();
    }

    /**
     * Keeps every channel when the selection is empty, otherwise only channels that
     * CountryPriority.matches accepts, then restarts paging from the first page.
     */
    private void applyCountryFilter() {
        final List<ChannelItem> filtered = new ArrayList<>();
        for (final ChannelItem channel : channels) {
            if (selectedCountry.isEmpty()
                    || CountryPriority.matches(selectedCountry, channel.getCode())) filtered.add(channel);
        }
        filteredChannels.clear();
        filteredChannels.addAll(filtered);
        showFirstPage();
        // The status area is hidden first and shown again with the no-results message only when
        // the filter left nothing.
        binding.channelsStatusContainer.setVisibility(View.GONE);
        binding.channelsResults.setVisibility(filtered.isEmpty() ? View.GONE : View.VISIBLE);
        if (filtered.isEmpty()) showStatus(R.string.channels_no_results, false);
    }

    /**
     * Two-letter codes are shown as the country's display name, with "UK" mapped to the ISO code
     * "GB"; any other code, or one with no display name, is shown unchanged.
     */
    private String countryName(final String code) {
        if (code.length() == 2) {
            try {
                final String iso = "UK".equalsIgnoreCase(code) ? "GB" : code;
                final String name = new Locale("", iso).getDisplayCountry();
                if (!name.isEmpty()) return name;
            } catch (RuntimeException ignored) {
            }
        }
        return code;
    }

    /**
     * Converts dp to pixels with the screen density, so at density 2.0, dp(20) gives 40.
     */
    private int dp(final int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Bumping pageGeneration and clearing the flag cancels any append still waiting; a list of 12
     * channels shows all 12, a list of 75 shows 30.
     */
    private void showFirstPage() {
        pageGeneration++;
        pageAppendScheduled = false;
        final int firstCount = Math.min(PAGE_SIZE, filteredChannels.size());
        // The sublist is copied so the adapter does not hold a view that changes when
        // filteredChannels is cleared.
        adapter.submitList(new ArrayList<>(filteredChannels.subList(0, firstCount)));
        if (binding != null) binding.channelsResults.scrollToPosition(0);
    }

    /**
     * Appends the next batch on a later frame instead of inside the scroll callback; with 30 shown
     * and 75 filtered, the batch adds positions 30 to 59.
     */
    private void scheduleNextPage() {
        if (pageAppendScheduled || binding == null || adapter == null) return;
        if (adapter.getItemCount() >= filteredChannels.size()) return;
        pageAppendScheduled = true;
        final int generation = pageGeneration;
        binding.channelsResults.post(() -> {
            if (binding != null && adapter != null && generation == pageGeneration) {
                final int current = adapter.getItemCount();
                final int next = Math.min(current + PAGE_SIZE, filteredChannels.size());
                if (current < next) {
                    adapter.appendList(new ArrayList<>(filteredChannels.subList(current, next)));
                }
            }
            // The flag is only cleared for the current generation, since a newer first page has
            // already reset it and may have queued its own append.
            if (generation == pageGeneration) pageAppendScheduled = false;
        });
    }

    /**
     * Replaces the grid with a message; when retry is offered it takes focus so a remote can press
     * it at once.
     */
    private void showStatus(final int message, final boolean showRetry) {
        binding.channelsResults.setVisibility(View.GONE);
        binding.channelsStatus.setText(message);
        binding.channelsRetry.setVisibility(showRetry ? View.VISIBLE : View.GONE);
        binding.channelsStatusContainer.setVisibility(View.VISIBLE);
        if (showRetry) binding.channelsRetry.requestFocus();
    }

    /**
     * Each tap supersedes the previous one: the generation is bumped, any running extraction is
     * cancelled and the loading dialog is replaced.
     */
    private void openChannel(final ChannelItem channel) {
        final int generation = ++streamGeneration;
        if (extractor != null) extractor.cancel();
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        streamLoadingDialog = StreamLoadingDialog.show((AppCompatActivity) requireActivity(),
                R.string.channels_resolving_stream);
        // Channels on servers 3 and 5 first need their embed URL resolved by the repository; other
        // servers go straight to extraction with the stored player URL.
        if (channel.getServer() == 3 || channel.getServer() == 5) {
            final ChannelRepository.StreamCallback callback = new ChannelRepository.StreamCallback() {
                @Override
                public void onSuccess(final String embedUrl) {
                    if (isStreamCurrent(generation)) extractChannel(generation, channel, embedUrl);
                }

                @Override
                public void onError(final Exception error) {
                    if (isStreamCurrent(generation)) showStreamError();
                }
            };
            if (channel.getServer() == 5) {
                repository.resolveServerFiveStream(channel, callback);
            } else {
                repository.resolveServerThreeStream(channel, callback);
            }
            return;
        }
        extractChannel(generation, channel, channel.getPlayerUrl());
    }

    /**
     * Hands the extractor a single embed made of the channel name, the player URL and the
     * channel's referer, and forwards progress, success and failure only while the tap is still
     * current.
     */
    private void extractChannel(final int generation,
                                final ChannelItem channel,
                                final String playerUrl) {
        final SportsStreamExtractor.EmbedStream stream = new SportsStreamExtractor.EmbedStream(
                channel.getName(),
                playerUrl,
                channel.getRefererUrl());
        extractor.extract(Collections.singletonList(stream), new SportsStreamExtractor.Callback() {
            @Override
            public void onProgress(final int checkedCount,
                                   final int totalCount,
                                   final String providerName) {
                if (isStreamCurrent(generation)) updateStreamLoadingProgress(checkedCount, totalCount);
            }

            @Override
            public void onSuccess(final List<SportsStreamExtractor.ResolvedStream> streams) {
                if (isStreamCurrent(generation)) playResolvedStreams(channel.getName(), streams);
            }

            @Override
            public void onError(final Exception error) {
                if (isStreamCurrent(generation)) showStreamError();
            }
        });
    }

    /**
     * Splits the resolved streams into four parallel lists with matching indices, so entry i in
     * each list describes the same stream for the player.
     */
    private void playResolvedStreams(final String title,
                                     final List<SportsStreamExtractor.ResolvedStream> streams) {
        final ArrayList<String> urls = new ArrayList<>();
        final ArrayList<String> labels = new ArrayList<>();
        final ArrayList<Map<String, String>> headers = new ArrayList<>();
        final ArrayList<String> types = new ArrayList<>();
        for (final SportsStreamExtractor.ResolvedStream stream : streams) {
            urls.add(stream.getUrl());
            labels.add(stream.getLabel());
            headers.add(stream.getHeaders());
            types.add(stream.getType());
        }
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        streamLoadingDialog = null;
        final Intent intent = AnimePlayerActivity.createIntent(
                requireContext(), title, urls, labels, headers, types);
        // Set before starting the player so that when this fragment resumes it moves focus back to
        // the server buttons.
        restoreServerFocusOnResume = true;
        startActivity(intent);
    }

    /**
     * Runs the focus restore at most once per player launch; the request is posted so it happens
     * after the view is laid out again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!restoreServerFocusOnResume || binding == null) return;
        restoreServerFocusOnResume = false;
        updateServerSelection();
        final View selectedView = selectedServerView();
        selectedView.post(selectedView::requestFocus);
    }

    /**
     * Any value outside 2..6 falls back to the first server button.
     */
    private View selectedServerView() {
        switch (selectedServer) {
            case 2:
                return binding.channelsServerTwo;
            case 3:
                return binding.channelsServerThree;
            case 4:
                return binding.channelsServerFour;
            case 5:
                return binding.channelsServerFive;
            case 6:
                return binding.channelsServerSix;
            case 1:
            default:
                return binding.channelsServerOne;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        outState.putInt(STATE_SELECTED_SERVER, selectedServer);
        // The focus flag is saved too, so returning from the player after recreation still
        // restores focus.
        outState.putBoolean(STATE_RESTORE_SERVER_FOCUS, restoreServerFocusOnResume);
        super.onSaveInstanceState(outState);
    }

    /**
     * Clamps the values shown by the bar; with checked 5 and total 0 the bar gets max 1 and
     * progress 1, while the message text uses the clamped count and the raw total.
     */
    private void updateStreamLoadingProgress(final int checkedCount, final int totalCount) {
        if (streamLoadingDialog == null) return;
        final int safeTotal = Math.max(1, totalCount);
        final int safeCount = Math.max(0, Math.min(checkedCount, safeTotal));
        final TextView message = streamLoadingDialog.findViewById(R.id.stream_loading_message);
        if (message != null) {
            message.setText(getString(R.string.channels_extracting_stream,
                    safeCount, totalCount));
        }
        final ProgressBar progressBar = streamLoadingDialog
                .findViewById(R.id.stream_loading_progress);
        if (progressBar != null) {
            progressBar.setMax(safeTotal);
            progressBar.setProgress(safeCount);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the loading dialog and clears the reference so a later progress update finds no
     * dialog and returns early.
     */
    private void showStreamError() {
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        streamLoadingDialog = null;
        Toast.makeText(requireContext(), R.string.channels_stream_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * A stream callback is current only while the view, extractor and repository still exist and
     * no newer tap has bumped streamGeneration.
     */
    private boolean isStreamCurrent(final int generation) {
        return binding != null && extractor != null && repository != null
                && generation == streamGeneration;
    }

    /**
     * A load result is current only while the view exists and no newer load has started.
     */
    private boolean isCurrent(final int generation) {
        return binding != null && generation == requestGeneration;
    }

    /**
     * Bumping both generations and the page generation turns every pending callback and posted
     * append into a no-op before the extractor, WebView and repository are torn down.
     */
    @Override
    public void onDestroyView() {
        requestGeneration++;
        streamGeneration++;
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        streamLoadingDialog = null;
        if (extractor != null) {
            extractor.cancel();
            extractor = null;
        }
        if (binding != null) {
            binding.channelsExtractorWeb.stopLoading();
            binding.channelsExtractorWeb.destroy();
        }
        if (repository != null) repository.shutdown();
        repository = null;
        pageAppendScheduled = false;
        pageGeneration++;
        // The cache is emptied with the view, so a recreated view loads its server from the
        // repository again.
        serverCache.clear();
        binding = null;
        super.onDestroyView();
    }
}
