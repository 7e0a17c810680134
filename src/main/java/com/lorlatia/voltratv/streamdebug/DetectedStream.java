/*
 * Immutable value holding a detected stream's type, URL, request headers and priority, as listed
 * by StreamDebuggerAdapter and passed back in its click callback.
 */
package com.lorlatia.voltratv.streamdebug;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DetectedStream {

    private final String type;
    private final String url;
    private final Map<String, String> headers;
    private final int priority;

    public DetectedStream(
            String type,
            String url,
            Map<String, String> headers,
            int priority
    ) {
        this.type = type;
        this.url = url;
        // The headers are copied into an insertion-ordered map and wrapped read-only, so later
        // changes to the caller's map never reach this object; a null map throws here.
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(headers));
        this.priority = priority;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getPriority() {
        return priority;
    }
}
