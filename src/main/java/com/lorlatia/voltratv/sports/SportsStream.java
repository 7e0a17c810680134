/*
 * Immutable description of a resolved stream: its embed address plus optional referer and origin
 * addresses, a name, a language and an HD flag.
 */
package com.lorlatia.voltratv.sports;

public final class SportsStream {
    private final String name;
    private final String language;
    private final boolean hd;
    private final String embedUrl;
    private final String refererUrl;
    private final String originUrl;

    public SportsStream(String language, boolean hd, String embedUrl) {
        // The shorter constructors delegate to the full one and fill any omitted name, referer or
        // origin with an empty string rather than null, so getters return empty for values that
        // were left out.
        this("", language, hd, embedUrl, "", "");
    }

    public SportsStream(String language, boolean hd, String embedUrl, String refererUrl) {
        this("", language, hd, embedUrl, refererUrl, "");
    }

    public SportsStream(String name, String language, boolean hd, String embedUrl, String refererUrl) {
        this(name, language, hd, embedUrl, refererUrl, "");
    }

    /**
     * No argument is checked; nulls passed here are stored as given.
     */
    public SportsStream(String name, String language, boolean hd, String embedUrl,
            String refererUrl, String originUrl) {
        this.name = name;
        this.language = language;
        this.hd = hd;
        this.embedUrl = embedUrl;
        this.refererUrl = refererUrl;
        this.originUrl = originUrl;
    }

    public String getName() { return name; }
    public String getLanguage() { return language; }
    public boolean isHd() { return hd; }
    public String getEmbedUrl() { return embedUrl; }
    public String getRefererUrl() { return refererUrl; }
    public String getOriginUrl() { return originUrl; }
}
