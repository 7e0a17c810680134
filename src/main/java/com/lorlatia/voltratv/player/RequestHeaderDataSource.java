/*
 * A media3 DataSource that picks a delegate per request and merges configured headers into it.
 * Each open checks whether the URL looks like a subtitle, creates a fresh delegate from the
 * subtitle or main factory, and re-attaches every registered transfer listener. It then overlays
 * the per-URL subtitle headers when the exact URL has an entry, and the shared headers otherwise;
 * shared headers reach subtitle requests only when they include the opt-in marker header. read,
 * getUri and getResponseHeaders forward to the delegate opened last, and close releases it.
 */
package com.lorlatia.voltratv.player;

import android.net.Uri;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class RequestHeaderDataSource implements DataSource {

    public static final class Factory implements DataSource.Factory {
        private final DataSource.Factory delegateFactory;
        private final DataSource.Factory subtitleDelegateFactory;
        private final Map<String, String> headers;
        private final Map<String, Map<String, String>> subtitleHeadersByUrl;

        Factory(DataSource.Factory delegateFactory, Map<String, String> headers) {
            // The two shorter constructors reuse the main factory for subtitles, or supply no
            // per-URL subtitle headers.
            this(delegateFactory, delegateFactory, headers, Collections.emptyMap());
        }

        Factory(
            DataSource.Factory delegateFactory,
            DataSource.Factory subtitleDelegateFactory,
            Map<String, String> headers) {
            this(delegateFactory, subtitleDelegateFactory, headers, Collections.emptyMap());
        }

        public Factory(
            DataSource.Factory delegateFactory,
            DataSource.Factory subtitleDelegateFactory,
            Map<String, String> headers,
            Map<String, Map<String, String>> subtitleHeadersByUrl) {
            this.delegateFactory = delegateFactory;
            this.subtitleDelegateFactory = subtitleDelegateFactory;
            // Copying means later changes to the caller's maps reach none of the data sources.
            this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(headers));
            Map<String, Map<String, String>> copiedSubtitleHeaders = new LinkedHashMap<>();
            // Inner maps are copied too; keys must equal the request URL string exactly, since
            // open looks them up with toString.
            for (Map.Entry<String, Map<String, String>> entry : subtitleHeadersByUrl.entrySet()) {
                copiedSubtitleHeaders.put(entry.getKey(),
                    Collections.unmodifiableMap(new LinkedHashMap<>(entry.getValue())));
            }
            this.subtitleHeadersByUrl = Collections.unmodifiableMap(copiedSubtitleHeaders);
        }

        @Override
        public DataSource createDataSource() {
            return new RequestHeaderDataSource(
                delegateFactory,
                subtitleDelegateFactory,
                headers,
                subtitleHeadersByUrl);
        }
    }

    private static final String TAG = "QuavatecPlayerHttp";
    /**
     * Its presence among the active headers lets them be sent on subtitle requests; the marker
     * itself is never sent, and it is matched ignoring case.
     */
    private static final String APPLY_TO_SUBTITLES_HEADER = "X-Quavatec-Apply-Headers-To-Subtitles";

    private final DataSource.Factory delegateFactory;
    private final DataSource.Factory subtitleDelegateFactory;
    private final Map<String, String> headers;
    private final Map<String, Map<String, String>> subtitleHeadersByUrl;
    /**
     * Kept because each open creates a new delegate, which must be given every listener registered
     * so far.
     */
    private final List<TransferListener> transferListeners = new ArrayList<>();
    private DataSource delegate;

    private RequestHeaderDataSource(
        DataSource.Factory delegateFactory,
        DataSource.Factory subtitleDelegateFactory,
        Map<String, String> headers,
        Map<String, Map<String, String>> subtitleHeadersByUrl) {
        this.delegateFactory = delegateFactory;
        this.subtitleDelegateFactory = subtitleDelegateFactory;
        this.headers = headers;
        this.subtitleHeadersByUrl = subtitleHeadersByUrl;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        transferListeners.add(transferListener);
        if (delegate != null) delegate.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        // Starts from headers already on the DataSpec; configured values replace same-named ones
        // through putHeader.
        Map<String, String> requestHeaders = new LinkedHashMap<>(dataSpec.httpRequestHeaders);
        boolean subtitleRequest = isSubtitleRequest(dataSpec.uri);
        delegate = subtitleRequest ? subtitleDelegateFactory.createDataSource() : delegateFactory.createDataSource();
        for (TransferListener listener : transferListeners) delegate.addTransferListener(listener);
        Map<String, String> activeHeaders = headers;
        Map<String, String> matchedSubtitleHeaders = subtitleRequest
            ? subtitleHeadersByUrl.get(dataSpec.uri.toString()) : null;
        // Per-URL subtitle headers replace the shared set entirely instead of merging with it.
        if (matchedSubtitleHeaders != null) activeHeaders = matchedSubtitleHeaders;
        boolean applyHeadersToSubtitles = matchedSubtitleHeaders != null
            || containsHeader(activeHeaders, APPLY_TO_SUBTITLES_HEADER);
        // Example: shared {Referer, User-Agent} on a video request adds only Referer; on a
        // subtitle URL with no entry and no marker, nothing is added; with a per-URL entry, all
        // its headers, User-Agent included, are added.
        for (Map.Entry<String, String> header : activeHeaders.entrySet()) {
            String name = header.getKey();
            if (APPLY_TO_SUBTITLES_HEADER.equalsIgnoreCase(name)) continue;
            if (subtitleRequest && !applyHeadersToSubtitles) continue;
            // Configured Range and Accept-Encoding are never copied, though values already in the
            // DataSpec stay.
            if ("range".equalsIgnoreCase(name) || "accept-encoding".equalsIgnoreCase(name)) continue;
            // Only per-URL subtitle headers may set the User-Agent.
            if (matchedSubtitleHeaders == null && "user-agent".equalsIgnoreCase(name)) continue;
            putHeader(requestHeaders, name, header.getValue());
        }
        DataSpec requestSpec = dataSpec.buildUpon().setHttpRequestHeaders(requestHeaders).build();
        // Only scheme, host and path are logged, leaving out the query, and the cookie shows as
        // present or none; values come from activeHeaders, so a filtered shared User-Agent still
        // appears.
        Log.d(TAG, "Opening " + requestSpec.uri.getScheme() + "://" + requestSpec.uri.getHost()
            + requestSpec.uri.getPath()
            + " referer=" + headerValue(activeHeaders, "Referer")
            + " origin=" + headerValue(activeHeaders, "Origin")
            + " userAgent=" + headerValue(activeHeaders, "User-Agent")
            + " accept=" + headerValue(activeHeaders, "Accept")
            + " cookie=" + (containsHeader(activeHeaders, "Cookie") ? "present" : "none")
            + " subtitleHeaders=" + (matchedSubtitleHeaders != null ? "own" : "fallback")
            + " explicitHeaders=" + requestHeaders.keySet());
        return delegate.open(requestSpec);
    }

    private static boolean isSubtitleRequest(Uri uri) {
        // Substrings are checked anywhere in the lower-cased URL, covering extensions, paths and
        // host fragments alike; a null uri is never a subtitle.
        String url = uri == null ? "" : uri.toString().toLowerCase(Locale.ROOT);
        return url.contains(".vtt") || url.contains(".srt") || url.contains(".ass")
            || url.contains(".ssa") || url.contains("/api/anime/src/vtt")
            || url.contains("subtitle") || url.contains("caption")
            || url.contains("sub.wyzie") || url.contains("subs.bright67")
            || url.contains("sub.vdrk") || url.contains("sub.1x2");
    }

    @Override
    public int read(byte[] target, int offset, int length) throws IOException {
        // Reading before open or after close fails with IOException rather than a
        // NullPointerException.
        if (delegate == null) throw new IOException("Data source is not open");
        return delegate.read(target, offset, length);
    }

    @Override
    @Nullable
    public Uri getUri() {
        return delegate == null ? null : delegate.getUri();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return delegate == null ? Collections.emptyMap() : delegate.getResponseHeaders();
    }

    @Override
    public void close() throws IOException {
        // Clearing the field before closing leaves the source closed even if the delegate's close
        // throws.
        if (delegate == null) return;
        DataSource current = delegate;
        delegate = null;
        current.close();
    }

    /**
     * Removes any key equal ignoring case before putting, so only one copy is sent under the
     * configured spelling: an existing "referer" plus a configured "Referer" leaves just
     * "Referer".
     */
    private static void putHeader(Map<String, String> headers, String name, String value) {
        String existing = null;
        for (String key : headers.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                existing = key;
                break;
            }
        }
        if (existing != null) headers.remove(existing);
        headers.put(name, value);
    }

    /**
     * Returns the first match ignoring case, or "" when absent, so the log shows an empty value.
     */
    private static String headerValue(Map<String, String> headers, String name) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getKey().equalsIgnoreCase(name)) return header.getValue();
        }
        return "";
    }

    private static boolean containsHeader(Map<String, String> headers, String name) {
        for (String key : headers.keySet()) {
            if (key.equalsIgnoreCase(name)) return true;
        }
        return false;
    }
}
