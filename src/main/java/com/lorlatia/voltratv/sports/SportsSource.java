/*
 * Immutable description of one playback source for a match, with a display name, language and HD
 * flag.
 */
package com.lorlatia.voltratv.sports;

public final class SportsSource {
    private final String source;
    private final String id;
    private final String name;
    private final String language;
    private final boolean hd;

    public SportsSource(String source, String id) {
        // The short form uses the source as its name, an empty language and HD set to true.
        this(source, id, source, "", true);
    }

    public SportsSource(String source, String id, String name, String language, boolean hd) {
        this.source = source;
        this.id = id;
        this.name = name;
        this.language = language;
        this.hd = hd;
    }

    public String getSource() { return source; }
    public String getId() { return id; }
    public String getName() { return name; }
    public String getLanguage() { return language; }
    public boolean isHd() { return hd; }
}
