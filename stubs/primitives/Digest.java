// Stand-in for the digest interface of the small crypto library that SecretBox.deriveKey reaches into.
package primitives;

public interface Digest {

    void update(byte[] in, int off, int len);

    int doFinal(byte[] out, int off);

    void reset();

    int getDigestSize();

    int getByteLength();
}
