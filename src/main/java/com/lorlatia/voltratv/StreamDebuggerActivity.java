/*
 * Lets a user enter a page or stream URL and free-text request headers, then either opens the URL
 * directly in StreamDebugPlayerActivity or loads the page through ReferenceWebViewExtractor and
 * lists the media URL it reports. Extracted candidates pass through inspectCandidate, which
 * normalizes, filters and ranks them into the shared detectedStreams map. publishDetectedStreams
 * then copies that map on the UI thread, sorts it by priority and hands it to the adapter. Tapping
 * a result calls playStream, which rebuilds the headers from the stream's own headers, then the
 * extraction page as Referer and Origin, then the user's headers, in rising precedence.
 */
package com.lorlatia.voltratv;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorlatia.voltratv.databinding.ActivityStreamDebuggerBinding;
import com.lorlatia.voltratv.playback.ReferenceWebViewExtractor;
import com.lorlatia.voltratv.streamdebug.DetectedStream;
import com.lorlatia.voltratv.streamdebug.StreamDebuggerAdapter;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public final class StreamDebuggerActivity extends AppCompatActivity {

    /**
     * Header names must be one or more HTTP token characters, so parseHeaders rejects names
     * containing spaces, colons or other separators.
     */
    private static final Pattern HEADER_NAME =
            Pattern.compile("^[!#$%&'*+.^_`|~0-9A-Za-z-]+$");
    /**
     * Caps how many distinct URLs detectedStreams keeps; once it is full, new URLs are dropped but
     * existing entries can still be replaced.
     */
    private static final int MAX_RESULTS = 200;

    private ActivityStreamDebuggerBinding binding;
    private StreamDebuggerAdapter adapter;
    private ReferenceWebViewExtractor referenceExtractor;

    /**
     * Headers parsed from the text field by the last play or extract action; LinkedHashMap keeps
     * the user's order.
     */
    private final Map<String, String> customHeaders = new LinkedHashMap<>();
    /**
     * Keyed by normalized URL so a repeated URL replaces its entry instead of duplicating it;
     * every access is guarded by synchronized on the map itself.
     */
    private final Map<String, DetectedStream> detectedStreams = new LinkedHashMap<>();
    private final Handler scanHandler = new Handler(Looper.getMainLooper());

    /**
     * Page URL of the last extraction, or empty after a direct play; it supplies Referer and
     * Origin in playStream and is the fallback base for relative candidates.
     */
    private String extractionPageUrl = "";
    /**
     * Preferred base for resolving relative candidate URLs; volatile so a reset is visible to
     * reads on other threads.
     */
    private volatile String currentPageUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityStreamDebuggerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Each result row's tap is routed to playStream.
        adapter = new StreamDebuggerAdapter(this::playStream);
        binding.streamDebuggerResults.setLayoutManager(new LinearLayoutManager(this));
        binding.streamDebuggerResults.setAdapter(adapter);

        binding.streamDebuggerBack.setOnClickListener(view -> finish());
        binding.streamDebuggerPlay.setOnClickListener(view -> playDirectStream());
        binding.streamDebuggerExtract.setOnClickListener(view -> extractStreams());

        referenceExtractor = new ReferenceWebViewExtractor(this);
    }

    /**
     * Validates the URL and headers, resets all extraction state so a stale scan cannot add
     * results, then opens the URL itself in the player.
     */
    private void playDirectStream() {
        binding.streamDebuggerUrlContainer.setError(null);
        binding.streamDebuggerHeadersContainer.setError(null);
        String url = normalizedInputUrl();
        if (!isHttpUrl(url)) {
            binding.streamDebuggerUrlContainer.setError(getString(R.string.stream_debugger_invalid_url));
            return;
        }
        final Map<String, String> headers;
        try {
            headers = parseHeaders(String.valueOf(binding.streamDebuggerHeaders.getText()));
        } catch (InvalidHeaderException exc) {
            binding.streamDebuggerHeadersContainer.setError(
                    getString(R.string.stream_debugger_invalid_header, exc.lineNumber));
            binding.streamDebuggerHeaders.requestFocus();
            return;
        }
        // Cancelling the extractor and clearing the handler comes before the results are wiped, so
        // nothing in flight refills them.
        if (referenceExtractor != null) referenceExtractor.cancel();
        scanHandler.removeCallbacksAndMessages(null);
        customHeaders.clear();
        customHeaders.putAll(headers);
        // Clearing the page URLs means a later playStream adds no Referer or Origin from an
        // earlier extraction.
        extractionPageUrl = "";
        currentPageUrl = "";
        synchronized (detectedStreams) { detectedStreams.clear(); }
        adapter.clear();
        binding.streamDebuggerProgress.setVisibility(View.GONE);
        binding.streamDebuggerResults.setVisibility(View.GONE);
        binding.streamDebuggerStatus.setText(R.string.stream_debugger_opening);
        // The flag goes into the local map after customHeaders was filled, so it reaches the
        // player but is not kept as a user header.
        putHeader(headers, "X-Quavatec-Use-Default-User-Agent", "true");
        startActivity(StreamDebugPlayerActivity.createIntent(this, url, headers));
    }

    private void extractStreams() {
        binding.streamDebuggerUrlContainer.setError(null);
        binding.streamDebuggerHeadersContainer.setError(null);
        String url = normalizedInputUrl();
        if (!isHttpUrl(url)) {
            binding.streamDebuggerUrlContainer.setError(getString(R.string.stream_debugger_invalid_url));
            return;
        }
        final Map<String, String> headers;
        try {
            headers = parseHeaders(String.valueOf(binding.streamDebuggerHeaders.getText()));
        } catch (InvalidHeaderException exc) {
            binding.streamDebuggerHeadersContainer.setError(
                    getString(R.string.stream_debugger_invalid_header, exc.lineNumber));
            return;
        }
        customHeaders.clear();
        customHeaders.putAll(headers);
        // Both page URLs point at the scanned page, so relative candidates resolve against it and
        // playStream can derive Referer and Origin from it.
        extractionPageUrl = url;
        currentPageUrl = url;
        synchronized (detectedStreams) {
            detectedStreams.clear();
        }
        adapter.clear();
        scanHandler.removeCallbacksAndMessages(null);
        binding.streamDebuggerProgress.setVisibility(View.VISIBLE);
        binding.streamDebuggerStatus.setText(R.string.stream_debugger_scanning);
        // A separate copy is passed so later clearing and refilling of customHeaders does not
        // change the map the extractor holds.
        Map<String, String> requestHeaders = new LinkedHashMap<>(customHeaders);
        referenceExtractor.extract(url, requestHeaders, new ReferenceWebViewExtractor.Callback() {
            @Override
            public void onExtracted(String streamUrl) {
                // binding is nulled in onDestroy, so a callback arriving after the activity is
                // gone does nothing.
                if (binding == null) return;
                // The reported URL comes with no request headers, so the stored stream gets an
                // empty header map.
                inspectCandidate(streamUrl, Collections.emptyMap(), true);
                binding.streamDebuggerProgress.setVisibility(View.GONE);
                // Shows the found count if the candidate passed the filters, otherwise the load
                // error message.
                renderStatus(R.string.stream_debugger_load_error);
            }

            @Override
            public void onFailed(Exception exc) {
                if (binding == null) return;
                binding.streamDebuggerProgress.setVisibility(View.GONE);
                binding.streamDebuggerStatus.setText(R.string.stream_debugger_load_error);
            }
        });
    }

    private String normalizedInputUrl() {
        String value = String.valueOf(binding.streamDebuggerUrl.getText()).trim();
        return value.contains("://") ? value : "https://" + value;
    }

    /**
     * Parses one Name: Value pair per line and skips blank lines; a later name that differs only
     * in case replaces the earlier one through putHeader.
     */
    private Map<String, String> parseHeaders(String input) throws InvalidHeaderException {
        LinkedHashMap<String, String> headers = new LinkedHashMap<>();
        // Accepts both LF and CRLF line endings; i + 1 below is the 1-based line number shown in
        // the error.
        String[] lines = input.split("\\r?\\n", -1);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.isEmpty()) continue;
            int separator = line.indexOf(':');
            // Fails on a line with no colon, or with nothing before it such as ': x', reporting
            // that line's number.
            if (separator <= 0) throw new InvalidHeaderException(i + 1);
            String name = line.substring(0, separator).trim();
            String value = line.substring(separator + 1).trim();
            if (!HEADER_NAME.matcher(name).matches() || value.isEmpty()) {
                throw new InvalidHeaderException(i + 1);
            }
            putHeader(headers, name, value);
        }
        return headers;
    }

    /**
     * Drops anything that is not a playable video URL, then stores the rest with sanitized headers
     * unless the cap is reached.
     */
    private void inspectCandidate(String candidate, Map<String, String> requestHeaders, boolean forcePlayable) {
        String url = normalizeCandidate(candidate);
        if (url.isEmpty() || isSubtitleUrl(url) || isSegmentUrl(url) || !isPlayableStreamUrl(url)) {
            return;
        }
        Map<String, String> streamHeaders = sanitizeHeaders(requestHeaders);
        int priority = streamPriority(url);
        synchronized (detectedStreams) {
            DetectedStream existing = detectedStreams.get(url);
            if (existing == null && detectedStreams.size() >= MAX_RESULTS) return;
            // A repeated URL only replaces its entry when it arrives with more headers, so the
            // richer header set is kept.
            if (existing != null && existing.getHeaders().size() >= streamHeaders.size()) return;
            detectedStreams.put(url, new DetectedStream(streamType(url), url, streamHeaders, priority));
        }
        // The map is updated under the lock and the list is rebuilt on the UI thread.
        runOnUiThread(this::publishDetectedStreams);
    }

    /**
     * Copies under the lock so sorting and the adapter never see the map change; List.sort is
     * stable, so equal priorities keep detection order.
     */
    private void publishDetectedStreams() {
        if (binding == null) return;
        final List<DetectedStream> snapshot;
        synchronized (detectedStreams) {
            snapshot = new ArrayList<>(detectedStreams.values());
        }
        snapshot.sort(Comparator.comparingInt(DetectedStream::getPriority).reversed());
        adapter.submit(snapshot);
        binding.streamDebuggerResults.setVisibility(View.VISIBLE);
        binding.streamDebuggerStatus.setText(getString(R.string.stream_debugger_found, snapshot.size()));
    }

    /**
     * Shows emptyMessage when nothing was detected, otherwise the found count.
     */
    private void renderStatus(int emptyMessage) {
        synchronized (detectedStreams) {
            if (detectedStreams.isEmpty()) {
                binding.streamDebuggerStatus.setText(emptyMessage);
            } else {
                binding.streamDebuggerStatus.setText(
                        getString(R.string.stream_debugger_found, detectedStreams.size()));
            }
        }
    }

    /**
     * Merges headers in rising precedence: the stream's captured headers, then Referer and Origin
     * only when absent, then the user's headers, which overwrite any case-insensitive match.
     */
    private void playStream(DetectedStream stream) {
        final Map<String, String> headers;
        try {
            // Re-parses the text field so header edits made after extraction apply to this
            // playback.
            headers = parseHeaders(String.valueOf(binding.streamDebuggerHeaders.getText()));
        } catch (InvalidHeaderException exc) {
            binding.streamDebuggerHeadersContainer.setError(
                    getString(R.string.stream_debugger_invalid_header, exc.lineNumber));
            binding.streamDebuggerHeaders.requestFocus();
            return;
        }
        binding.streamDebuggerHeadersContainer.setError(null);
        customHeaders.clear();
        customHeaders.putAll(headers);
        LinkedHashMap<String, String> merged = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : stream.getHeaders().entrySet()) {
            putHeader(merged, entry.getKey(), entry.getValue());
        }

        String playbackReferer = playbackReferer();
        if (!playbackReferer.isEmpty() && findHeaderIgnoreCase(merged, "Referer").isEmpty()) {
            putHeader(merged, "Referer", playbackReferer);
        }
        String origin = pageOrigin();
        if (!origin.isEmpty() && findHeaderIgnoreCase(merged, "Origin").isEmpty()) {
            putHeader(merged, "Origin", origin);
        }

        for (Map.Entry<String, String> entry : customHeaders.entrySet()) {
            putHeader(merged, entry.getKey(), entry.getValue());
        }
        // Added last so it is present whatever the user entered.
        putHeader(merged, "X-Quavatec-Use-Default-User-Agent", "true");
        startActivity(StreamDebugPlayerActivity.createIntent(this, stream.getUrl(), merged));
    }

    private String playbackReferer() {
        if (isHttpUrl(extractionPageUrl)) {
            return extractionPageUrl;
        }
        return "";
    }

    private String pageOrigin() {
        if (!isHttpUrl(extractionPageUrl)) return "";
        Uri uri = Uri.parse(extractionPageUrl);
        StringBuilder builder = new StringBuilder();
        builder.append(uri.getScheme()).append("://").append(uri.getHost());
        if (uri.getPort() != -1) builder.append(':').append(uri.getPort());
        return builder.toString();
    }

    /**
     * Drops blank entries and headers tied to a specific connection, cache validation, byte range
     * or browser fetch context, e.g. Range or Sec-Fetch-Mode, so they are not stored with the
     * stream.
     */
    private Map<String, String> sanitizeHeaders(Map<String, String> input) {
        LinkedHashMap<String, String> headers = new LinkedHashMap<>();
        if (input == null) return headers;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = entry.getKey() == null ? "" : entry.getKey().trim();
            String value = entry.getValue() == null ? "" : entry.getValue().trim();
            String lower = name.toLowerCase(java.util.Locale.ROOT);
            if (name.isEmpty() || value.isEmpty() ||
                    "host".equals(lower) ||
                    "connection".equals(lower) ||
                    "content-length".equals(lower) ||
                    "accept-encoding".equals(lower) ||
                    "range".equals(lower) ||
                    "if-range".equals(lower) ||
                    "if-none-match".equals(lower) ||
                    "if-modified-since".equals(lower) ||
                    "upgrade-insecure-requests".equals(lower) ||
                    lower.startsWith("sec-fetch-") ||
                    lower.startsWith("sec-ch-")) {
                continue;
            }
            putHeader(headers, name, value);
        }
        return headers;
    }

    // Replaces any existing header whose name matches case-insensitively.
    private void putHeader(Map<String, String> headers, String name, String value) {
        // Removing the old key first lets the new spelling win, e.g. putting 'referer' over
        // 'Referer' leaves one entry keyed 'referer'.
        String existingKey = null;
        for (String key : headers.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                existingKey = key;
                break;
            }
        }
        if (existingKey != null) headers.remove(existingKey);
        headers.put(name.trim(), value.trim());
    }

    /**
     * Returns an empty string when the name is absent, which callers treat as missing.
     */
    private String findHeaderIgnoreCase(Map<String, String> headers, String name) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }
        return "";
    }

    private String normalizeCandidate(String candidate) {
        if (TextUtils.isEmpty(candidate)) return "";
        String value = candidate.trim()
                .replace("\\/", "/")
                .replace("\\u0026", "&")
                .replace("&amp;", "&");
        // Loops so nested matching quotes are all removed; the length check keeps a lone quote
        // from being cut.
        while (value.length() >= 2 &&
                ((value.startsWith("\"") && value.endsWith("\"")) ||
                        (value.startsWith("'") && value.endsWith("'")))) {
            value = value.substring(1, value.length() - 1).trim();
        }
        if (isHttpUrl(value)) return value;
        try {
            String base = currentPageUrl.isEmpty() ? extractionPageUrl : currentPageUrl;
            String resolved = new URI(base).resolve(value).toString();
            return isHttpUrl(resolved) ? resolved : "";
        } catch (URISyntaxException | IllegalArgumentException ignored) {
            return "";
        }
    }

    /**
     * Requires an http or https scheme, in any case, and a non-empty host.
     */
    private boolean isHttpUrl(String value) {
        if (TextUtils.isEmpty(value)) return false;
        Uri uri = Uri.parse(value);
        return ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                && !TextUtils.isEmpty(uri.getHost());
    }

    /**
     * Works on the percent-decoded lowercase URL, so an encoded target such as
     * ?url=https%3A%2F%2Fx%2Fa.m3u8 is seen to end in .m3u8.
     */
    private boolean isPlayableStreamUrl(String value) {
        if (!isHttpUrl(value)) return false;
        String lower = Uri.decode(value).toLowerCase(java.util.Locale.ROOT);
        if (isSegmentUrl(lower) || isSubtitleUrl(lower) || isLikelyAudioOnlyUrl(lower) || isGifUrl(lower)) return false;
        return containsExtension(lower, ".m3u8") ||
                containsExtension(lower, ".mpd") ||
                containsMediaExtension(lower);
    }

    private boolean containsMediaExtension(String lower) {
        return containsExtension(lower, ".mp4") ||
                containsExtension(lower, ".m4v") ||
                containsExtension(lower, ".mov") ||
                containsExtension(lower, ".webm") ||
                containsExtension(lower, ".mkv") ||
                containsExtension(lower, ".flv");
    }

    /**
     * Only the first occurrence is checked; it counts when it ends the string or is followed by ?,
     * # or &, so a.mp4?t=1 matches but a.mp4x does not.
     */
    private boolean containsExtension(String value, String extension) {
        int index = value.indexOf(extension);
        if (index < 0) return false;
        int end = index + extension.length();
        if (end == value.length()) return true;
        char next = value.charAt(end);
        return next == '?' || next == '#' || next == '&';
    }

    /**
     * Plain substring tests anywhere in the URL, including the host and query.
     */
    private boolean isSegmentUrl(String value) {
        String lower = value.toLowerCase(java.util.Locale.ROOT);
        return lower.contains("/seg-") ||
                lower.contains("/segment") ||
                lower.contains("chunk") ||
                lower.contains("/frag(") ||
                lower.contains(".mp4?seg") ||
                lower.contains(".ts?") ||
                lower.contains(".m4s");
    }

    /**
     * Matches audio file extensions or path words marking an audio-only rendition.
     */
    private boolean isLikelyAudioOnlyUrl(String value) {
        String lower = value.toLowerCase(java.util.Locale.ROOT);
        return containsExtension(lower, ".mp3") ||
                containsExtension(lower, ".m4a") ||
                containsExtension(lower, ".aac") ||
                containsExtension(lower, ".flac") ||
                containsExtension(lower, ".ogg") ||
                lower.contains("/audio/") ||
                lower.contains("/audio-") ||
                lower.contains("/audio_") ||
                lower.contains("audio-only") ||
                lower.contains("audio_only") ||
                lower.contains("mono.ts.m3u8") ||
                lower.contains("stereo.ts.m3u8");
    }

    /**
     * Plain substring tests anywhere in the URL, not only at the end.
     */
    private boolean isSubtitleUrl(String value) {
        String lower = value.toLowerCase(java.util.Locale.ROOT);
        return lower.contains(".vtt") ||
                lower.contains(".srt") ||
                lower.contains(".ass") ||
                lower.contains(".ssa") ||
                lower.contains(".smi") ||
                lower.contains(".sub") ||
                lower.contains("webvtt") ||
                lower.contains("timedtext") ||
                lower.contains("subtitle") ||
                lower.contains("caption");
    }

    private boolean isGifUrl(String value) {
        if (TextUtils.isEmpty(value)) return false;
        String lower = Uri.decode(value).toLowerCase(java.util.Locale.ROOT);
        return containsExtension(lower, ".gif");
    }

    private int streamPriority(String value) {
        String lower = Uri.decode(value).toLowerCase(java.util.Locale.ROOT);
        int score = 0;
        if (lower.contains(".m3u8")) score += 100;
        if (lower.contains("m3u8-proxy") || lower.contains("hls-proxy")) score += 90;
        if (lower.contains("mp4-proxy") || lower.contains("video-proxy") || lower.contains("stream-proxy")) score += 85;
        if (lower.contains("workers.dev") && lower.contains("url=")) score += 80;
        if (lower.contains(".mpd")) score += 70;
        if (containsMediaExtension(lower)) score += 60;
        if (lower.contains("master") || lower.contains("playlist") || lower.contains("index")) score += 20;
        if (lower.contains("2160") || lower.contains("4k") || lower.contains("uhd")) score += 16;
        if (lower.contains("1080")) score += 14;
        if (lower.contains("720")) score += 10;
        if (lower.contains("headers=") || lower.contains("&token=")) score += 10;
        if (lower.contains("audio") && !lower.contains("video")) score -= 25;
        return score;
    }

    /**
     * HLS is checked before DASH, so a URL matching both is labelled HLS.
     */
    private String streamType(String value) {
        String lower = Uri.decode(value).toLowerCase(java.util.Locale.ROOT);
        if (lower.contains(".m3u8") || lower.contains("m3u8") || lower.contains("hls-proxy") || lower.contains("/hls/")) return "HLS";
        if (lower.contains(".mpd") || lower.contains("/dash/")) return "DASH";
        return "Video";
    }

    /**
     * Nulling binding is what makes the extractor callbacks and publishDetectedStreams return
     * early after destruction.
     */
    @Override
    protected void onDestroy() {
        scanHandler.removeCallbacksAndMessages(null);
        if (referenceExtractor != null) referenceExtractor.cancel();
        binding = null;
        super.onDestroy();
    }

    /**
     * Carries the 1-based line number of the first bad header line for the error message.
     */
    private static final class InvalidHeaderException extends Exception {
        private final int lineNumber;

        InvalidHeaderException(int lineNumber) {
            this.lineNumber = lineNumber;
        }
    }
}
