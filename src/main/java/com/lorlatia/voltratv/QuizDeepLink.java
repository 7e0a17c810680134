/*
 * Pulls a validated ticket out of a voltraquiz deep link and rebuilds such links in one canonical
 * form.
 */
package com.lorlatia.voltratv;

import android.net.Uri;

import java.util.regex.Pattern;

final class QuizDeepLink {
    private static final Pattern TICKET = Pattern.compile("[A-Za-z0-9_-]{40,100}");
    private QuizDeepLink() {}

    /**
     * Returns null unless the scheme is voltraquiz and the host is access or unlock, in any case;
     * "challenge" wins over "ticket", and the value must be 40 to 100 letters, digits, underscores
     * or hyphens.
     */
    static String ticketFrom(Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (!"voltraquiz".equalsIgnoreCase(scheme)
                || (!"access".equalsIgnoreCase(host) && !"unlock".equalsIgnoreCase(host))) {
            return null;
        }
        String ticket = uri.getQueryParameter("challenge");
        if (ticket == null) ticket = uri.getQueryParameter("ticket");
        return ticket != null && TICKET.matcher(ticket).matches() ? ticket : null;
    }

    static Uri fromWebUrl(String value) {
        try {
            String ticket = ticketFrom(Uri.parse(value));
            return ticket == null ? null : new Uri.Builder()
                    .scheme("voltraquiz").authority("unlock")
                    .appendQueryParameter("challenge", ticket)
                    .build();
        } catch (RuntimeException ignored) {
            return null;
        }
    }
}
