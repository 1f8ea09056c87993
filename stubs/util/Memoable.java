// Stand-in for the small crypto library's saved-state interface that SecretBox.deriveKey uses for HMAC pads.
package util;

public interface Memoable {

    Memoable copy();

    void reset(Memoable other);
}
