/*
 * Wraps one JCE Cipher, built once from an algorithm, mode and padding, as a SymmetricCipher that
 * encrypts or decrypts whole byte arrays with a caller-supplied raw key and IV. Each call
 * re-initialises the shared Cipher under a lock. Every checked JCE failure is logged and rethrown
 * as an unchecked IllegalStateException.
 */
package app.crypto;

import app.ui.listeners.StringDecoder;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class JceCipher implements SymmetricCipher {

    public final String algorithm;
    public final Cipher cipher;
    /**
     * Reported through getIvLength so callers can size their IVs; the constructor stores it as
     * given.
     */
    public final int ivLength;
    public final Logger logger;

    public JceCipher(final String algorithm, final String mode, final String padding, final int ivLength) {
        this.algorithm = algorithm;
        this.ivLength = ivLength;

        // The logger is named after the SymmetricCipher interface rather than this class, so its
        // output follows that logger's configuration.
        this.logger = Logger.getLogger(SymmetricCipher.class.getName());

        try {
            final String transformation =
                    String.format(StringDecoder.decode("", ""), algorithm, mode, padding);
            logger.info(StringDecoder.decode("", "") + transformation);
            // Fails here rather than on first use if the provider lacks the transformation;
            // because cipher is final, a failed lookup throws instead of leaving a partly built
            // object.
            cipher = Cipher.getInstance(transformation);
        } catch (final NoSuchAlgorithmException | NoSuchPaddingException e) {
            logger.log(Level.SEVERE, StringDecoder.decode("", ""), e);
            throw new IllegalStateException(StringDecoder.decode("",
                    ""));
        }
    }


    @Override
    public byte[] encrypt(final byte[] key, final byte[] iv, final byte[] plain) {
        // Locks on the Cipher because init and doFinal change its internal state, and two threads
        // could otherwise interleave one call's init with another's doFinal; re-initialising on
        // every call means no key or IV carries over.
        synchronized (this.cipher) {
            try {
                this.cipher.init(Cipher.ENCRYPT_MODE, this.toSecretKey(key),
                        new IvParameterSpec(iv));
                return this.cipher.doFinal(plain);
            } catch (final InvalidAlgorithmParameterException | InvalidKeyException
                           | BadPaddingException | IllegalBlockSizeException e) {
                this.logger.log(Level.SEVERE, StringDecoder.decode("", ""), e);
                throw new IllegalStateException(String.format(StringDecoder.decode("", ""),
                        e.getClass().getName(), e.getMessage()));
            }
        }
    }

    @Override
    public byte[] decrypt(final byte[] key, final byte[] iv, final byte[] encrypted) {
        synchronized (this.cipher) {
            try {
                this.cipher.init(Cipher.DECRYPT_MODE, toSecretKey(key), new IvParameterSpec(iv));
                // A wrong key or IV can fail the padding check here; that BadPaddingException is
                // logged and wrapped like the others, with its class name and message formatted
                // into the new exception.
                return this.cipher.doFinal(encrypted);
            } catch (final InvalidAlgorithmParameterException | InvalidKeyException
                           | BadPaddingException | IllegalBlockSizeException e) {
                this.logger.log(Level.SEVERE, StringDecoder.decode("", ""), e);
                throw new IllegalStateException(String.format(StringDecoder.decode("", ""),
                        e.getClass().getName(), e.getMessage()));
            }
        }
    }

    @Override
    public int getIvLength() {
        return this.ivLength;
    }

    public final SecretKey toSecretKey(final byte[] key) {
        // Wraps the raw bytes with this cipher's algorithm name; their length must suit that
        // algorithm, or init throws InvalidKeyException.
        return new SecretKeySpec(key, this.algorithm);
    }
}
