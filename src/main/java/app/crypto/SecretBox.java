/*
 * Encrypts and decrypts byte arrays with a key derived from a password by PBKDF2, packing salt, IV
 * and ciphertext into one Base64 string. The constructor picks a JceCipher by cipher type, draws a
 * random salt and derives the key once. Encrypt reuses that key and salt with a fresh IV. Decrypt
 * reads the salt from its input and derives the key again, so it can open strings from another
 * instance with the same password and settings.
 */
package app.crypto;

import android.util.Base64;

import app.crypto.params.KeyParams;
import app.ui.listeners.StringDecoder;

import digests.Sha1Digest;
import digests.Sha256Digest;
import digests.Sha512Digest;

import generators.Pbkdf2Generator;

import macs.Hmac;

import primitives.Digest;

import util.EncoderUtils;
import util.Memoable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

public final class SecretBox {

    public static final String separator = StringDecoder.decode("", "");
    public final SymmetricCipher cipher;
    public final KeyParams params;
    public final byte[] key;
    public final byte[] salt;

    public SecretBox(final KeyParams params) {
        this.params = params;
        final JceCipher cipher;
        switch (params.cipherType) {
            case AES:
                cipher = new JceCipher(StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""), 12);
                break;
            case BLOWFISH:
                cipher = new JceCipher(StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""), 8);
                break;
            default:
                // Any other cipher type is rejected, so the cipher field is always one of the two
                // setups above.
                throw new IllegalArgumentException(StringDecoder.decode("", ""));
        }
        this.cipher = cipher;
        this.salt = new byte[params.saltLength];
        new SecureRandom().nextBytes(this.salt);
        // Salt and key stay fixed for the object's life, so every string from encrypt carries the
        // same salt.
        key = deriveKey(salt);
    }


    public final byte[] deriveKey(byte[] salt) {
        final Pbkdf2Generator keyGenerator;
        final byte[] bytes;
        switch (params.hashAlgorithm) {
            case SHA1:
                keyGenerator = new Pbkdf2Generator(new Sha1Digest());
                break;
            case SHA256:
                keyGenerator = new Pbkdf2Generator(new Sha256Digest());
                break;
            case SHA512:
                keyGenerator = new Pbkdf2Generator(new Sha512Digest());
                break;
            default:
                throw new IllegalStateException(StringDecoder.decode("", ""));
        }

        // A null password becomes an empty byte array; otherwise EncoderUtils writes the chars
        // into a byte stream.
        final char[] passwordChars = params.password;
        if (passwordChars != null) {
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
            try {
                EncoderUtils.encode(passwordChars, stream);
            } catch (final IOException e) {
                throw new IllegalStateException("");
            }
            bytes = stream.toByteArray();
        } else {
            bytes = new byte[0];
        }
        keyGenerator.password = bytes;
        keyGenerator.salt = salt;
        keyGenerator.iterationCount = params.iterations;

        // Key length in bytes. Whole digest-sized blocks are produced and the surplus is trimmed:
        // keySize 256 with SHA-1 (20-byte digest) gives keyLength 32, blockCount (32+19)/20 = 2
        // and outputLength 40, and the last 8 bytes are dropped.
        final int keyLength = params.keySize / 8;
        final Hmac hmac = keyGenerator.mac;
        final int digestSize = hmac.digestSize;
        final int blockCount = (keyLength + digestSize - 1) / digestSize;
        final byte[] counter = new byte[4];
        final int outputLength = blockCount * digestSize;
        final byte[] output = new byte[outputLength];

        // HMAC key setup with the password bytes
        int padLength = bytes.length;
        final byte[] macKey = new byte[padLength];
        System.arraycopy(bytes, 0, macKey, 0, padLength);
        hmac.digest.reset();
        // A key longer than the digest block is hashed first, otherwise it is copied as is; it is
        // then zero-padded, duplicated into outputBuf and XORed with 0x36 for the inner pad and
        // 0x5c for the outer pad.
        if (padLength > hmac.blockLength) {
            hmac.digest.update(macKey, 0, padLength);
            hmac.digest.doFinal(hmac.inputPad, 0);
            padLength = hmac.digestSize;
        } else {
            System.arraycopy(macKey, 0, hmac.inputPad, 0, padLength);
        }
        while (padLength < hmac.inputPad.length) {
            hmac.inputPad[padLength] = 0;
            padLength++;
        }
        System.arraycopy(hmac.inputPad, 0, hmac.outputBuf, 0, hmac.blockLength);
        for (int i = 0; i < hmac.blockLength; i++) {
            hmac.inputPad[i] ^= 0x36;
        }
        for (int i = 0; i < hmac.blockLength; i++) {
            hmac.outputBuf[i] ^= 0x5c;
        }
        // When the digest can be snapshotted, opadState holds a copy primed with the outer pad,
        // and ipadState below holds one taken after the inner pad; both are stored on the Hmac.
        if (hmac.digest instanceof Memoable) {
            hmac.opadState = ((Memoable) hmac.digest).copy();
            ((Digest) hmac.opadState).update(hmac.outputBuf, 0, hmac.blockLength);
        }
        // After this, the shared digest holds the inner-pad state that the first block's salt and
        // counter continue from.
        hmac.digest.update(hmac.inputPad, 0, hmac.inputPad.length);
        if (hmac.digest instanceof Memoable) {
            hmac.ipadState = ((Memoable) hmac.digest).copy();
        }

        // PBKDF2 blocks: U1 = HMAC(salt || counter), Un = HMAC(Un-1), block = U1 ^ ... ^ Uc
        int offset = 0;
        for (int block = 1; block <= blockCount; block++) {
            // big-endian increment of the block counter
            for (int i = 3; ++counter[i] == 0; i--) {}
            final byte[] generatorSalt = keyGenerator.salt;
            final int iterations = keyGenerator.iterationCount;
            // A zero iteration count is rejected before any block is hashed.
            if (iterations == 0) {
                throw new IllegalArgumentException("");
            }
            if (generatorSalt != null) {
                hmac.digest.update(generatorSalt, 0, generatorSalt.length);
            }
            hmac.digest.update(counter, 0, 4);
            hmac.doFinal(keyGenerator.state, 0);
            // U1 fills this block's slot in the output, and each later Un is XORed into the same
            // slot.
            System.arraycopy(keyGenerator.state, 0, output, offset, keyGenerator.state.length);
            for (int i = 1; i < iterations; i++) {
                hmac.digest.update(keyGenerator.state, 0, keyGenerator.state.length);
                hmac.doFinal(keyGenerator.state, 0);
                for (int j = 0; j != keyGenerator.state.length; j++) {
                    output[offset + j] ^= keyGenerator.state[j];
                }
            }
            offset += digestSize;
        }

        if (keyLength < 0) {
            throw new IllegalArgumentException(
                    new StringBuffer(0).append("").append(keyLength).toString());
        }
        final byte[] derived = new byte[keyLength];
        // Only the first keyLength bytes are kept; with keyLength 0 the block count is 0 and an
        // empty array comes back.
        System.arraycopy(output, 0, derived, 0, Math.min(outputLength, keyLength));
        final byte[] result = new byte[keyLength];
        System.arraycopy(derived, 0, result, 0, keyLength);
        return result;
    }

    public byte[] decrypt(final String encrypted) {
        // String.split treats the separator as a regular expression; the input must yield exactly
        // salt, IV and ciphertext.
        final String[] parts = encrypted.split(separator);
        if (parts.length != 3) {
            throw new IllegalArgumentException(StringDecoder.decode("", ""));
        }
        final byte[] salt = decode(parts[0]);
        final byte[] iv = decode(parts[1]);
        final byte[] cipher = decode(parts[2]);

        // Every call derives the key again from the embedded salt and pays the full iteration
        // cost.
        final byte[] key = deriveKey(salt);
        return this.cipher.decrypt(key, iv, cipher);
    }

    public String encrypt(final byte[] plain) {
        final SecureRandom secureRandom = new SecureRandom();
        // A fresh random IV per call, sized by the cipher, makes equal plaintexts encrypt
        // differently.
        final byte[] iv = new byte[this.cipher.getIvLength()];
        secureRandom.nextBytes(iv);

        final byte[] cipher = this.cipher.encrypt(this.key, iv, plain);
        return String.format(StringDecoder.decode("", ""), encode(this.salt),
                encode(iv), encode(cipher));
    }

    public final String encode(final byte[] bytes) {
        // NO_WRAP keeps line breaks out of each part so the joined string stays on one line;
        // decode uses the same flag.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public final byte[] decode(final String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
