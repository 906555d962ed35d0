/*
 * Process-wide static store of app and device details: channel, process name, short version,
 * session start time and several identifiers. Most getters fetch their value on each call, either
 * from services found through ServiceLocator or from the app config. Process name, short version
 * and start time are instead computed once and cached in public static fields until they are reset
 * or emptied.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import com.valdevia.global.AMapAppGlobal;
import com.ut.device.UTDevice;

@SuppressLint("NewApi")
public class AppInfo {

    public static String processName;
    public static String channel;
    public static long sessionTime;
    public static long startTime;
    public static String shortVersion;

    /**
     * Zeroing startTime makes the next getStartTime call take a fresh timestamp.
     */
    public static synchronized void resetSession() {
        startTime = 0;
        sessionTime = 0;
    }

    public static String getBuildFlavor() {
        return BuildInfo.flavor;
    }

    /**
     * Reads bizVersionCode from the preferences store registered under the SharedPreferences key
     * name, or an empty string when the key is absent.
     */
    public static String getBizVersionCode() {
        return ServiceLocator.getService(StringKeyedLookup.class)
                .get(ConfigKey.SharedPreferences.toString()).getString("bizVersionCode", "");
    }

    public static String getAdiu() {
        return ServiceLocator.getService(DeviceIdProvider.class).getAdiu();
    }

    public static String getDiu() {
        return ServiceLocator.getService(DeviceIdProvider.class).getDiu();
    }

    public static String getNetworkInfo() {
        return DeviceInfoUtils.getNetworkInfo(AMapAppGlobal.getApplication()).toString();
    }

    public static String getEid() {
        return ServiceLocator.getService(AppProvider.class).getAppContext().getConfig().getString("eid");
    }

    public static String getSdkVersionName() {
        return "ANDH" + ServiceLocator.getService(AppProvider.class).getAppContext().getConfig().getString("sdkVersion");
    }

    public static long getStartTime() {
        // 0 means unset, so the first call after start or after resetSession fixes the time, and
        // later calls return it unchanged.
        if (startTime == 0) {
            startTime = DeviceInfoUtils.getCurrentTime();
        }
        return startTime;
    }

    public static long getSessionTime() {
        return sessionTime;
    }

    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String channel) {
        try {
            // Both null and "amap" clear the channel, and any other value is stored
            // percent-encoded; an encoding failure is logged and the old channel is kept.
            if (channel == null || "amap".equals(channel)) {
                AppInfo.channel = null;
            } else {
                AppInfo.channel = Uri.encode(channel, "UTF-8");
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static String getProcessName() {
        if (TextUtils.isEmpty(processName)) {
            processName = ProcessUtils.getProcessName(AMapAppGlobal.getApplication());
        }
        if (TextUtils.isEmpty(processName)) {
            processName = "app";
        }
        // Only the returned value is replaced, so a cached "null" stays in the field and is
        // checked again on each call.
        if ("null".equalsIgnoreCase(processName)) {
            return "app";
        }
        return processName;
    }

    /**
     * 获取短版本号
     *
     * @return 短版本号，取不到时为 "00"
     */
    public static String getShortVersion() {
        if (TextUtils.isEmpty(shortVersion)) {
            shortVersion = getAppShortName();
        }
        if (TextUtils.isEmpty(shortVersion)) {
            shortVersion = "00";
        }
        return shortVersion;
    }

    /**
     * 取版本名中空格之前部分的最后一个 "." 之后的内容
     */
    public static String getAppShortName() {
        String versionName = VersionUtils.getVersionName();
        int index = versionName.lastIndexOf(' ');
        if (index != -1) {
            versionName = versionName.substring(0, index);
        }
        if (versionName.indexOf(".") > 0) {
            versionName = versionName.substring(versionName.lastIndexOf(".") + 1);
        }
        return versionName;
    }

    public static String getUtdid() {
        return UTDevice.getUtdid(AMapAppGlobal.getApplication());
    }

    public static String getBuildNumber() {
        return "10880";
    }
}
