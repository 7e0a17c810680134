package com.lorlatia.voltratv.sports;

/** One sport filter: "live", "today" or a sport id of the selected server, with its label. */
public final class SportItem {
    private final String id;
    private final String name;

    public SportItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }
    public String getName() { return name; }
}
