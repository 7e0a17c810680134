/*
 * Runs a TV sports screen with three parts: a row of filter chips, a grid of matches preceded by
 * banner rows, and six server buttons whose visibility and selection come from SportsRepository
 * and a small preferences file. Picking a server or a filter reloads the match list through the
 * repository. Picking a match loads its streams, passes their embed pages to
 * SportsStreamExtractor, which runs in the layout's web view, and opens StreamDebugPlayerActivity
 * with the resolved streams. Two counters, one for match lists and one for playback, go up on each
 * new request and on view teardown, so late callbacks for an older request or a destroyed view are
 * ignored. The repository, extractor and binding are set in onViewCreated and released in
 * onDestroyView.
 */
package com.lorlatia.voltratv.tv;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorlatia.voltratv.StreamDebugPlayerActivity;
import com.lorlatia.voltratv.playback.SportsStreamExtractor;
import com.lorlatia.voltratv.tv.databinding.FragmentSportsBinding;
import com.lorlatia.voltratv.sports.SportFilterAdapter;
import com.lorlatia.voltratv.sports.SportItem;
import com.lorlatia.voltratv.sports.SportsMatch;
import com.lorlatia.voltratv.sports.SportsMatchAdapter;
import com.lorlatia.voltratv.sports.SportsRepository;
import com.lorlatia.voltratv.sports.SportsStream;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SportsFragment extends Fragment {

    /**
     * Preferences file and key that hold the last chosen server number. It is read in onCreate and
     * written whenever the selection changes.
     */
    private static final String SPORTS_PREFERENCES = "sports_ui_state";
    private static final String SELECTED_SERVER_KEY = "selected_server";
    /**
     * Server numbers as passed to SportsRepository, one per button. A selectedServer of 0 or below
     * makes loadCategories skip and loadMatches show an error.
     */
    private static final int SERVER_ONE = 1;
    private static final int SERVER_TWO = 2;
    private static final int SERVER_THREE = 3;
    private static final int SERVER_FOUR = 4;
    private static final int SERVER_FIVE = 5;
    private static final int SERVER_SIX = 6;

    private FragmentSportsBinding binding;
    private SportsRepository repository;
    private SportsStreamExtractor extractor;
    private SportFilterAdapter filterAdapter;
    private SportsMatchAdapter matchAdapter;
    private RemoteBannerAdapter bannerAdapter;
    private int selectedServer = SERVER_ONE;
    /**
     * Id of the selected filter chip. "live" and "today" are the fixed ids from baseFilters; other
     * ids come from the per-server category list.
     */
    private String selectedFilter = "live";
    /**
     * Match-list request counter. A match callback applies its result only if the generation it
     * captured still equals this value.
     */
    private int requestGeneration;
    /**
     * Playback counter used the same way for openMatch, checked through isStreamCurrent.
     */
    private int streamGeneration;
    /**
     * Loading dialog shown while streams resolve. It is null when no dialog is showing, so
     * progress updates are then skipped.
     */
    private Dialog streamLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clamps the stored value to 1..6, so a stored 9 becomes 6 and 0 becomes 1. Whether that
        // server is enabled is checked later in applyServerAvailability, because the repository
        // does not exist yet.
        selectedServer = Math.max(SERVER_ONE, Math.min(SERVER_SIX, requireContext()
            .getSharedPreferences(SPORTS_PREFERENCES, Context.MODE_PRIVATE)
            .getInt(SELECTED_SERVER_KEY, SERVER_ONE)));
    }

    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState
    ) {
        binding = FragmentSportsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The repository must exist before applyServerAvailability, which may replace
        // selectedServer. The artwork flag and the first loads below must read that corrected
        // value, so this order matters.
        repository = new SportsRepository(requireContext());
        applyServerAvailability();
        extractor = new SportsStreamExtractor(requireContext(), binding.sportsExtractorWeb);
        filterAdapter = new SportFilterAdapter(this::selectFilter);
        matchAdapter = new SportsMatchAdapter(this::openMatch);
        bannerAdapter = new RemoteBannerAdapter(requireContext(), "sports_bottom");
        matchAdapter.setServerOneArtwork(selectedServer == SERVER_ONE);

        binding.sportsFilters.setLayoutManager(
            new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        );
        binding.sportsFilters.setAdapter(filterAdapter);
        binding.sportsFilters.setHasFixedSize(true);
        // Uses a smaller off-screen view cache on memory-constrained devices, and turns off item
        // animations for both lists.
        binding.sportsFilters.setItemViewCacheSize(
            TvPerformance.isMemoryConstrained(requireContext()) ? 1 : 3
        );
        binding.sportsFilters.setItemAnimator(null);
        GridLayoutManager matchLayoutManager = new GridLayoutManager(requireContext(), 3);
        // The ConcatAdapter puts banner items first, so positions below the banner count take all
        // three columns. For example, with one banner, position 0 spans 3 and matches start at
        // position 1, one column each.
        matchLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return bannerAdapter != null && position < bannerAdapter.getItemCount() ? 3 : 1;
            }
        });
        binding.sportsMatches.setLayoutManager(matchLayoutManager);
        binding.sportsMatches.setAdapter(new ConcatAdapter(bannerAdapter, matchAdapter));
        binding.sportsMatches.setHasFixedSize(true);
        binding.sportsMatches.setItemViewCacheSize(
            TvPerformance.isMemoryConstrained(requireContext()) ? 3 : 9
        );
        binding.sportsMatches.setItemAnimator(null);
        // Retry reloads matches for the current server and filter.
        binding.sportsRetry.setOnClickListener(v -> loadMatches());
        binding.sportsServerOne.setOnClickListener(v -> selectServer(SERVER_ONE));
        binding.sportsServerTwo.setOnClickListener(v -> selectServer(SERVER_TWO));
        binding.sportsServerThree.setOnClickListener(v -> selectServer(SERVER_THREE));
        binding.sportsServerFour.setOnClickListener(v -> selectServer(SERVER_FOUR));
        binding.sportsServerFive.setOnClickListener(v -> selectServer(SERVER_FIVE));
        binding.sportsServerSix.setOnClickListener(v -> selectServer(SERVER_SIX));
        updateServerSelection();
        // Base filters are shown at once so the chip row is not empty while categories load.
        filterAdapter.submitList(baseFilters());
        loadCategories();
        loadMatches();
    }

    /**
     * Returns a new list on each call, so callers can append categories without touching a list
     * already handed to the adapter.
     */
    private List<SportItem> baseFilters() {
        List<SportItem> filters = new ArrayList<>();
        filters.add(new SportItem("live", getString(R.string.sports_live)));
        filters.add(new SportItem("today", getString(R.string.sports_today)));
        return filters;
    }

    private void loadCategories() {
        final int server = selectedServer;
        // With no usable server nothing is requested. On error the callback does nothing, so the
        // row keeps only the base filters.
        if (server <= 0 || !repository.isServerEnabled(server)) {
            return;
        }
        repository.loadSports(server, new SportsRepository.ResultCallback<List<SportItem>>() {
            @Override
            public void onSuccess(List<SportItem> result) {
                // This callback has no generation check, so only the server comparison drops a
                // result that arrives after the user switched servers.
                if (binding == null || server != selectedServer) {
                    return;
                }
                List<SportItem> filters = baseFilters();
                filters.addAll(result);
                filterAdapter.submitList(filters);
                // Selection is applied again because the submitted list is new.
                filterAdapter.setSelectedId(selectedFilter);
            }

            @Override
            public void onError(Exception error) {
            }
        });
    }

    private void selectServer(int server) {
        // Ignores disabled servers and a repeat press on the current one.
        if (!repository.isServerEnabled(server) || server == selectedServer) {
            return;
        }
        selectedServer = server;
        requireContext().getSharedPreferences(SPORTS_PREFERENCES, Context.MODE_PRIVATE)
            .edit()
            .putInt(SELECTED_SERVER_KEY, selectedServer)
            .apply();
        matchAdapter.setServerOneArtwork(selectedServer == SERVER_ONE);
        // The filter resets to "live" because any category id belonged to the previous server's
        // category list.
        selectedFilter = "live";
        // Invalidates any match request still in flight right away; loadMatches then increments
        // the counter again for its own request.
        requestGeneration++;
        updateServerSelection();
        filterAdapter.submitList(baseFilters());
        filterAdapter.setSelectedId(selectedFilter);
        // Clears the grid so the previous server's matches are not shown while the new ones load.
        matchAdapter.submitList(new ArrayList<>());
        loadCategories();
        loadMatches();
    }

    /**
     * Hides the button of each disabled server. If the saved server is disabled, it falls back to
     * firstEnabledServer. The fallback is saved only when it is above 0, so with no server
     * enabled, selectedServer stays at 0 or below and loads show the error status.
     */
    private void applyServerAvailability() {
        binding.sportsServerOne.setVisibility(repository.isServerEnabled(SERVER_ONE) ? View.VISIBLE : View.GONE);
        binding.sportsServerTwo.setVisibility(repository.isServerEnabled(SERVER_TWO) ? View.VISIBLE : View.GONE);
        binding.sportsServerThree.setVisibility(repository.isServerEnabled(SERVER_THREE) ? View.VISIBLE : View.GONE);
        binding.sportsServerFour.setVisibility(repository.isServerEnabled(SERVER_FOUR) ? View.VISIBLE : View.GONE);
        binding.sportsServerFive.setVisibility(repository.isServerEnabled(SERVER_FIVE) ? View.VISIBLE : View.GONE);
        binding.sportsServerSix.setVisibility(repository.isServerEnabled(SERVER_SIX) ? View.VISIBLE : View.GONE);
        if (!repository.isServerEnabled(selectedServer)) {
            selectedServer = repository.firstEnabledServer();
            if (selectedServer > 0) {
                requireContext().getSharedPreferences(SPORTS_PREFERENCES, Context.MODE_PRIVATE)
                    .edit()
                    .putInt(SELECTED_SERVER_KEY, selectedServer)
                    .apply();
            }
        }
    }

    private void updateServerSelection() {
        // At most one button is marked selected, and none when selectedServer matches no button.
        binding.sportsServerOne.setSelected(selectedServer == SERVER_ONE);
        binding.sportsServerTwo.setSelected(selectedServer == SERVER_TWO);
        binding.sportsServerThree.setSelected(selectedServer == SERVER_THREE);
        binding.sportsServerFour.setSelected(selectedServer == SERVER_FOUR);
        binding.sportsServerFive.setSelected(selectedServer == SERVER_FIVE);
        binding.sportsServerSix.setSelected(selectedServer == SERVER_SIX);
    }

    private void selectFilter(SportItem item) {
        // Tapping the chip that is already selected does nothing.
        if (item.getId().equals(selectedFilter)) {
            return;
        }
        selectedFilter = item.getId();
        filterAdapter.setSelectedId(selectedFilter);
        loadMatches();
    }

    private void loadMatches() {
        // Captures the generation and server for this request, then shows only the progress bar
        // until a callback decides between the grid and a status message.
        final int generation = ++requestGeneration;
        final int server = selectedServer;
        binding.sportsProgress.setVisibility(View.VISIBLE);
        binding.sportsStatusContainer.setVisibility(View.GONE);
        binding.sportsMatches.setVisibility(View.GONE);

        // No usable server gives the load error without a retry button, since retrying cannot
        // change the server.
        if (server <= 0 || !repository.isServerEnabled(server)) {
            binding.sportsProgress.setVisibility(View.GONE);
            showStatus(R.string.sports_load_error, false);
            return;
        }

        repository.loadMatches(server, selectedFilter, new SportsRepository.ResultCallback<List<SportsMatch>>() {
            @Override
            public void onSuccess(List<SportsMatch> result) {
                // Drops the result if a newer request was started, the view was destroyed, or the
                // server changed.
                if (!isCurrent(generation) || server != selectedServer) {
                    return;
                }
                binding.sportsProgress.setVisibility(View.GONE);
                matchAdapter.submitList(result);
                // An empty list shows the no-matches status and keeps the grid hidden. Otherwise
                // the grid is shown scrolled to its first item.
                if (result.isEmpty()) {
                    showStatus(R.string.sports_no_matches, false);
                } else {
                    binding.sportsMatches.setVisibility(View.VISIBLE);
                    binding.sportsMatches.scrollToPosition(0);
                }
            }

            @Override
            public void onError(Exception error) {
                if (!isCurrent(generation) || server != selectedServer) {
                    return;
                }
                binding.sportsProgress.setVisibility(View.GONE);
                // Network or parse failures show the retry button, which gets focus in showStatus.
                showStatus(R.string.sports_load_error, true);
            }
        });
    }

    private void showStatus(int textRes, boolean showRetry) {
        binding.sportsStatus.setText(textRes);
        binding.sportsRetry.setVisibility(showRetry ? View.VISIBLE : View.GONE);
        binding.sportsStatusContainer.setVisibility(View.VISIBLE);
        if (showRetry) {
            // Focus moves to the retry button so it can be pressed straight away.
            binding.sportsRetry.requestFocus();
        }
    }

    private void openMatch(SportsMatch match) {
        // Each tap starts a new playback generation, cancels any earlier extraction and replaces
        // the loading dialog. Results for an earlier tap fail isStreamCurrent and are dropped.
        final int generation = ++streamGeneration;
        if (extractor != null) {
            extractor.cancel();
        }
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        streamLoadingDialog = StreamLoadingDialog.show(
            (AppCompatActivity) requireActivity(),
            R.string.player_resolving_sports_streams
        );
        // Resolution has two stages: the repository turns the match sources into streams, then the
        // extractor resolves each embed page. A failure in either stage shows the same error.
        repository.loadStreams(match.getSources(), new SportsRepository.ResultCallback<List<SportsStream>>() {
            @Override
            public void onSuccess(List<SportsStream> result) {
                if (!isStreamCurrent(generation)) {
                    return;
                }
                List<SportsStreamExtractor.EmbedStream> embeds = new ArrayList<>();
                // Builds one embed per stream in repository order. The index is used only for the
                // fallback label.
                for (int i = 0; i < result.size(); i++) {
                    SportsStream stream = result.get(i);
                    embeds.add(new SportsStreamExtractor.EmbedStream(
                        streamLabel(stream, i),
                        stream.getEmbedUrl(),
                        stream.getRefererUrl(),
                        stream.getOriginUrl()
                    ));
                }
                extractor.extract(embeds, new SportsStreamExtractor.Callback() {
                    @Override
                    public void onProgress(int checked, int total, String label) {
                        if (isStreamCurrent(generation)) {
                            updateStreamLoadingProgress(checked, total, label);
                        }
                    }

                    @Override
                    public void onSuccess(List<SportsStreamExtractor.ResolvedStream> streams) {
                        if (isStreamCurrent(generation)) {
                            playResolvedStreams(match.getTitle(), streams);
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

            @Override
            public void onError(Exception error) {
                if (isStreamCurrent(generation)) {
                    showStreamError();
                }
            }
        });
    }

    /**
     * Joins the available parts with " · ". For example, name "Main", language "English" and HD
     * give "Main · English · HD". A stream at index 0 with no name, no language and no HD gets the
     * numbered source string with 1.
     */
    private String streamLabel(SportsStream stream, int index) {
        List<String> parts = new ArrayList<>();
        if (!TextUtils.isEmpty(stream.getName())) {
            parts.add(stream.getName());
        }
        if (!TextUtils.isEmpty(stream.getLanguage())) {
            parts.add(stream.getLanguage());
        }
        if (stream.isHd()) {
            parts.add("HD");
        }
        return parts.isEmpty()
            ? getString(R.string.player_source_number, index + 1)
            : TextUtils.join(" · ", parts);
    }

    /**
     * Builds four parallel lists in which index i describes the same resolved stream. It also
     * passes the stream list itself, and dismisses the dialog before the player starts.
     */
    private void playResolvedStreams(String title, List<SportsStreamExtractor.ResolvedStream> streams) {
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Map<String, String>> headers = new ArrayList<>();
        ArrayList<String> contentTypes = new ArrayList<>();
        for (SportsStreamExtractor.ResolvedStream stream : streams) {
            urls.add(stream.getUrl());
            labels.add(stream.getLabel());
            headers.add(stream.getHeaders());
            contentTypes.add(stream.getType());
        }
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        streamLoadingDialog = null;
        startActivity(StreamDebugPlayerActivity.createLiveIntent(
            requireContext(),
            title,
            urls,
            labels,
            headers,
            contentTypes,
            streams
        ));
    }

    private void updateStreamLoadingProgress(int checked, int total, String label) {
        if (streamLoadingDialog == null) {
            return;
        }
        TextView message = streamLoadingDialog.findViewById(R.id.stream_loading_message);
        // Clamps the values so the bar stays within range. For example, checked 5 of total 3 gives
        // 3, and total 0 gives max 1 with checked 0. The remaining count, total minus checked,
        // never goes below 0.
        int safeTotal = Math.max(1, total);
        int safeChecked = Math.max(0, Math.min(checked, safeTotal));
        // Each view is updated only if the dialog's layout provides it.
        if (message != null) {
            message.setText(getString(
                R.string.player_sports_server_progress,
                safeChecked,
                total,
                Math.max(0, total - safeChecked),
                label
            ));
        }
        ProgressBar progress = streamLoadingDialog.findViewById(R.id.stream_loading_progress);
        if (progress != null) {
            progress.setMax(safeTotal);
            progress.setProgress(safeChecked);
            progress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used for a failure in either resolution stage. The dialog is cleared before the toast.
     */
    private void showStreamError() {
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        streamLoadingDialog = null;
        Toast.makeText(requireContext(), R.string.sports_stream_unavailable, Toast.LENGTH_LONG).show();
    }

    private boolean isStreamCurrent(int generation) {
        // Also requires the extractor and repository, which onDestroyView sets to null, so
        // extractor callbacks after teardown are dropped.
        return binding != null && extractor != null && repository != null && generation == streamGeneration;
    }

    private boolean isCurrent(int generation) {
        return binding != null && generation == requestGeneration;
    }

    @Override
    public void onDestroyView() {
        // Both counters go up first, so any callback still in flight fails its check before the
        // objects it would use are released.
        requestGeneration++;
        streamGeneration++;
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        streamLoadingDialog = null;
        if (extractor != null) {
            extractor.cancel();
            extractor = null;
        }
        if (binding != null) {
            // Adapters are detached and the extractor's web view is stopped and destroyed before
            // the binding is dropped.
            binding.sportsFilters.setAdapter(null);
            binding.sportsMatches.setAdapter(null);
            binding.sportsExtractorWeb.stopLoading();
            binding.sportsExtractorWeb.destroy();
        }
        if (repository != null) {
            // Shuts down the repository after the generations are invalidated, so results that
            // still arrive are ignored.
            repository.shutdown();
            repository = null;
        }
        binding = null;
        super.onDestroyView();
    }
}
