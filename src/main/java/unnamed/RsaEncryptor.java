/*
 * Encrypts bytes or a string with an RSA public key supplied as Base64 X.509 data, returning raw
 * bytes or Base64 text. Input is split into chunks that fit PKCS#1 padding, and the cipher blocks
 * are concatenated. Any failure is swallowed and yields null.
 */
package unnamed;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class RsaEncryptor {

    static {
        // "RSA/None/PKCS1Padding" is served by the BouncyCastle provider.
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            // Runs once when the class loads; the check avoids registering a second provider
            // instance.
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    public static String encryptPublicKey(String key, String publicKey) {
        try {
            // getBytes uses the platform default charset, so the bytes for non-ASCII text depend
            // on it.
            byte[] bKey = key.getBytes();
            return encryptByPublicKey(bKey, publicKey);
        } catch (Exception e) {
        }
        return null;
    }

    public static String encryptByPublicKey(byte[] bKey2, String publicKey) {
        try {
            byte[] bKey = encryptRsa(bKey2, publicKey);
            return Base64.encodeToString(bKey, Base64.NO_WRAP);
        } catch (Exception e) {

        }
        return null;
    }

    public static byte[] encryptRsa(byte[] bKey, String publicKey) {
        ByteArrayOutputStream ostream = null;
        try {
            byte[] public_bytes = Base64.decode(publicKey, Base64.NO_WRAP);
            X509EncodedKeySpec x509EKS = new X509EncodedKeySpec(public_bytes);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PublicKey pk1 = kf.generatePublic(x509EKS);

            Cipher c = Cipher.getInstance("RSA/None/PKCS1Padding");
            c.init(Cipher.ENCRYPT_MODE, pk1);
            int srcLen = bKey.length;
            int offSet = 0;
            int i = 0;
            ostream = new ByteArrayOutputStream();
            // 117 is the largest PKCS#1 v1.5 chunk for a 128-byte modulus (128 - 11). Each chunk
            // becomes one modulus-sized block, so 300 input bytes go in as 117, 117 and 66 and
            // come out as 384 bytes with a 1024-bit key.
            while (srcLen - offSet > 0) {
                byte[] cache = null;
                if (srcLen - offSet > 117) {
                    cache = c.doFinal(bKey, offSet, 117); //加密偏移的长度
                } else {
                    cache = c.doFinal(bKey, offSet, srcLen - offSet);
                }
                ostream.write(cache, 0, cache.length);
                i++;
                offSet = i * 117;
            }
            return ostream.toByteArray();

        } catch (Exception e) {

        } finally {
            try {
                ostream.close();
            } catch (Exception e) {
            }
        }
        return null;
    }
}
