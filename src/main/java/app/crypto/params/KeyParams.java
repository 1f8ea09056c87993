/*
 * Holds the settings for password-based key derivation and rejects a key size that the chosen
 * cipher type does not list among its allowed sizes.
 */
package app.crypto.params;

import app.ui.listeners.StringDecoder;

import java.util.Arrays;

public class KeyParams {

    public final char[] password;

    public final int iterations;

    public final HashAlgorithm hashAlgorithm;

    public final int saltLength;

    public final CipherType cipherType;

    public final int keySize;

    public KeyParams(final char[] password, final int keySize, final int iterations,
                     final int saltLength, final HashAlgorithm hashAlgorithm,
                     final CipherType cipherType) {
        // The password array is copied, so later changes to the caller's array do not reach these
        // params; a null password throws NullPointerException here.
        this.password = Arrays.copyOf(password, password.length);
        this.iterations = iterations;
        this.hashAlgorithm = hashAlgorithm;
        this.saltLength = saltLength;
        this.cipherType = cipherType;
        boolean contains = false;
        for (final int keySizeOption : cipherType.keySizes) {
            if (keySize == keySizeOption) {
                contains = true;
                break;
            }
        }
        // keySize must equal one entry of cipherType.keySizes; any other value throws before
        // keySize is assigned.
        if (!contains) {
            throw new IllegalArgumentException(
                    StringDecoder.decode("",
                            ""));
        }
        this.keySize = keySize;
    }

    public static class Builder {

        public static final HashAlgorithm DEFAULT_HASH = HashAlgorithm.DEFAULT;

        public static final CipherType DEFAULT_CIPHER = CipherType.DEFAULT;

        public char[] password;

        public Builder(final String str) {
            // Keeps the password as a char array from the given string; a null string throws
            // NullPointerException.
            this.password = str.toCharArray();
        }

    }
}
