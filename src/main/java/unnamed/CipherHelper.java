package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Encrypts upload data with an RSA public key (RsaEncryptor); the result is Base64 text bytes, so
 * it can go into JSON as a string.
 */
public class CipherHelper {
    public final String publicKey;

    public CipherHelper(String publicKey) {
        this.publicKey = publicKey;
    }

    public byte[] encrypt(byte[] data) {
        String encrypted = RsaEncryptor.encryptByPublicKey(data, publicKey);
        return encrypted == null ? null : encrypted.getBytes(StandardCharsets.US_ASCII);
    }
}
