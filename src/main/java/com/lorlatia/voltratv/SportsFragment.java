/*
 * Shows the sports screen: a horizontal row of filter chips, a two-column grid of matches and six
 * server buttons, with the chosen server kept in shared preferences. onViewCreated wires the
 * repository, adapters and buttons, then loads the server's categories and the matches for the
 * current server and filter. Changing the server resets the filter to "live" and reloads both.
 * Tapping a match resolves its streams in two steps, repository then extractor, under a progress
 * dialog, and then starts the live player. Two generation counters let late callbacks detect that
 * they are stale, and onDestroyView bumps both before it tears down the extractor, web view and
 * repository.
 */
package com.lorlatia.voltratv;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorlatia.voltratv.databinding.FragmentSportsBinding;
import com.lorlatia.voltratv.playback.SportsStreamExtractor;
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
     * Preference file and key for the last selected server number, read in onCreate and written
     * whenever the selection changes.
     */
    private static final String SPORTS_PREFERENCES = "sports_ui_state";
    private static final String SELECTED_SERVER_KEY = "selected_server";
    /**
     * Server numbers match the six buttons; onCreate clamps the stored value into
     * SERVER_ONE..SERVER_SIX, so a stored 9 becomes 6 and a stored 0 becomes 1.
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
    /**
     * Current server number; loadCategories and loadMatches treat 0 or less as having no server to
     * load from.
     */
    private int selectedServer = SERVER_ONE;
    /**
     * Id of the chosen filter chip; "live" and "today" are the built-in ids from baseFilters, and
     * other ids come from the server's sport list.
     */
    private String selectedFilter = "live";
    // Bumped on each new request so callbacks of older requests are ignored.
    private int requestGeneration;
    /**
     * Works like requestGeneration but for opening a match, so only the newest tap's stream
     * callbacks touch the dialog or start playback.
     */
    private int streamGeneration;
    /**
     * Progress dialog shown while a match's streams resolve; it is null when no dialog is showing.
     */
    private Dialog streamLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences =
                requireContext().getSharedPreferences(SPORTS_PREFERENCES, Context.MODE_PRIVATE);
        // Only the range is checked here; whether the server is enabled is checked in
        // applyServerAvailability once the repository exists.
        selectedServer = Math.max(
                SERVER_ONE,
                Math.min(SERVER_SIX, preferences.getInt(SELECTED_SERVER_KEY, SERVER_ONE))
        );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSportsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        repository = new SportsRepository(requireContext());
        // Runs before the adapters are configured, since it may replace selectedServer with the
        // first enabled server.
        applyServerAvailability();
        // The extractor works inside the layout's hidden sportsExtractorWeb view, which
        // onDestroyView later stops and destroys.
        extractor = new SportsStreamExtractor(requireContext(), binding.sportsExtractorWeb);
        filterAdapter = new SportFilterAdapter(this::selectFilter);
        matchAdapter = new SportsMatchAdapter(this::openMatch);
        // Artwork mode follows whether server one is selected; selectServer updates it whenever
        // the server changes.
        matchAdapter.setServerOneArtwork(selectedServer == SERVER_ONE);

        binding.sportsFilters.setLayoutManager(
                new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        );
        binding.sportsFilters.setAdapter(filterAdapter);
        binding.sportsMatches.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        binding.sportsMatches.setAdapter(matchAdapter);
        // Without an item animator, replacing the grid contents on a server or filter switch
        // happens without change animations.
        binding.sportsMatches.setItemAnimator(null);
        binding.sportsRetry.setOnClickListener(unused -> loadMatches());
        binding.sportsServerOne.setOnClickListener(unused -> selectServer(SERVER_ONE));
        binding.sportsServerTwo.setOnClickListener(unused -> selectServer(SERVER_TWO));
        binding.sportsServerThree.setOnClickListener(unused -> selectServer(SERVER_THREE));
        binding.sportsServerFour.setOnClickListener(unused -> selectServer(SERVER_FOUR));
        binding.sportsServerFive.setOnClickListener(unused -> selectServer(SERVER_FIVE));
        binding.sportsServerSix.setOnClickListener(unused -> selectServer(SERVER_SIX));
        updateServerSelection();

        // Shows the two built-in chips at once; loadCategories appends the server's sports when
        // they arrive.
        filterAdapter.submitList(baseFilters());

        loadCategories();
        loadMatches();
    }

    /**
     * Builds a fresh list on each call, so callers can append to it without altering a list
     * already submitted.
     */
    private List<SportItem> baseFilters() {
        List<SportItem> filters = new ArrayList<>();
        filters.add(new SportItem("live", getString(R.string.sports_live)));
        filters.add(new SportItem("today", getString(R.string.sports_today)));
        return filters;
    }

    private void loadCategories() {
        // Captured so that a reply arriving after the server changed can be dropped by comparing
        // it with selectedServer.
        int server = selectedServer;
        if (server <= 0 || !repository.isServerEnabled(server)) {
            return;
        }
        repository.loadSports(server, new SportsRepository.ResultCallback<List<SportItem>>() {
            @Override
            public void onSuccess(List<SportItem> result) {
                // Drops the reply if the view is gone or the server changed; failures are ignored,
                // which leaves only the built-in chips.
                if (binding == null || server != selectedServer) {
                    return;
                }
                List<SportItem> filters = baseFilters();
                filters.addAll(result);
                filterAdapter.submitList(filters);
                // Reapplies the selection so that the chip for the current filter stays
                // highlighted in the replaced list.
                filterAdapter.setSelectedId(selectedFilter);
            }

            @Override
            public void onError(Exception error) {
            }
        });
    }

    private void selectServer(int server) {
        // Ignores disabled servers and taps on the server already selected, so a repeated tap does
        // not reload.
        if (!repository.isServerEnabled(server) || server == selectedServer) {
            return;
        }
        selectedServer = server;
        requireContext()
                .getSharedPreferences(SPORTS_PREFERENCES, Context.MODE_PRIVATE)
                .edit()
                .putInt(SELECTED_SERVER_KEY, selectedServer)
                .apply();
        matchAdapter.setServerOneArtwork(selectedServer == SERVER_ONE);
        // Filter ids come per server, so the selection falls back to the built-in "live".
        selectedFilter = "live";
        // Invalidates a pending match reply right away; loadMatches below increments the counter
        // again for its own request.
        requestGeneration++;
        updateServerSelection();
        filterAdapter.submitList(baseFilters());
        filterAdapter.setSelectedId(selectedFilter);
        // Clears the previous server's matches so they are not shown while the new server loads.
        matchAdapter.submitList(new ArrayList<>());
        loadCategories();
        loadMatches();
    }

    /**
     * Hides the buttons of disabled servers; if the current server is disabled, it switches to
     * repository.firstEnabledServer() and saves that choice only when the number is positive.
     */
    private void applyServerAvailability() {
        binding.sportsServerOne.setVisibility(
                repository.isServerEnabled(SERVER_ONE) ? View.VISIBLE : View.GONE
        );
        binding.sportsServerTwo.setVisibility(
                repository.isServerEnabled(SERVER_TWO) ? View.VISIBLE : View.GONE
        );
        binding.sportsServerThree.setVisibility(
                repository.isServerEnabled(SERVER_THREE) ? View.VISIBLE : View.GONE
        );
        binding.sportsServerFour.setVisibility(
                repository.isServerEnabled(SERVER_FOUR) ? View.VISIBLE : View.GONE
        );
        binding.sportsServerFive.setVisibility(
                repository.isServerEnabled(SERVER_FIVE) ? View.VISIBLE : View.GONE
        );
        binding.sportsServerSix.setVisibility(
                repository.isServerEnabled(SERVER_SIX) ? View.VISIBLE : View.GONE
        );
        if (!repository.isServerEnabled(selectedServer)) {
            selectedServer = repository.firstEnabledServer();
            if (selectedServer > 0) {
                requireContext()
                        .getSharedPreferences(SPORTS_PREFERENCES, Context.MODE_PRIVATE)
                        .edit()
                        .putInt(SELECTED_SERVER_KEY, selectedServer)
                        .apply();
            }
        }
    }

    private void updateServerSelection() {
        binding.sportsServerOne.setSelected(selectedServer == SERVER_ONE);
        binding.sportsServerTwo.setSelected(selectedServer == SERVER_TWO);
        binding.sportsServerThree.setSelected(selectedServer == SERVER_THREE);
        binding.sportsServerFour.setSelected(selectedServer == SERVER_FOUR);
        binding.sportsServerFive.setSelected(selectedServer == SERVER_FIVE);
        binding.sportsServerSix.setSelected(selectedServer == SERVER_SIX);
    }

    /**
     * Tapping the already selected chip does nothing; otherwise the highlight moves and matches
     * reload for the new id.
     */
    private void selectFilter(SportItem filter) {
        if (filter.getId().equals(selectedFilter)) {
            return;
        }
        selectedFilter = filter.getId();
        filterAdapter.setSelectedId(selectedFilter);
        loadMatches();
    }

    private void loadMatches() {
        // Each call takes a new generation that the callbacks compare with requestGeneration, so
        // if filter A and then B are tapped, only B's reply updates the grid.
        int generation = ++requestGeneration;
        // Only the spinner shows while loading; the status panel and grid stay hidden until a
        // reply arrives.
        binding.sportsProgress.setVisibility(View.VISIBLE);
        binding.sportsStatusContainer.setVisibility(View.GONE);
        binding.sportsMatches.setVisibility(View.GONE);

        int server = selectedServer;
        // With no enabled server, the error is shown without a retry button, because a retry would
        // stop at this same check.
        if (server <= 0 || !repository.isServerEnabled(server)) {
            binding.sportsProgress.setVisibility(View.GONE);
            showStatus(R.string.sports_load_error, false);
            return;
        }
        repository.loadMatches(server, selectedFilter, new SportsRepository.ResultCallback<List<SportsMatch>>() {
            @Override
            public void onSuccess(List<SportsMatch> result) {
                // Both checks are needed: the generation catches newer requests on the same
                // server, and the server compare catches a server switch.
                if (!isCurrent(generation) || server != selectedServer) {
                    return;
                }
                binding.sportsProgress.setVisibility(View.GONE);
                matchAdapter.submitList(result);
                // An empty list shows the no-matches status instead of an empty grid; otherwise
                // the grid scrolls back to the top for the new list.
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
                // Failures show the retry button, which calls loadMatches again with the current
                // server and filter.
                showStatus(R.string.sports_load_error, true);
            }
        });
    }

    /**
     * Leaves the grid hidden; callers hide the progress spinner themselves before calling it.
     */
    private void showStatus(int messageResId, boolean retryVisible) {
        binding.sportsStatus.setText(messageResId);
        binding.sportsRetry.setVisibility(retryVisible ? View.VISIBLE : View.GONE);
        binding.sportsStatusContainer.setVisibility(View.VISIBLE);
    }

    private void openMatch(SportsMatch match) {
        // Opening another match replaces the previous attempt: the generation increments, the
        // extractor cancels its work and the old dialog is dismissed before a new one is shown.
        int generation = ++streamGeneration;
        if (extractor != null) {
            extractor.cancel();
        }
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        streamLoadingDialog = StreamLoadingDialog.show(
                (AppCompatActivity) requireActivity(),
                R.string.player_resolving_sports_streams
        );
        // The repository first turns the match's sources into embed streams; the extractor then
        // resolves those embeds inside onSuccess.
        repository.loadStreams(match.getSources(), new SportsRepository.ResultCallback<List<SportsStream>>() {
            @Override
            public void onSuccess(List<SportsStream> streams) {
                if (!isStreamCurrent(generation)) {
                    return;
                }
                // Builds one EmbedStream per stream in list order, with a display label plus the
                // embed, referer and origin URLs the extractor needs.
                List<SportsStreamExtractor.EmbedStream> embeds = new ArrayList<>();
                for (int index = 0; index < streams.size(); index++) {
                    SportsStream stream = streams.get(index);
                    embeds.add(new SportsStreamExtractor.EmbedStream(
                            streamLabel(stream, index),
                            stream.getEmbedUrl(),
                            stream.getRefererUrl(),
                            stream.getOriginUrl()
                    ));
                }
                extractor.extract(embeds, new SportsStreamExtractor.Callback() {
                    @Override
                    public void onProgress(int checked, int total, String label) {
                        if (!isStreamCurrent(generation)) {
                            return;
                        }
                        updateStreamLoadingProgress(checked, total, label);
                    }

                    @Override
                    public void onSuccess(List<SportsStreamExtractor.ResolvedStream> streams) {
                        if (!isStreamCurrent(generation)) {
                            return;
                        }
                        playResolvedStreams(match.getTitle(), streams);
                    }

                    @Override
                    public void onError(Exception error) {
                        if (!isStreamCurrent(generation)) {
                            return;
                        }
                        showStreamError();
                    }
                });
            }

            @Override
            public void onError(Exception error) {
                if (!isStreamCurrent(generation)) {
                    return;
                }
                showStreamError();
            }
        });
    }

    /**
     * Joins name, language and HD with " · ", so "Main", "English" and HD give "Main · English ·
     * HD"; when all three are absent, it falls back to the numbered source string for index + 1,
     * so the first stream is source 1.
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
        if (parts.isEmpty()) {
            return getString(R.string.player_source_number, index + 1);
        }
        return TextUtils.join(" · ", parts);
    }

    /**
     * Fills four parallel lists, where index i of each describes resolved stream i, then dismisses
     * the dialog and starts the live player, which also receives the full resolved list.
     */
    private void playResolvedStreams(String title, List<SportsStreamExtractor.ResolvedStream> resolved) {
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Map<String, String>> playbackHeaders = new ArrayList<>();
        ArrayList<String> mimeTypes = new ArrayList<>();
        for (SportsStreamExtractor.ResolvedStream stream : resolved) {
            urls.add(stream.getUrl());
            labels.add(stream.getLabel());
            playbackHeaders.add(stream.getHeaders());
            mimeTypes.add(stream.getType());
        }
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        streamLoadingDialog = null;
        startActivity(StreamDebugPlayerActivity.createLiveIntent(
                requireContext(), title, urls, labels, playbackHeaders, mimeTypes, resolved));
    }

    /**
     * The bar max is at least 1 and the value is clamped to 0..max: checked 5 with total 3 gives
     * value 3 and 0 remaining, and total 0 gives max 1. The message still shows the raw total.
     */
    private void updateStreamLoadingProgress(int checked, int total, String label) {
        if (streamLoadingDialog == null) {
            return;
        }
        // Views are looked up on every update, and each one is skipped if the dialog layout does
        // not have it.
        TextView status = streamLoadingDialog.findViewById(R.id.stream_loading_message);
        int progressTotal = Math.max(1, total);
        int progressValue = Math.max(0, Math.min(checked, progressTotal));
        if (status != null) {
            status.setText(getString(
                    R.string.player_sports_server_progress,
                    progressValue, total, Math.max(0, total - progressValue), label));
        }
        ProgressBar progressBar = streamLoadingDialog.findViewById(R.id.stream_loading_progress);
        if (progressBar != null) {
            progressBar.setMax(progressTotal);
            progressBar.setProgress(progressValue);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by repository and extractor failures: closes the dialog and shows a long toast.
     */
    private void showStreamError() {
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        streamLoadingDialog = null;
        Toast.makeText(requireContext(), R.string.sports_stream_unavailable, Toast.LENGTH_LONG).show();
    }

    /**
     * Also requires the extractor and repository, because onDestroyView sets them to null and a
     * late repository reply would otherwise call extract on a null extractor.
     */
    private boolean isStreamCurrent(int generation) {
        return binding != null && extractor != null && repository != null
                && generation == streamGeneration;
    }

    private boolean isCurrent(int generation) {
        return binding != null && generation == requestGeneration;
    }

    @Override
    public void onDestroyView() {
        // Incrementing both counters first makes every pending callback fail its isCurrent or
        // isStreamCurrent check.
        requestGeneration++;
        streamGeneration++;
        StreamLoadingDialog.dismiss(streamLoadingDialog);
        streamLoadingDialog = null;
        if (extractor != null) {
            extractor.cancel();
            extractor = null;
        }
        if (binding != null) {
            // The web view belongs to this view hierarchy, so it is stopped and destroyed before
            // the binding is dropped.
            binding.sportsExtractorWeb.stopLoading();
            binding.sportsExtractorWeb.destroy();
        }
        if (repository != null) {
            repository.shutdown();
            repository = null;
        }
        binding = null;
        super.onDestroyView();
    }
}
