// Stand-in for the small crypto library's password encoder that SecretBox.deriveKey calls; writes UTF-8.
package util;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class EncoderUtils {

    private EncoderUtils() {
    }

    public static void encode(final char[] chars, final OutputStream out) throws IOException {
        out.write(new String(chars).getBytes(StandardCharsets.UTF_8));
    }
}
