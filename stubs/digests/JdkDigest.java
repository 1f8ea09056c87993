// Stand-in for the small crypto library's digests that SecretBox.deriveKey reaches into;
// hashing handed on to java.security.MessageDigest, saved states are clones of it.
package digests;

import primitives.Digest;
import util.Memoable;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

abstract class JdkDigest implements Digest, Memoable, Cloneable {

    private MessageDigest md;
    private final int byteLength;

    JdkDigest(final String algorithm, final int byteLength) {
        try {
            this.md = MessageDigest.getInstance(algorithm);
        } catch (final NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        this.byteLength = byteLength;
    }

    public void update(final byte[] in, final int off, final int len) {
        this.md.update(in, off, len);
    }

    public int doFinal(final byte[] out, final int off) {
        final byte[] hash = this.md.digest();
        System.arraycopy(hash, 0, out, off, hash.length);
        return hash.length;
    }

    public void reset() {
        this.md.reset();
    }

    public int getDigestSize() {
        return this.md.getDigestLength();
    }

    public int getByteLength() {
        return this.byteLength;
    }

    public Memoable copy() {
        try {
            final JdkDigest copy = (JdkDigest) super.clone();
            copy.reset(this);
            return copy;
        } catch (final CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public void reset(final Memoable other) {
        try {
            this.md = (MessageDigest) ((JdkDigest) other).md.clone();
        } catch (final CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
