/*
 * Generates a fresh 1024-bit RSA pair, encrypts 250 counting bytes with RsaEncryptor using the
 * Base64 public key, and decrypts with a plain JCE cipher to check the helper's chunked output;
 * input that is not a key makes encryptPublicKey return null.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class RsaEncryptionTest {

    @Test
    public void whatThePublicKeyEncryptsThePrivateKeyDecrypts() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit modulus makes each ciphertext block 128 bytes long.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // getEncoded gives the standard encoded public key, passed to the helper as single-line
        // Base64.
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        byte[] plain = new byte[250];
        // The bytes run 0 to 249, all distinct, so blocks decrypted out of order or bytes dropped
        // would fail the comparison.
        for (int i = 0; i < plain.length; i++) plain[i] = (byte) i;

        byte[] encrypted = Base64.decode(RsaEncryptor.encryptByPublicKey(plain, publicKey), Base64.NO_WRAP);
        // 117-byte chunks: 250 bytes give three 128-byte blocks.
        assertEquals(3 * 128, encrypted.length);
        // The padding mode has to match the helper's, or the blocks would not decrypt.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        ByteArrayOutputStream decrypted = new ByteArrayOutputStream();
        // Each 128-byte block decrypts on its own; the pieces, 117 + 117 + 16 bytes, are joined in
        // order.
        for (int offset = 0; offset < encrypted.length; offset += 128) {
            decrypted.write(cipher.doFinal(encrypted, offset, 128));
        }
        assertArrayEquals(plain, decrypted.toByteArray());
        assertNull(RsaEncryptor.encryptPublicKey("x", "not a key"));
    }
}
