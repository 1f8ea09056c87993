// Stand-in for the small crypto library's SHA-512 digest that SecretBox.deriveKey reaches into;
// hashing handed on to java.security.MessageDigest.
package digests;

public final class Sha512Digest extends JdkDigest {

    public Sha512Digest() {
        super("SHA-512", 128);
    }
}
