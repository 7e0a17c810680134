/*
 * Turns a sports match into a playable live stream. createIntent flattens the match's sources into
 * parallel extras, and onCreate rebuilds them into the sources list. resolveStreams then asks the
 * repository for embed streams and passes them to the extractor, which works through a nearly
 * transparent WebView. On success the resolved streams go to the live player and this screen
 * finishes; any failure shows an error panel whose retry button restarts resolveStreams. Setting
 * binding to null in onDestroy is the signal that lets late callbacks see the screen is gone and
 * do nothing.
 */
package com.lorlatia.voltratv.tv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlatia.voltratv.StreamDebugPlayerActivity;
import com.lorlatia.voltratv.playback.SportsStreamExtractor;
import com.lorlatia.voltratv.tv.databinding.ActivitySportsPlayerBinding;
import com.lorlatia.voltratv.sports.SportsMatch;
import com.lorlatia.voltratv.sports.SportsRepository;
import com.lorlatia.voltratv.sports.SportsSource;
import com.lorlatia.voltratv.sports.SportsStream;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SportsPlayerActivity extends AppCompatActivity {

    /**
     * Keys for the launch extras; the five source lists are parallel, so the entries at one index
     * together describe one source.
     */
    private static final String EXTRA_TITLE = "sports_title";
    private static final String EXTRA_SOURCE_NAMES = "sports_source_names";
    private static final String EXTRA_SOURCE_IDS = "sports_source_ids";
    private static final String EXTRA_SOURCE_LABELS = "sports_source_labels";
    private static final String EXTRA_SOURCE_LANGUAGES = "sports_source_languages";
    private static final String EXTRA_SOURCE_HD = "sports_source_hd";

    private final List<SportsSource> sources = new ArrayList<>();
    private ActivitySportsPlayerBinding binding;
    private SportsRepository repository;
    private SportsStreamExtractor extractor;

    /**
     * Each source adds exactly one element to every list, so the indexes stay aligned; a match
     * with no sources yields empty lists and a zero-length hd array.
     */
    public static Intent createIntent(Context context, SportsMatch match) {
        Intent intent = new Intent(context, SportsPlayerActivity.class);
        intent.putExtra(EXTRA_TITLE, match.getTitle());
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<String> languages = new ArrayList<>();
        // The hd array is sized up front and filled through a manual counter, because the for-each
        // loop gives no index.
        boolean[] hd = new boolean[match.getSources().size()];
        int index = 0;
        for (SportsSource source : match.getSources()) {
            names.add(source.getSource());
            ids.add(source.getId());
            labels.add(source.getName());
            languages.add(source.getLanguage());
            hd[index] = source.isHd();
            index++;
        }
        intent.putStringArrayListExtra(EXTRA_SOURCE_NAMES, names);
        intent.putStringArrayListExtra(EXTRA_SOURCE_IDS, ids);
        intent.putStringArrayListExtra(EXTRA_SOURCE_LABELS, labels);
        intent.putStringArrayListExtra(EXTRA_SOURCE_LANGUAGES, languages);
        intent.putExtra(EXTRA_SOURCE_HD, hd);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySportsPlayerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        repository = new SportsRepository(this);
        readSources();
        // Near-zero alpha keeps the WebView laid out and visible to the extractor while hiding it
        // from the user; making it non-focusable keeps D-pad focus on the buttons.
        binding.sportsPlayerWeb.setAlpha(0.01f);
        binding.sportsPlayerWeb.setFocusable(false);
        // The extractor is built only after the WebView has been configured, since it drives that
        // view.
        extractor = new SportsStreamExtractor(this, binding.sportsPlayerWeb);
        binding.sportsPlayerTitle.setText(getIntent().getStringExtra(EXTRA_TITLE));
        binding.sportsPlayerBack.setOnClickListener(v -> finish());
        binding.sportsPlayerRetry.setOnClickListener(v -> resolveStreams());
        // Gives the remote a focus target while resolution runs.
        binding.sportsPlayerBack.requestFocus();
        resolveStreams();
    }

    /**
     * Rebuilds sources by index, using the shorter of names and ids to set the count. Missing
     * labels fall back to the name, missing languages to an empty string, and missing hd flags to
     * true. Example: 3 names, 2 ids and 1 label give 2 sources, and the second one uses its name
     * as its label.
     */
    private void readSources() {
        ArrayList<String> names = getIntent().getStringArrayListExtra(EXTRA_SOURCE_NAMES);
        ArrayList<String> ids = getIntent().getStringArrayListExtra(EXTRA_SOURCE_IDS);
        ArrayList<String> labels = getIntent().getStringArrayListExtra(EXTRA_SOURCE_LABELS);
        ArrayList<String> languages = getIntent().getStringArrayListExtra(EXTRA_SOURCE_LANGUAGES);
        boolean[] hd = getIntent().getBooleanArrayExtra(EXTRA_SOURCE_HD);
        // Without names or ids the sources list stays empty, and resolveStreams still runs with
        // that empty list.
        if (names == null || ids == null) return;
        int count = Math.min(names.size(), ids.size());
        for (int index = 0; index < count; index++) {
            String label = labels != null && index < labels.size() ? labels.get(index) : names.get(index);
            String language = languages != null && index < languages.size() ? languages.get(index) : "";
            boolean isHd = hd == null || index >= hd.length ? true : hd[index];
            sources.add(new SportsSource(names.get(index), ids.get(index), label, language, isHd));
        }
    }

    private void resolveStreams() {
        // The gate receives this method as a continuation, so it can re-run resolution later; a
        // false result stops here.
        if (!RequiredPlayerGate.ensure(this, this::resolveStreams, true)) {
            return;
        }
        // Cancels any earlier extraction first, so a retry does not run two extractions against
        // the same WebView.
        if (extractor != null) extractor.cancel();
        binding.sportsPlayerErrorContainer.setVisibility(View.GONE);
        binding.sportsPlayerWeb.setVisibility(View.VISIBLE);
        binding.sportsPlayerLoadingContainer.setVisibility(View.VISIBLE);
        binding.sportsPlayerStatus.setText(R.string.player_resolving_sports_streams);

        repository.loadStreams(sources, new SportsRepository.ResultCallback<List<SportsStream>>() {
            @Override
            public void onSuccess(List<SportsStream> streams) {
                // A null binding means onDestroy has already run; the repository and extractor
                // callbacks can arrive after that.
                if (binding == null) return;
                List<SportsStreamExtractor.EmbedStream> embeds = new ArrayList<>();
                // The position is passed to streamLabel so unnamed streams get a numbered fallback
                // label.
                for (int index = 0; index < streams.size(); index++) {
                    SportsStream stream = streams.get(index);
                    embeds.add(new SportsStreamExtractor.EmbedStream(
                            streamLabel(stream, index), stream.getEmbedUrl(), stream.getRefererUrl(), stream.getOriginUrl()));
                }
                extractor.extract(embeds, new SportsStreamExtractor.Callback() {
                    @Override
                    public void onProgress(int index, int count, String label) {
                        if (binding != null) {
                            binding.sportsPlayerStatus.setText(getString(R.string.player_extracting_sports_stream, index, count, label));
                        }
                    }

                    @Override
                    public void onSuccess(List<SportsStreamExtractor.ResolvedStream> resolvedStreams) {
                        if (binding != null) playResolvedStreams(resolvedStreams);
                    }

                    @Override
                    public void onError(Exception error) {
                        if (binding != null) showError();
                    }
                });
            }

            @Override
            public void onError(Exception error) {
                if (binding != null) showError();
            }
        });
    }

    /**
     * Joins the name, the language and "HD" with a middle dot, skipping empty parts. Example:
     * "Main", "English", hd gives "Main · English · HD"; a stream with no name or language that is
     * not HD, at index 0, gets source number 1.
     */
    private String streamLabel(SportsStream stream, int index) {
        List<String> parts = new ArrayList<>();
        if (!TextUtils.isEmpty(stream.getName())) parts.add(stream.getName());
        if (!TextUtils.isEmpty(stream.getLanguage())) parts.add(stream.getLanguage());
        if (stream.isHd()) parts.add("HD");
        return parts.isEmpty() ? getString(R.string.player_source_number, index + 1) : TextUtils.join(" · ", parts);
    }

    /**
     * Splits the resolved streams into parallel lists in the same order for the live player, then
     * finishes so that back does not return to this loading screen.
     */
    private void playResolvedStreams(List<SportsStreamExtractor.ResolvedStream> streams) {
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
        startActivity(StreamDebugPlayerActivity.createLiveIntent(
                this, getIntent().getStringExtra(EXTRA_TITLE), urls, labels, headers, types, streams));
        finish();
    }

    private void showError() {
        binding.sportsPlayerLoadingContainer.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the WebView's space in the layout while the error panel
        // shows.
        binding.sportsPlayerWeb.setVisibility(View.INVISIBLE);
        binding.sportsPlayerErrorContainer.setVisibility(View.VISIBLE);
        // Moves focus to retry so one remote press restarts resolution.
        binding.sportsPlayerRetry.requestFocus();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        // Cleanup runs only when the activity is finishing, including the finish after playback
        // starts; a stop that is not a finish leaves extraction running.
        if (isFinishing()) stopExtractionPlayback();
        super.onStop();
    }

    private void stopExtractionPlayback() {
        if (extractor != null) extractor.cancel();
        if (binding != null) {
            binding.sportsPlayerWeb.onPause();
            binding.sportsPlayerWeb.stopLoading();
        }
    }

    @Override
    protected void onDestroy() {
        // The order matters: the repository shuts down, extraction stops, and the WebView is
        // destroyed, all before binding is cleared; clearing binding last keeps the null guards in
        // stopExtractionPlayback valid.
        if (repository != null) repository.shutdown();
        stopExtractionPlayback();
        if (binding != null) {
            binding.sportsPlayerWeb.stopLoading();
            binding.sportsPlayerWeb.destroy();
        }
        binding = null;
        super.onDestroy();
    }
}
