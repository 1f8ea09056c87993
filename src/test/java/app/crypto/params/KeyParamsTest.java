package app.crypto.params;

import org.junit.Assert;
import org.junit.Test;

public class KeyParamsTest {

    @Test
    public void keepsAKeySizeTheCipherTypeHas() {
        final KeyParams params = new KeyParams("pw".toCharArray(), 256, 1, 8,
                HashAlgorithm.DEFAULT, CipherType.AES);
        Assert.assertEquals(256, params.keySize);
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAKeySizeTheCipherTypeLacks() {
        new KeyParams("pw".toCharArray(), 64, 1, 8, HashAlgorithm.DEFAULT, CipherType.AES);
    }
}
