package com.lorlatia.voltratv.playback;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns embed pages into playable streams by loading each page in a WebView and taking the media
 * request that the page makes.
 */
public final class SportsStreamExtractor {
    public interface Callback {
        void onProgress(int completed, int total, String embedName);

        void onSuccess(List<ResolvedStream> streams);

        void onError(Exception error);
    }

    /** One embed page to load, with the referer and origin it expects. */
    public static final class EmbedStream {
        private final String label;
        private final String url;
        private final String referer;
        private final String origin;
        private final Map<String, String> headers;
        private final boolean serverSix;

        public EmbedStream(String label, String url, String referer, String origin) {
            this(label, url, referer, origin, Collections.emptyMap(), false);
        }

        public EmbedStream(String label, String url, String referer, String origin,
                Map<String, String> headers, boolean serverSix) {
            this.label = label;
            this.url = url;
            this.referer = referer;
            this.origin = origin;
            this.headers = headers == null ? Collections.emptyMap() : new LinkedHashMap<>(headers);
            this.serverSix = serverSix;
        }

        public String getLabel() { return label; }
        public String getUrl() { return url; }
        public String getReferer() { return referer; }
        public String getOrigin() { return origin; }
        public Map<String, String> getHeaders() { return headers; }
        public boolean isServerSix() { return serverSix; }
    }

    /** A playable stream with the request headers it needs and its type (hls, dash or a MIME type). */
    public static final class ResolvedStream implements Serializable {
        private final String label;
        private final String url;
        private final LinkedHashMap<String, String> headers;
        private final String type;

        public ResolvedStream(String label, String url, Map<String, String> headers, String type) {
            this.label = label;
            this.url = url;
            this.headers = new LinkedHashMap<>(headers);
            this.type = type;
        }

        public String getLabel() { return label; }
        public String getUrl() { return url; }
        public Map<String, String> getHeaders() { return headers; }
        public String getType() { return type; }
    }
}
