/*
 * Stores and reads single string values, encrypted with CryptoUtil, under a named KeyValueStorage
 * group. Both methods are synchronized on the class, so a save and a load never interleave. Bad
 * arguments or any thrown error end silently, with no write or a null result.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 安全的缓存类，对数据加密存储
 */
public class SecureCacheStore {

    public static synchronized void saveEncrypted(Context context, String clazzName, String key, String value) {
        if (StringUtils.isEmpty(clazzName) || StringUtils.isEmpty(key)) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            String info = CryptoUtil.encrypt(CryptoUtil.getKey(), value);
            Map<String, String> cachedMap = new HashMap<>();
            // The single entry is wrapped in a map so it can go through the batch write.
            cachedMap.put(key, info);
            KeyValueStorage.putAll(context, clazzName, cachedMap);
        } catch (Throwable ignore) {
        }
    }

    public static synchronized String loadEncrypted(Context context, String clazzName, String key) {
        if (context == null) {
            return null;
        }
        if (StringUtils.isEmpty(clazzName) || StringUtils.isEmpty(key)) {
            return null;
        }
        String ret;
        try {
            String msg = KeyValueStorage.getString(context, clazzName, key, "");
            // A missing key reads as the empty default and returns null without decrypting.
            if (StringUtils.isEmpty(msg)) {
                return null;
            }
            ret = CryptoUtil.decrypt(CryptoUtil.getKey(), msg);
        } catch (Throwable e) {
            // Storage or decryption failures also give null, which callers cannot tell apart from
            // a missing value.
            ret = null;
        }
        return ret;
    }
}
