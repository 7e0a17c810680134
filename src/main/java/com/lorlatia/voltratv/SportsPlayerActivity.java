/*
 * Resolves and starts playback for one match passed in an Intent. createIntent flattens the
 * match's sources into parallel extras, and readSources rebuilds them in onCreate. resolveStreams
 * asks the repository for embed streams and runs them through the extractor in a nearly
 * transparent, non-focusable web view, updating the status text as each embed is checked. On
 * success it launches the live player and finishes; on failure it shows an error panel whose retry
 * button reruns the whole resolution. When the activity finishes or is destroyed, it cancels the
 * extractor and stops the web view.
 */
package com.lorlatia.voltratv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.lorlatia.voltratv.databinding.ActivitySportsPlayerBinding;
import com.lorlatia.voltratv.playback.SportsStreamExtractor;
import com.lorlatia.voltratv.sports.SportsMatch;
import com.lorlatia.voltratv.sports.SportsRepository;
import com.lorlatia.voltratv.sports.SportsSource;
import com.lorlatia.voltratv.sports.SportsStream;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SportsPlayerActivity extends AppCompatActivity {

    private static final String EXTRA_TITLE = "sports_title";
    private static final String EXTRA_SOURCE_NAMES = "sports_source_names";
    private static final String EXTRA_SOURCE_IDS = "sports_source_ids";
    private static final String EXTRA_SOURCE_LABELS = "sports_source_labels";
    private static final String EXTRA_SOURCE_LANGUAGES = "sports_source_languages";
    private static final String EXTRA_SOURCE_HD = "sports_source_hd";

    /**
     * Each source field becomes its own string list, and the HD flags a boolean array, all indexed
     * by source position; readSources rebuilds the sources from the same positions.
     */
    public static Intent createIntent(@NonNull Context context, @NonNull SportsMatch match) {
        Intent intent = new Intent(context, SportsPlayerActivity.class);
        intent.putExtra(EXTRA_TITLE, match.getTitle());
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<String> languages = new ArrayList<>();
        boolean[] hd = new boolean[match.getSources().size()];
        int index = 0;
        for (SportsSource source : match.getSources()) {
            names.add(source.getSource());
            ids.add(source.getId());
            labels.add(source.getName());
            languages.add(source.getLanguage());
            hd[index++] = source.isHd();
        }
        intent.putStringArrayListExtra(EXTRA_SOURCE_NAMES, names);
        intent.putStringArrayListExtra(EXTRA_SOURCE_IDS, ids);
        intent.putStringArrayListExtra(EXTRA_SOURCE_LABELS, labels);
        intent.putStringArrayListExtra(EXTRA_SOURCE_LANGUAGES, languages);
        intent.putExtra(EXTRA_SOURCE_HD, hd);
        return intent;
    }

    private ActivitySportsPlayerBinding binding;
    private SportsRepository repository;
    private SportsStreamExtractor extractor;
    /**
     * Sources rebuilt from the extras; the list stays empty if the name or id list is missing.
     */
    private final List<SportsSource> sources = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySportsPlayerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        repository = new SportsRepository(this);
        readSources();
        // An alpha of 0.01 and no focus keep the extractor's web view in the layout while leaving
        // it nearly invisible and out of focus navigation.
        binding.sportsPlayerWeb.setAlpha(0.01f);
        binding.sportsPlayerWeb.setFocusable(false);
        extractor = new SportsStreamExtractor(this, binding.sportsPlayerWeb);
        binding.sportsPlayerTitle.setText(getIntent().getStringExtra(EXTRA_TITLE));
        binding.sportsPlayerBack.setOnClickListener(unused -> finish());
        binding.sportsPlayerRetry.setOnClickListener(unused -> resolveStreams());

        resolveStreams();
    }

    private void readSources() {
        ArrayList<String> names = getIntent().getStringArrayListExtra(EXTRA_SOURCE_NAMES);
        ArrayList<String> ids = getIntent().getStringArrayListExtra(EXTRA_SOURCE_IDS);
        ArrayList<String> labels = getIntent().getStringArrayListExtra(EXTRA_SOURCE_LABELS);
        ArrayList<String> languages = getIntent().getStringArrayListExtra(EXTRA_SOURCE_LANGUAGES);
        boolean[] hd = getIntent().getBooleanArrayExtra(EXTRA_SOURCE_HD);
        if (names == null || ids == null) {
            return;
        }
        // Only names and ids are required, and the count is the shorter of the two. A missing
        // label falls back to the source name, a missing language to "", and a missing HD flag to
        // true. For example, 3 names, 2 ids and 1 label give 2 sources, the second labelled with
        // its name.
        int count = Math.min(names.size(), ids.size());
        for (int index = 0; index < count; index++) {
            String label = labels != null && index < labels.size() ? labels.get(index) : names.get(index);
            String language = languages != null && index < languages.size() ? languages.get(index) : "";
            boolean likelyHd = hd == null || index >= hd.length || hd[index];
            sources.add(new SportsSource(names.get(index), ids.get(index), label, language, likelyHd));
        }
    }

    private void resolveStreams() {
        // Cancels any earlier extraction so that a retry starts from a clean state.
        if (extractor != null) {
            extractor.cancel();
        }
        // Resets the screen to the loading state, hiding any error panel left by a previous
        // attempt.
        binding.sportsPlayerErrorContainer.setVisibility(View.GONE);
        binding.sportsPlayerWeb.setVisibility(View.VISIBLE);
        binding.sportsPlayerLoadingContainer.setVisibility(View.VISIBLE);
        binding.sportsPlayerStatus.setText(R.string.player_resolving_sports_streams);

        repository.loadStreams(sources, new SportsRepository.ResultCallback<List<SportsStream>>() {
            @Override
            public void onSuccess(List<SportsStream> streams) {
                // binding is null after onDestroy, so late replies are dropped here and in every
                // extractor callback.
                if (binding == null) {
                    return;
                }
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
                        if (binding != null) {
                            binding.sportsPlayerStatus.setText(
                                    getString(R.string.player_extracting_sports_stream, checked, total, label));
                        }
                    }

                    @Override
                    public void onSuccess(List<SportsStreamExtractor.ResolvedStream> streams) {
                        if (binding != null) {
                            playResolvedStreams(streams);
                        }
                    }

                    @Override
                    public void onError(Exception error) {
                        if (binding != null) {
                            showError();
                        }
                    }
                });
            }

            @Override
            public void onError(Exception error) {
                if (binding != null) {
                    showError();
                }
            }
        });
    }

    /**
     * Uses the same label rules as SportsFragment: the non-empty parts are joined with " · ", with
     * a 1-based source number as the fallback.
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
     * Builds parallel url, label, header and type lists indexed like resolved; finish then removes
     * this screen, so leaving the player does not return to the resolving page.
     */
    private void playResolvedStreams(List<SportsStreamExtractor.ResolvedStream> resolved) {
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
        startActivity(StreamDebugPlayerActivity.createLiveIntent(
                this,
                getIntent().getStringExtra(EXTRA_TITLE),
                urls,
                labels,
                playbackHeaders,
                mimeTypes,
                resolved
        ));
        finish();
    }

    private void showError() {
        binding.sportsPlayerLoadingContainer.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the web view's layout space while the error panel
        // shows.
        binding.sportsPlayerWeb.setVisibility(View.INVISIBLE);
        binding.sportsPlayerErrorContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        // Extraction stops here only when the activity is finishing; a stop caused by going to the
        // background keeps resolving.
        if (isFinishing()) {
            stopExtractionPlayback();
        }
        super.onStop();
    }

    private void stopExtractionPlayback() {
        if (extractor != null) {
            extractor.cancel();
        }
        if (binding != null) {
            binding.sportsPlayerWeb.onPause();
            binding.sportsPlayerWeb.stopLoading();
        }
    }

    @Override
    protected void onDestroy() {
        // Shuts down the repository and stops extraction before the web view is destroyed;
        // clearing binding then makes any remaining callbacks return early.
        if (repository != null) {
            repository.shutdown();
        }
        stopExtractionPlayback();
        if (binding != null) {
            binding.sportsPlayerWeb.stopLoading();
            binding.sportsPlayerWeb.destroy();
        }
        binding = null;
        super.onDestroy();
    }
}
