/*
 * Builds a patch key from the app version name, the suffix and a zero. The version name comes from
 * PatchConfig, or else from the installed package. getCurrentPatchVersion returns that key unless
 * stored update preferences name another version, and readPatchInfo parses the PatchInfo stored
 * under a given key. Preferences come from StringKeyedLookup through ServiceLocator, and the
 * installed version name is read once into a lazily created singleton.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PatchUtils {
    /**
     * Spells patch; it is turned into a new String each time a key is built.
     */
    public static char[] suffixChars = new char[]{'p', 'a', 't', 'c', 'h'};

    public PatchUtils() {
    }

    public static PatchInfo readPatchInfo(String patchKey) {
        return readPatchInfoFromPrefs(patchKey);
    }

    public static boolean isFirstInstall(Context context) {
        boolean isFirstInstall = false;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Equal times mean the app has not been updated since install; any lookup failure
            // reports false.
            if (packageInfo.firstInstallTime == packageInfo.lastUpdateTime) {
                isFirstInstall = true;
            }
        } catch (Exception e) {
        }

        return isFirstInstall;
    }

    public static String getPatchKey(PatchConfig config) {
        // With versionName 1.2.3 the key is 1.2.3_patch_0.
        return getVersionName(config) + "_" + new String(suffixChars) + "_" + 0;
    }

    public static String getCurrentPatchVersion(PatchConfig config) {
        SharedPreferences sp = ServiceLocator.get(StringKeyedLookup.class).get(ConfigKey.NativeTinkerUpdate.toString());
        // The installing flag defaults to true, so with no stored state the computed key is
        // returned.
        if (sp.getBoolean("SP_TINKER_UPDATE_INSTALLING", true)) {
            return getPatchKey(config);
        } else {
            // a pending (temporary) version takes precedence over the current one
            String tempVersion = sp.getString("SP_TINKER_TEMP_VERSION", "null");
            // The literal string null is the stored marker for no temp version.
            if (!"null".contentEquals(tempVersion)) {
                return tempVersion;
            } else {
                return sp.getString("SP_TINKER_CURRENT_VERSION", getPatchKey(config));
            }
        }
    }

    public static PatchInfo readPatchInfoFromPrefs(String patchKey) {
        StringKeyedLookup manager = ServiceLocator.get(StringKeyedLookup.class);
        SharedPreferences sp = manager.get(ConfigKey.SharedPreferences.toString());
        // A missing entry reaches PatchInfo.parse as an empty string.
        return PatchInfo.parse(sp.getString(patchKey, ""));
    }

    public static String getVersionName(PatchConfig config) {
        return !TextUtils.isEmpty(config.get("versionName")) ? config.get("versionName") : AppVersionInfo.getInstance().versionName;
    }

    public static class AppVersionInfo {
        public String versionName = "";

        /**
         * The holder class is initialized on first use, so the package lookup runs once, and the
         * JVM makes that initialization thread-safe.
         */
        public static class InstanceHolder {
            public static final AppVersionInfo INSTANCE = new AppVersionInfo();

            public static AppVersionInfo getInstance() {
                return INSTANCE;
            }
        }

        public static AppVersionInfo getInstance() {
            return AppVersionInfo.InstanceHolder.getInstance();
        }

        public AppVersionInfo() {
            PackageManager packageManager = ServiceLocator.get(AppProvider.class).getAppInfo().getContext().getPackageManager();

            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(ServiceLocator.get(AppProvider.class).getAppInfo().getContext().getPackageName(), 0);
                if (packageInfo != null) {
                    int versionCode = packageInfo.versionCode;
                    this.versionName = packageInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // On failure versionName stays empty, so a key built from it reads _patch_0.
                Logger2.logException(e);
            }

        }
    }
}
