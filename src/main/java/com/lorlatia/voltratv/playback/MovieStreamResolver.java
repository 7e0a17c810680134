package com.lorlatia.voltratv.playback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the playable sources of a movie or an episode and hands them to the player as
 * {@link PlaybackSources}.
 */
public final class MovieStreamResolver {
    public interface Callback {
        void onSuccess(PlaybackSources sources);

        void onError(Exception error);
    }

    /**
     * The sources of one title in the order the player tries them, with the subtitles that the
     * sources offer (label to URL, the preferred language first).
     */
    public static final class PlaybackSources implements Serializable {
        private final ArrayList<String> urls;
        private final ArrayList<String> labels;
        private final ArrayList<Map<String, String>> headers;
        private final ArrayList<String> types;
        private final LinkedHashMap<String, String> subtitles;
        private final ArrayList<Map<String, String>> subtitleHeaders;

        public PlaybackSources(
                List<String> urls,
                List<String> labels,
                List<Map<String, String>> headers,
                List<String> types,
                Map<String, String> subtitles,
                List<Map<String, String>> subtitleHeaders
        ) {
            this.urls = new ArrayList<>(urls);
            this.labels = new ArrayList<>(labels);
            this.headers = new ArrayList<>();
            for (Map<String, String> map : headers) this.headers.add(new LinkedHashMap<>(map));
            this.types = new ArrayList<>(types);
            this.subtitles = new LinkedHashMap<>(subtitles);
            this.subtitleHeaders = new ArrayList<>();
            for (Map<String, String> map : subtitleHeaders) {
                this.subtitleHeaders.add(new LinkedHashMap<>(map));
            }
        }

        public List<String> getUrls() { return Collections.unmodifiableList(urls); }
        public List<String> getLabels() { return Collections.unmodifiableList(labels); }
        public List<Map<String, String>> getHeaders() { return Collections.unmodifiableList(headers); }
        public List<String> getTypes() { return Collections.unmodifiableList(types); }
        public Map<String, String> getSubtitles() { return Collections.unmodifiableMap(subtitles); }
        public List<Map<String, String>> getSubtitleHeaders() {
            return Collections.unmodifiableList(subtitleHeaders);
        }
    }
}
