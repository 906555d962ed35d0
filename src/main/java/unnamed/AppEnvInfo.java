/*
 * Static helpers that report on the running app and device: config values and tags fetched through
 * ServiceLocator services, package details from PackageManager, and heuristic emulator and root
 * checks. Several answers are computed once and kept in static fields, where -1, null or an empty
 * string means not yet known, so later calls return the stored value without redoing the work.
 * reportDialCapability builds on isEmulator and records a tracking event, while getConfigValue and
 * getProductId parse the JSON from getConfigJson. No method synchronizes, so concurrent first
 * calls may each compute and store the same value.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.SearchUtils;
import com.amap.sctx.SCTXConfig;
import com.amap.sctx.service.SCTXServiceManager;
import com.amap.sctx.service.interfaces.IAMapNaviService;
import com.valdevia.global.AMapAppGlobal;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class AppEnvInfo {
    /**
     * The app's own URI scheme, from the app config.
     */
    public static final String APP_SCHEME = AppConfigs.getAppScheme();
    /**
     * Plain switch written by setFlagEnabled and read by isFlagEnabled; nothing else in this class
     * reads it.
     */
    public static boolean flagEnabled = false;
    /**
     * Point total from isEmulator; -1 means not yet computed, and once it is 0 or more the scan is
     * skipped.
     */
    public static int emulatorScore = -1;
    /**
     * Cached answer of reportDialCapability: it stays null until a check runs with dial permission
     * or fails, then holds true or false.
     */
    public static Boolean emulatorFlag = null;
    /**
     * Changed only through setForeground; nothing in this class updates it on its own.
     */
    public static boolean foreground = false;
    public static String fallbackValue = "dddyyd";
    /**
     * Caches for getAppName and getPackageManagerClassName; a null or empty value makes the getter
     * try again.
     */
    public static String appName = null;
    public static String packageManagerClassName = null;
    /**
     * Root check cache: -1 unknown, 1 a su file was found, 0 none was found.
     */
    public static int rootCheckResult = -1;

    public AppEnvInfo() {
    }

    /**
     * The data is attached as its String.valueOf text under ajxData only when non-null. The intent
     * is passed to IntentDispatcher rather than started here.
     */
    public static void launchAjxIntent(@NonNull String url, @Nullable Object data) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.putExtra("owner", "from_owner");
        if (data != null) {
            intent.putExtra("ajxData", String.valueOf(data));
        }

        IntentDispatcher.dispatch(intent);
    }

    /**
     * Reads the private mPM field of the PackageManager object by reflection and caches the
     * runtime class name of the object it holds. getDeclaredField searches only that exact class,
     * so a missing field, a null value or an access failure ends in the catch, is logged, and
     * leaves the cache empty so the next call tries again.
     */
    public static String getPackageManagerClassName() {
        if (TextUtils.isEmpty(AppEnvInfo.packageManagerClassName)) {
            try {
                Context context = AMapAppGlobal.getApplication();
                PackageManager packageManager = context.getPackageManager();
                Field field = packageManager.getClass().getDeclaredField("mPM");
                field.setAccessible(true);
                Object inner = field.get(packageManager);
                String className = inner.getClass().getName();
                AppEnvInfo.packageManagerClassName = className;
            } catch (Exception e) {
                Logger2.logError(e);
            }
        }

        return AppEnvInfo.packageManagerClassName;
    }

    public static String getEnvConfigText() {
        // These bridge getters call the AjxBridge service directly and do not check it for null.
        return ServiceLocator.getService(AjxBridge.class).getEnvConfig();
    }

    public static boolean isEnvConfigEnabled() {
        return ServiceLocator.getService(AjxBridge.class).isEnvEnabled();
    }

    public static boolean isLegacyDevice() {
        return false;
    }

    public static boolean isForeground() {
        return foreground;
    }

    /**
     * A missing key gives an empty string from optString, while a null or unparsable config is
     * swallowed by the catch and gives null, so callers must handle both results.
     */
    public static String getConfigValue(String key) {
        String value = null;

        try {
            JSONObject json = new JSONObject(getConfigJson());
            value = json.optString(key);
        } catch (Exception e) {
            ;
        }

        return value;
    }

    public static String getEnvironmentTag() {
        return ServiceLocator.getService(AjxBridge.class).getEnvironmentTagValue();
    }

    public static String getConfigJson() {
        String json = null;

        try {
            // Any exception from the lookup or the call is swallowed and reported as null.
            json = ServiceLocator.getService(AjxBridge.class).getConfigJsonValue();
        } catch (Exception e) {
            ;
        }

        return json;
    }

    public static void setForeground(boolean value) {
        foreground = value;
    }

    /** 根据设备属性累计模拟器特征分数，分数大于 3 视为模拟器（结果缓存） */
    public static boolean isEmulator() {
        boolean positive = true;
        // Runs only while no score is cached. Each of the seven Build properties below adds at
        // most one point however many of its patterns match; the renderer check can add ten.
        if (emulatorScore < 0) {
            int score = 0;
            String product = Build.PRODUCT;
            int productHit;
            if (!product.contains("sdk") && !product.contains("Andy") && !product.contains("ttVM_Hdragon") && !product.contains("google_sdk") && !product.contains("Droid4X") && !product.contains("nox") && !product.contains("sdk_x86") && !product.contains("sdk_google") && !product.contains("vbox86p")) {
                productHit = 0;
            } else {
                productHit = 1;
            }

            score += productHit;
            String manufacturer = Build.MANUFACTURER;
            if ("unknown".equals(manufacturer) || "Genymotion".equals(manufacturer) || manufacturer.contains("Andy") || manufacturer.contains("MIT") || manufacturer.contains("nox") || manufacturer.contains("TiantianVM")) {
                ++score;
            }

            String brand = Build.BRAND;
            if ("generic".equals(brand) || "generic_x86".equals(brand) || "TTVM".equals(brand) || brand.contains("Andy")) {
                ++score;
            }

            String device = Build.DEVICE;
            if (device.contains("generic") || device.contains("generic_x86") || device.contains("Andy") || device.contains("ttVM_Hdragon") || device.contains("Droid4X") || device.contains("nox") || device.contains("generic_x86_64") || device.contains("vbox86p")) {
                ++score;
            }

            String model = Build.MODEL;
            if ("sdk".equals(model) || "google_sdk".equals(model) || model.contains("Droid4X") || model.contains("TiantianVM") || model.contains("Andy") || "Android SDK built for x86_64".equals(model) || "Android SDK built for x86".equals(model)) {
                ++score;
            }

            String hardware = Build.HARDWARE;
            if ("goldfish".equals(hardware) || "vbox86".equals(hardware) || hardware.contains("nox") || hardware.contains("ttVM_x86")) {
                ++score;
            }

            String fingerprint = Build.FINGERPRINT;
            if (fingerprint.contains("generic/sdk/generic") || fingerprint.contains("generic_x86/sdk_x86/generic_x86") || fingerprint.contains("Andy") || fingerprint.contains("ttVM_Hdragon") || fingerprint.contains("generic_x86_64") || fingerprint.contains("generic/google_sdk/generic") || fingerprint.contains("vbox86p") || fingerprint.contains("generic/vbox86p/vbox86p")) {
                ++score;
            }

            // A failure here is logged and leaves the score from the property checks as it is; a
            // null renderer adds nothing.
            try {
                // 7937 = GL_RENDERER
                String renderer = GLES20.glGetString(7937);
                if (renderer != null && (renderer.contains("Bluestacks") || renderer.contains("Translator"))) {
                    score += 10;
                }
            } catch (Exception e) {
                Logger2.logError(e);
            }

            // Stored even when 0, so later calls skip the whole scan.
            emulatorScore = score;
        }

        // Example: matching product and device give 2, so the result is false; four matching
        // properties give 4 and true; a matching renderer alone gives 10, which decides the result
        // by itself.
        boolean aboveThreshold = emulatorScore > 3;

        boolean result;
        if (aboveThreshold) {
            result = positive;
        } else {
            result = false;
        }

        return result;
    }

    public static boolean isRestricted() {
        return false;
    }

    public static String getAppChannel() {
        return ServiceLocator.getService(AjxBridge.class).getChannel();
    }

    /**
     * Looks up this app's own PackageInfo and caches the name field of its ApplicationInfo. If the
     * lookup fails or that field is null, the cache stays empty and the next call repeats the
     * lookup.
     */
    public static String getAppName() {
        if (TextUtils.isEmpty(AppEnvInfo.appName)) {
            Context context = AMapAppGlobal.getApplication();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = null;

            try {
                String packageName = AMapAppGlobal.getApplication().getPackageName();
                packageInfo = packageManager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.logError(e);
            }

            if (packageInfo != null) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                if (applicationInfo != null) {
                    String name = applicationInfo.name;
                    AppEnvInfo.appName = name;
                }
            }
        }

        return AppEnvInfo.appName;
    }

    public static String getProductTag() {
        return ServiceLocator.getService(AjxBridge.class).getProductTagValue();
    }

    public static void setFlagEnabled(boolean value) {
        flagEnabled = value;
    }

    public static boolean isFlagEnabled() {
        return flagEnabled;
    }

    /**
     * Gives the uid the system assigned to packageName, or -1 when the package is not found or any
     * other exception occurs.
     */
    public static int getPackageUid(Context context, String packageName) {
        int uid;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                uid = applicationInfo.uid;
                return uid;
            }
        } catch (Exception e) {
            ;
        }

        uid = -1;
        return uid;
    }

    public static boolean isDeviceRooted() {
        // Once a result is cached as 0 or 1 the file checks are not repeated.
        if (AppEnvInfo.rootCheckResult == 1) {
            return true;
        }
        if (AppEnvInfo.rootCheckResult == 0) {
            return false;
        }
        // Checks for a file named su in each directory in order; the first hit caches 1. If none
        // exists, or a Throwable stops the loop early, 0 is cached.
        String[] pathes = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        for (int i = 0; i < 5; i++) {
            try {
                File file = new File(pathes[i] + "su");
                if (file.exists()) {
                    AppEnvInfo.rootCheckResult = 1;
                    return true;
                }
            } catch (Throwable t) {
                Logger2.logError(t);
                break;
            }
        }
        AppEnvInfo.rootCheckResult = 0;
        return false;
    }

    public static String getProductId() {
        return getConfigValue("productId");
    }

    public static boolean reportDialCapability(Context context) {
        // The whole check runs only while emulatorFlag is null. It asks whether some activity can
        // handle a dial intent, stores isEmulator's answer only when PermissionManager reports
        // dial permission, and records a tracking event holding both results as strings.
        if (emulatorFlag == null) {
            try {
                Intent intent = new Intent();
                Uri uri = Uri.parse("tel:123456");
                intent.setData(uri);
                String action = "android.intent.action.DIAL";
                intent.setAction(action);
                PackageManager packageManager = context.getPackageManager();
                boolean canResolve;
                if (intent.resolveActivity(packageManager) != null) {
                    canResolve = true;
                } else {
                    canResolve = false;
                }

                boolean hasPermission = ServiceLocator.getService(PermissionManager.class).hasDialPermission();
                // Without permission emulatorFlag stays null, so each later call repeats the
                // intent check and records another event, whose isEmulator value is then the text
                // null.
                if (hasPermission) {
                    Boolean emulator = isEmulator();
                    emulatorFlag = emulator;
                }

                JSONObject json = new JSONObject();

                // A failed put is only logged; the event is still recorded with whatever keys were
                // added.
                try {
                    String actionCodeKey = "actionCode";
                    String actionCode = "111601002";
                    json.put(actionCodeKey, actionCode);
                    String canResolveKey = "canResolveIntent";
                    StringBuilder canResolveBuilder = (new StringBuilder("")).append(canResolve);
                    String canResolveText = canResolveBuilder.toString();
                    json.put(canResolveKey, canResolveText);
                    String emulatorKey = "isEmulator";
                    StringBuilder emulatorBuilder = (new StringBuilder("")).append(emulatorFlag);
                    String emulatorText = emulatorBuilder.toString();
                    json.put(emulatorKey, emulatorText);
                } catch (Exception e) {
                    Logger2.logError(e);
                }

                EventTracker.record("native", "enterForeground", json.toString());
            } catch (Exception e) {
                // Any failure above caches false, which stops further attempts.
                emulatorFlag = false;
            }
        }

        // Without dial permission no flag was stored, which reads as false.
        return Boolean.TRUE.equals(emulatorFlag);
    }

    /**
     * Asks ActivityManager for at most 200 running services and returns true as soon as one runs
     * under uid; an empty list or no match gives false.
     */
    public static boolean isServiceRunningForUid(Context context, int uid) {
        boolean found = true;
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(200);
        if (services.size() > 0) {
            Iterator<ActivityManager.RunningServiceInfo> iterator = services.iterator();

            ActivityManager.RunningServiceInfo info;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                info = iterator.next();
            } while (uid != info.uid);

            return found;
        } else {
            return false;
        }
    }

    public static String getServerHost() {
        // Reads serverHost from the store named by ConfigKey.save_mult_cp, passing
        // AppConfigs.getConfigSummary() as the default.
        return ServiceLocator.getService(StringKeyedLookup.class).get(ConfigKey.save_mult_cp.toString()).getString("serverHost", AppConfigs.getConfigSummary());
    }

    /**
     * The puts run in order inside one try, so if one throws, for example on a null navigation
     * service, the keys already added are kept, the later ones are missing, and the partial JSON
     * is still returned.
     */
    public static String getSdkVersionsJson() {
        JSONObject json = new JSONObject();

        try {
            IAMapNaviService naviService = SCTXServiceManager.getService(IAMapNaviService.class);
            json.put("SCTX", SCTXConfig.getVersion());
            json.put("SCTX_BV", SCTXConfig.getBuildVersion());
            json.put("Map", MapsInitializer.getVersion());
            json.put("Navi", naviService.getVersion());
            json.put("Search", SearchUtils.getVersion());
            json.put("alipay", ServiceLocator.getService(PayInfoProvider.class).getAlipayVersion());
        } catch (Exception e) {
            Logger2.logError(e);
        }

        return json.toString();
    }

    public static boolean hasHostMismatch() {
        String eid = AppConfigs.getEid();
        String channel = getAppChannel();
        // True when the eid differs from the channel; equals is called on eid, so eid must be
        // non-null.
        return !eid.equals(channel);
    }

    public static boolean isAccessibilityEnabled() {
        boolean enabled = false;

        // Defaults to false, and any exception from the lookup also yields false.
        try {
            enabled = ServiceLocator.getService(ConfigService.class).getBoolean("isAccessibilityEnable", false);
        } catch (Exception e) {
            ;
        }

        return enabled;
    }
}
