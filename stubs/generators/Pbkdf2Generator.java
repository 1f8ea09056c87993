// Stand-in for the small crypto library's PBKDF2 generator; SecretBox.deriveKey only reads and fills its fields.
package generators;

import macs.Hmac;
import primitives.Digest;

public class Pbkdf2Generator {

    public byte[] password;
    public byte[] salt;
    public int iterationCount;
    public final Hmac mac;
    public final byte[] state;

    public Pbkdf2Generator(final Digest digest) {
        this.mac = new Hmac(digest);
        this.state = new byte[digest.getDigestSize()];
    }
}
