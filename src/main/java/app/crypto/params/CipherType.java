package app.crypto.params;

public enum CipherType {

    AES(128, 192, 256),

    BLOWFISH(128, 192, 256);

    public static final CipherType DEFAULT = AES;

    public final int[] keySizes;

    CipherType(final int... keySizes) {
        this.keySizes = keySizes;
    }
}
