package app.crypto.params;

public enum HashAlgorithm {

    SHA1, SHA256, SHA512;

    public static final HashAlgorithm DEFAULT = SHA256;
}
