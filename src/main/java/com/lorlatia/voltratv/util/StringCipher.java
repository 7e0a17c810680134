/*
 * Turns strings into Base64 text and back using AES-GCM, with a key derived from the stored
 * passphrase by PBKDF2. Each encrypt call draws a new random salt and IV, derives a key from them,
 * and packs a version byte, the salt, the IV and the ciphertext into one buffer before encoding
 * it. Decrypt undoes these steps: it decodes the Base64, checks the length and the version, splits
 * out the salt and IV, derives the same key again, and lets GCM verify the tag. The passphrase
 * field and a static random generator are the only shared state.
 */
package com.lorlatia.voltratv.util;

import android.os.Build;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class StringCipher {

    private static final String TAG = "StringCipher";
    private static final byte FORMAT_VERSION = 1;
    private static final int SALT_LENGTH_BYTES = 16;
    private static final int IV_LENGTH_BYTES = 12;
    private static final int KEY_LENGTH_BITS = 256;
    private static final int GCM_TAG_LENGTH_BITS = 128;
    private static final int PBKDF2_ITERATIONS = 120_000;

    private static final String KEY_DERIVATION_ALGORITHM = "PBKDF2WithHmacSHA256";
    private static final String CIPHER_ALGORITHM = "AES/GCM/NoPadding";
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    /**
     * Passphrase used for every key derivation; the constructor ensures it is neither null nor
     * whitespace-only.
     */
    private final String key;

    public StringCipher(String key) {
        if (key == null || isBlank(key)) {
            Log.e(TAG, "Key must not be blank.");
            throw null;
        }

        this.key = key;
    }

    public String encrypt(String encrypted) {
        if (encrypted == null) {
            Log.e(TAG, "Text to encrypt must not be null.");
            return null;
        }

        // A fresh salt and IV per call means encrypting the same text twice gives different
        // output, and each output carries the salt its key needs.
        byte[] salt = new byte[SALT_LENGTH_BYTES];
        byte[] iv = new byte[IV_LENGTH_BYTES];
        SECURE_RANDOM.nextBytes(salt);
        SECURE_RANDOM.nextBytes(iv);

        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, deriveKey(salt), new GCMParameterSpec(GCM_TAG_LENGTH_BITS, iv));
            byte[] cipherBytes = cipher.doFinal(encrypted.getBytes(StandardCharsets.UTF_8));

            // The layout is 1 + 16 + 12 + n bytes, and doFinal has already appended the 16-byte
            // GCM tag to the ciphertext, so "abc" becomes 1 + 16 + 12 + 3 + 16 = 48 bytes, or 64
            // Base64 characters.
            ByteBuffer outputBuffer = ByteBuffer.allocate(1 + salt.length + iv.length + cipherBytes.length);
            outputBuffer.put(FORMAT_VERSION);
            outputBuffer.put(salt);
            outputBuffer.put(iv);
            outputBuffer.put(cipherBytes);

            // Both encoders produce standard, padded Base64 without line breaks, so text from
            // either branch decodes on either branch in decrypt.
            if (Build.VERSION.SDK_INT >= 26) {
                return Base64.getEncoder().encodeToString(outputBuffer.array());
            } else {
                return android.util.Base64.encodeToString(outputBuffer.array(), android.util.Base64.NO_WRAP);
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Unable to encrypt text.", e);
        }
    }

    public String decrypt(String decrypted) {
        // Null, blank, too-short or wrong-version input returns null, while bad Base64 or a failed
        // decryption throws IllegalArgumentException.
        if (decrypted == null || isBlank(decrypted)) {
            Log.e(TAG, "Encrypted text must not be blank.");
            return null;
        }

        byte[] encryptedBytes;
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                encryptedBytes = Base64.getDecoder().decode(decrypted);
            } else {
                encryptedBytes = android.util.Base64.decode(decrypted, android.util.Base64.NO_WRAP);
            }
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Encrypted text must be valid Base64.", e);
        }

        // The header is 1 + 16 + 12 = 29 bytes, and at least one more byte is required, so input
        // shorter than 30 bytes is rejected.
        int headerLength = 1 + SALT_LENGTH_BYTES + IV_LENGTH_BYTES;
        if (encryptedBytes.length < headerLength + 1) {
            Log.e(TAG, "Encrypted text is too short.");
            return null;
        }

        ByteBuffer inputBuffer = ByteBuffer.wrap(encryptedBytes);
        byte version = inputBuffer.get();
        if (version != FORMAT_VERSION) {
            Log.e(TAG, "Unsupported encrypted text format.");
            return null;
        }

        byte[] salt = new byte[SALT_LENGTH_BYTES];
        byte[] iv = new byte[IV_LENGTH_BYTES];
        inputBuffer.get(salt);
        inputBuffer.get(iv);

        // Whatever follows the header is the ciphertext together with its tag, and GCM needs both
        // together.
        byte[] cipherBytes = new byte[inputBuffer.remaining()];
        inputBuffer.get(cipherBytes);

        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, deriveKey(salt), new GCMParameterSpec(GCM_TAG_LENGTH_BITS, iv));
            byte[] plainBytes = cipher.doFinal(cipherBytes);
            return new String(plainBytes, StandardCharsets.UTF_8);
        } catch (AEADBadTagException e) {
            throw new IllegalArgumentException("Incorrect key or corrupted encrypted text.", e);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Unable to decrypt text.", e);
        }
    }

    /**
     * Uses PBKDF2-HMAC-SHA256 with 120,000 iterations to produce 256 bits. The same passphrase and
     * salt always give the same bytes, which is what lets decrypt rebuild the encryption key.
     */
    private SecretKey deriveKey(byte[] salt) throws GeneralSecurityException {
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(KEY_DERIVATION_ALGORITHM);
        PBEKeySpec keySpec = new PBEKeySpec(key.toCharArray(), salt, PBKDF2_ITERATIONS, KEY_LENGTH_BITS);
        byte[] keyBytes = secretKeyFactory.generateSecret(keySpec).getEncoded();
        return new SecretKeySpec(keyBytes, "AES");
    }

    // True when the text holds only whitespace code points.
    private static boolean isBlank(String text) {
        int length = text.length();
        int codePoint;
        // Steps by charCount so that a surrogate pair is tested as one code point; an empty string
        // counts as blank.
        for (int i = 0; i < length; i += Character.charCount(codePoint)) {
            codePoint = text.codePointAt(i);
            if (!Character.isWhitespace(codePoint)) {
                return false;
            }
        }
        return true;
    }
}
