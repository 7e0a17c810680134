/*
 * Normalizes free-text country names to upper-case letters and digits, maps known aliases to six
 * ranked groups, and uses that for sorting and filtering. compare orders by rank and treats names
 * in the same known group as equal. It sorts unknown names after the known groups, alphabetically,
 * with empty names last. filterLabel turns any known alias into a canonical two-letter code, which
 * matches then compares case-insensitively.
 */
package com.lorlatia.voltratv.shared;

import java.util.Locale;

public final class CountryPriority {
    private static final int OTHER_COUNTRY_RANK = 6;

    private CountryPriority() {}

    public static int compare(String left, String right) {
        final String leftKey = compact(left);
        final String rightKey = compact(right);
        final int leftRank = rank(leftKey);
        final int rightRank = rank(rightKey);

        if (leftRank != rightRank) return Integer.compare(leftRank, rightRank);
        // Both names are in the same known group, e.g. "U.S.A." and "United States", so they tie.
        if (leftRank < OTHER_COUNTRY_RANK) return 0;
        // Among unknown countries, empty or null names sort after non-empty ones.
        if (leftKey.isEmpty() != rightKey.isEmpty()) return leftKey.isEmpty() ? 1 : -1;
        return leftKey.compareTo(rightKey);
    }

    public static String filterLabel(String country) {
        // The trimmed original is kept so unknown countries come back as typed, not compacted.
        final String value = country == null ? "" : country.trim();
        switch (rank(compact(value))) {
            case 0: return "US";
            case 1: return "GB";
            case 2: return "CA";
            case 3: return "AU";
            case 4: return "AR";
            case 5: return "ZA";
            default: return value;
        }
    }

    public static boolean matches(String country, String selectedFilter) {
        return filterLabel(country).equalsIgnoreCase(filterLabel(selectedFilter));
    }

    /**
     * Expects a compacted key; lower numbers sort first, and anything unlisted is 6.
     */
    private static int rank(String country) {
        switch (country) {
            case "US":
            case "USA":
            case "UNITEDSTATES":
            case "UNITEDSTATESOFAMERICA":
            case "AMERICA":
                return 0;
            case "GB":
            case "GBR":
            case "UK":
            case "UNITEDKINGDOM":
            case "GREATBRITAIN":
            case "ENGLAND":
                return 1;
            case "CA":
            case "CAN":
            case "CANADA":
                return 2;
            case "AU":
            case "AUS":
            case "AUSTRALIA":
                return 3;
            case "AR":
            case "ARG":
            case "ARGENTINA":
                return 4;
            case "ZA":
            case "ZAF":
            case "SOUTHAFRICA":
                return 5;
            default:
                return OTHER_COUNTRY_RANK;
        }
    }

    private static String compact(String country) {
        if (country == null || country.isEmpty()) return "";
        final String uppercase = country.trim().toUpperCase(Locale.ROOT);
        final StringBuilder value = new StringBuilder(uppercase.length());
        for (int index = 0; index < uppercase.length(); index++) {
            final char character = uppercase.charAt(index);
            // Drops spaces and punctuation, so "Great Britain" becomes GREATBRITAIN.
            if (Character.isLetterOrDigit(character)) value.append(character);
        }
        return value.toString();
    }
}
