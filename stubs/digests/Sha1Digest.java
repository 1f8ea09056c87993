// Stand-in for the small crypto library's SHA-1 digest that SecretBox.deriveKey reaches into;
// hashing handed on to java.security.MessageDigest.
package digests;

public final class Sha1Digest extends JdkDigest {

    public Sha1Digest() {
        super("SHA-1", 64);
    }
}
