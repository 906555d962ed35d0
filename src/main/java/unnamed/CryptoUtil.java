/*
 * getKey creates one AES key lazily and stores it Base64-encoded under "key" in the preferences
 * file "secure_cache_key"; later calls decode that stored value. encrypt and decrypt both take
 * this key explicitly, and decrypt reverses encrypt's layout by splitting the decoded bytes at
 * offset 12.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.valdevia.global.AMapAppGlobal;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM for the secure cache: the key is made at random on first use and kept in the app's
 * private preferences; a value is Base64 of a random 12-byte IV followed by the sealed text.
 */
public class CryptoUtil {
    private static final String PREFS = "secure_cache_key";

    /**
     * Synchronized so that two concurrent first calls cannot each generate and store a different
     * key. commit writes synchronously before the key is returned.
     */
    public static synchronized byte[] getKey() {
        SharedPreferences prefs = AMapAppGlobal.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString("key", null);
        if (stored != null) {
            return Base64.decode(stored, Base64.NO_WRAP);
        }
        // 32 random bytes give an AES-256 key.
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        prefs.edit().putString("key", Base64.encodeToString(key, Base64.NO_WRAP)).commit();
        return key;
    }

    public static String encrypt(byte[] key, String value) throws Exception {
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // GCM appends a 128-bit tag, so the sealed part is 16 bytes longer than the UTF-8 text.
        // For example, a 5-byte value becomes 12 + 21 = 33 bytes before Base64.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(byte[] key, String message) throws Exception {
        byte[] in = Base64.decode(message, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The IV comes from the first 12 decoded bytes. doFinal checks the tag and throws if the
        // message or key does not match.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, in, 0, 12));
        return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
    }
}
