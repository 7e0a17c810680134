package com.lorlatia.voltratv.backend;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Stateless coupon codes validated locally without contacting the server.
 *
 * <p>A code is a six-symbol payload followed by a three-symbol checksum derived from an
 * FNV-1a hash of the payload. The checksum holds no secret, so it only detects typos and
 * corrupted codes; anyone who knows a valid code can share it.</p>
 */
public final class StatelessQuizCoupon {
    private static final String ALPHABET = "23456789ABCDEFGHJKMNPQRSTVWXYZ";
    private static final int PAYLOAD_LENGTH = 6;
    private static final int CHECKSUM_LENGTH = 3;
    private static final int CHECKSUM_SPACE = 30 * 30 * 30;

    private StatelessQuizCoupon() {
        // Static helpers only.
    }

    public static boolean isValid(String rawCode) {
        final String code = normalize(rawCode);
        if (code.length() != PAYLOAD_LENGTH + CHECKSUM_LENGTH) {
            return false;
        }
        for (int i = 0; i < code.length(); i++) {
            if (ALPHABET.indexOf(code.charAt(i)) < 0) {
                return false;
            }
        }
        return code.equals(make(code.substring(0, PAYLOAD_LENGTH)));
    }

    static String make(String payload) {
        if (payload == null || payload.length() != PAYLOAD_LENGTH) {
            throw new IllegalArgumentException("Coupon payload must contain six characters");
        }
        for (int i = 0; i < payload.length(); i++) {
            if (ALPHABET.indexOf(payload.charAt(i)) < 0) {
                throw new IllegalArgumentException("Coupon payload contains an invalid character");
            }
        }
        final byte[] bytes = payload.getBytes(StandardCharsets.US_ASCII);
        long hash = 0x811C9DC5L;
        for (byte value : bytes) {
            hash = (hash ^ (value & 0xFFL)) * 0x01000193L & 0xFFFFFFFFL;
        }
        hash %= CHECKSUM_SPACE;
        final char[] checksum = new char[CHECKSUM_LENGTH];
        for (int i = CHECKSUM_LENGTH - 1; i >= 0; i--) {
            checksum[i] = ALPHABET.charAt((int) (hash % 30L));
            hash /= 30L;
        }
        return payload + new String(checksum);
    }

    private static String normalize(String rawCode) {
        return rawCode == null ? "" : rawCode.trim().toUpperCase(Locale.US);
    }
}
