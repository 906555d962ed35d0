/*
 * Detects vendor ROMs by reading system properties. A non-empty value for a vendor key marks that
 * ROM, and getEmuiVersion returns the value only when that check passes.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class RomUtils {

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name", ""));
    }

    public static boolean isEmui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui", ""));
    }

    @SuppressLint("PrivateApi")
    public static String getSystemProperty(String key, String defaultVal) {
        try {
            // SystemProperties is not public SDK, so it is reached by reflection. Any failure is
            // logged and yields defaultVal, which the checks read as not that ROM.
            final Class clazz = Class.forName("android.os.SystemProperties");
            final Method method = clazz.getMethod("get", new Class[]{String.class, String.class});
            return (String) method.invoke(clazz, new Object[]{key, defaultVal});
        } catch (Exception e) {
            Logger2.log(e);
            return defaultVal;
        }
    }

    public static String getEmuiVersion() {
        if (isEmui()) {
            return getSystemProperty("ro.build.version.emui", "");
        } else {
            return "";
        }
    }

}
