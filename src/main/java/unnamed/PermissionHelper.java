/*
 * Translates short permission names to Android permission strings, reports their state and
 * announces explanation tips. showPermissionTip builds a PermissionTip for a denied permission.
 * Depending on permanent denial, API level and rationale, it passes the tip to observers through
 * the shared notifier and stores it in the static tips map, keyed by Android permission. getTip
 * and removeTip read and clear that map. checkPermissionStatus and getPermissionState both go
 * through toAndroidPermission first. getPermissionLabel supplies the localized names used in tip
 * titles and in buildTipMessage.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valdevia.global.AMapAppGlobal;
import com.valdevia.permission.core.R;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class PermissionHelper {


    /**
     * Holds the last tip shown for each Android permission string, and a later put for the same
     * permission replaces it.
     */
    public static final HashMap<String, PermissionTip> tips = new HashMap<>();
    /**
     * Single notifier shared by registerObserver, unregisterObserver and showPermissionTip.
     */
    public static final PermissionNotifier notifier = new PermissionNotifier();

    /**
     * Returns null for empty or unknown names, e.g. "contacts" gives null. "writeStorage" and
     * "photo" both map to WRITE_EXTERNAL_STORAGE.
     */
    public static String toAndroidPermission(String permission) {
        if (TextUtils.isEmpty(permission)) {
            return null;
        }

        String result = null;
        switch (permission) {
            case "location":
                result = Manifest.permission.ACCESS_COARSE_LOCATION;
                break;
            case "backgroundLocation":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    result = "android.permission.ACCESS_BACKGROUND_LOCATION";
                } else {
                    // Below Android Q the short name itself is returned unchanged.
                    result = permission;
                }
                break;
            case "readStorage":
                result = Manifest.permission.READ_EXTERNAL_STORAGE;
                break;
            case "writeStorage":
            case "photo":
                result = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            case "phoneState":
                result = Manifest.permission.READ_PHONE_STATE;
                break;
            case "recordAudio":
                result = Manifest.permission.RECORD_AUDIO;
                break;
            case "callPhone":
                result = Manifest.permission.CALL_PHONE;
                break;
            case "calendar":
                result = Manifest.permission.WRITE_CALENDAR;
                break;
            case "camera":
                result = Manifest.permission.CAMERA;
                break;
            default:
                break;
        }

        return result;
    }

    public static class PermissionNotifier extends Observable {
        public void unregisterObserver(Observer observer) {
            deleteObserver(observer);
        }

        public void registerObserver(Observer observer) {
            addObserver(observer);
        }

        public void notifyTip(PermissionTip permissionError) {
            // Observable only delivers when its changed flag is set, so setChanged must come
            // before notifyObservers.
            setChanged();
            notifyObservers(permissionError);
        }
    }

    /**
     * Does nothing unless the cloud switch is on and the permission is currently denied. If desc
     * is empty, the message PermissionMessages gives for the permission is used instead.
     */
    public static void showPermissionTip(AppEnvironment mEnv, ActivityHost activityHost, @NonNull String androidPermission, String desc) {
        if (!isPermissionDescEnabled()) {
            return;
        }

        if (ContextCompat.checkSelfPermission(mEnv.getApplication(), androidPermission) != PackageManager.PERMISSION_DENIED) {
            return;
        }

        boolean permanentlyDenied = PermissionManager2.getInstance().isPermanentlyDenied(androidPermission);

        boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activityHost.getActivity(), androidPermission);

        // The title embeds getPermissionLabel, which is empty for permissions it does not list,
        // such as CALL_PHONE.
        String title = String.format("获取%s权限说明", getPermissionLabel(mEnv.getApplication(), androidPermission));
        if (TextUtils.isEmpty(desc)) {
            desc = PermissionMessages.getMessage(mEnv, androidPermission);
        }

        PermissionTip permissionError = new PermissionTip(title, desc);

        // Each branch that notifies also stores the tip so getTip can return it later. The one
        // silent case is a permanent denial below Android R when no rationale would be shown.
        if (permanentlyDenied) {
            // 11:永久拒绝 并且是 A11 需要弹框
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                notifier.notifyTip(permissionError);
                tips.put(androidPermission, permissionError);
            } else {
                //10: 如果是永久拒绝的，并且shouldShowRequestPermissionRationale 返回为true 那么需要手动弹框
                if (shouldShowRequestPermissionRationale) {
                    notifier.notifyTip(permissionError);
                    tips.put(androidPermission, permissionError);
                }
            }
        } else {
            //9:不是永久拒绝的都弹框
            notifier.notifyTip(permissionError);
            tips.put(androidPermission, permissionError);
        }
    }

    public static PermissionTip getTip(String androidPermission) {
        return tips.get(androidPermission);
    }

    /**
     * Reads the ajx_cloud_nativeCloud config string and returns true only when its COMMON object
     * has permissionDesDialogShow equal to 1. An empty string, a missing COMMON object or a parse
     * error (which is logged) all yield false.
     */
    public static boolean isPermissionDescEnabled() {
        ConfigService configService = ServiceLocator.getService(ConfigService.class);
        String json = configService.getString("ajx_cloud_nativeCloud", "");
        if (TextUtils.isEmpty(json)) {
            return false;
        }

        boolean enabled = false;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject common = jsonObject.optJSONObject("COMMON");
            if (common != null) {
                enabled = common.optInt("permissionDesDialogShow", 0) == 1;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return enabled;
    }

    public static void unregisterObserver(Observer observer) {
        notifier.unregisterObserver(observer);
    }

    /**
     * Joins the label of each Android permission in list with the splitter resource and inserts
     * the result into permission_tip. It then replaces the XXXX placeholder with the app name. An
     * empty list returns an empty string. For [CAMERA, RECORD_AUDIO] the inserted text is the
     * camera label, then the splitter, then the audio label.
     */
    public static String buildTipMessage(AppEnvironment mEnv, List<String> list) {
        String msg = "";
        if (!list.isEmpty()) {
            String splitter = mEnv.getApplication().getString(R.string.permission_tip_splitter);
            StringBuilder sbf = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                if (i != 0) {
                    sbf.append(splitter);
                }
                sbf.append(getPermissionLabel(mEnv.getApplication(), list.get(i)));
            }
            msg = String.format(mEnv.getApplication().getString(R.string.permission_tip), sbf.toString());
            msg = msg.replace("XXXX", mEnv.getConfig().getAppName(mEnv.getApplication()));
        }
        return msg;
    }

    /**
     * Returns -1 for a name toAndroidPermission cannot map, 1 if the permission is granted and 0
     * otherwise.
     */
    public static int checkPermissionStatus(Context applicationContext, String permission) {
        String androidPermission = PermissionHelper.toAndroidPermission(permission);
        if (TextUtils.isEmpty(androidPermission)) {
            return -1;
        }

        // This is only reached below Android Q, where toAndroidPermission leaves
        // backgroundLocation unchanged, and it is then treated as granted.
        if (TextUtils.equals(androidPermission, "backgroundLocation")) {
            return 1;
        } else {
            return PermissionManager2.getInstance().isPermissionGranted(applicationContext, androidPermission) ? 1 : 0;
        }
    }

    /**
     * Extends checkPermissionStatus with a rationale check: -1 means unknown, 1 granted, 0 denied
     * with a rationale available, and 2 denied without one. With no activity the application
     * context is used and no rationale can be asked, so a denied permission yields 2.
     */
    public static int getPermissionState(Activity activityHost, String permission) {
        int status = checkPermissionStatus(activityHost != null ? activityHost.getApplicationContext() : AMapAppGlobal.getApplication(), permission);
        if (status == -1) {
            return -1;
        }
        if (status == 1) {
            return 1;
        }

        boolean shouldShowRequestPermissionRationale = false;
        if (activityHost != null) {
            String androidPermission = PermissionHelper.toAndroidPermission(permission);
            if (TextUtils.isEmpty(androidPermission)) {
                return -1;
            }

            shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activityHost, androidPermission);
        }

        if (!shouldShowRequestPermissionRationale) {
            //第一次申请为false，被拒绝后为true，设置为拒绝时该值也为false
            return 2;
        }

        return 0;
    }

    public static void registerObserver(Observer observer) {
        notifier.registerObserver(observer);
    }

    /**
     * Maps Android permission strings, not short names, to localized labels. Fine and coarse
     * location share one label, as do read and write storage, and any other permission gives an
     * empty string.
     */
    public static String getPermissionLabel(Context context, String permission) {
        String result;
        switch (permission) {
            case Manifest.permission.READ_CONTACTS:
                result = context.getString(R.string.permission_contacts);
                break;
            case Manifest.permission.CAMERA:
                result = context.getString(R.string.permission_camera);
                break;
            case Manifest.permission.RECORD_AUDIO:
                result = context.getString(R.string.permission_audio);
                break;
            case Manifest.permission.READ_PHONE_STATE:
                result = context.getString(R.string.permission_phone);
                break;
            case Manifest.permission.READ_SMS:
                result = context.getString(R.string.permission_read_sms);
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                result = context.getString(R.string.permission_storage);
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                result = context.getString(R.string.permission_location);
                break;
            default:
                result = "";
        }

        return result;
    }

    public static class PermissionTip {
        public final String title;
        public final String message;

        public PermissionTip(String title, String message) {
            this.title = title;
            // A null or empty message is stored as an empty string, so getMessage never returns
            // null.
            this.message = TextUtils.isEmpty(message) ? "" : message;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }
    }


    public static void removeTip(String androidPermission) {
        tips.remove(androidPermission);
    }

    /**
     * Below Android M, true is returned without checking. Otherwise both coarse and fine location
     * must be granted, and on Q and later the device location switch must also be on.
     */
    public static boolean hasLocationPermission(Context context) {
        boolean result;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            result = true;
        } else {
            result = context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            if (result && SystemUtils.isQOrLater()) {
                //如果存在位置权限，并且sdk为android Q以上的情况的处理
                boolean isLocationEnable = SystemUtils.isLocationEnabled(context);

                //在android Q 上定位开关未开启的情况返回 false
                result = isLocationEnable;
            }
        }
        return result;
    }
}
