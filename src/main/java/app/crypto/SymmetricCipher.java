package app.crypto;

public interface SymmetricCipher {

    byte[] encrypt(byte[] key, byte[] iv, byte[] plain);

    byte[] decrypt(byte[] key, byte[] iv, byte[] encrypted);

    int getIvLength();
}
