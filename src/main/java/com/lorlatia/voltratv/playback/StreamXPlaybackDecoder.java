package com.lorlatia.voltratv.playback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the playback URL out of a channels server 6 player page. The page names it in a
 * playbackURL assignment, for example {@code playbackURL = "https://host/live/index.m3u8"}.
 */
public final class StreamXPlaybackDecoder {
    // Accepts "=" or ":" with either quote, so both a script variable and an object field match.
    private static final Pattern PLAYBACK_URL =
            Pattern.compile("playbackURL\\s*[=:]\\s*[\"']([^\"']+)[\"']");

    private StreamXPlaybackDecoder() {}

    /**
     * Throws when the page carries no playbackURL or the value is not an http(s) URL, as on a
     * block page.
     */
    public static String decode(String html) {
        Matcher matcher = PLAYBACK_URL.matcher(html == null ? "" : html);
        if (!matcher.find()) {
            throw new IllegalStateException("Player page has no playbackURL");
        }
        // Script strings often escape the slashes, as in "https:\/\/host\/a.m3u8".
        String url = matcher.group(1).replace("\\/", "/").trim();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            throw new IllegalStateException("Player page has no usable playbackURL");
        }
        return url;
    }
}
