// Stand-in for the small crypto library's SHA-256 digest that SecretBox.deriveKey reaches into;
// hashing handed on to java.security.MessageDigest.
package digests;

public final class SecondDigest extends JdkDigest {

    public SecondDigest() {
        super("SHA-256", 64);
    }
}
