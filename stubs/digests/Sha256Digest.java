// Stand-in for the small crypto library's SHA-256 digest that SecretBox.deriveKey reaches into;
// hashing handed on to java.security.MessageDigest.
package digests;

public final class Sha256Digest extends JdkDigest {

    public Sha256Digest() {
        super("SHA-256", 64);
    }
}
