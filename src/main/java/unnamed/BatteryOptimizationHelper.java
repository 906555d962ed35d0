package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.annotation.RequiresApi;

import com.valdevia.activity.NewMapActivity;
import com.valdevia.global.AMapAppGlobal;

public class BatteryOptimizationHelper {

    public static BatteryOptimizationCallback pendingCallback;

    public static void requestIgnoreBatteryOptimization(final Activity activity, BatteryOptimizationCallback callback) {
        // There is only one pending slot, so a second request replaces the first callback. If
        // starting the activity throws, the callback receives false at once.
        pendingCallback = callback;
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 10086);
        } catch (Throwable e) {
            Logger2.log(e);
            pendingCallback = null;
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the request code used in requestIgnoreBatteryOptimization. The callback receives
        // true only when resultCode is RESULT_OK, and it fires at most once.
        if (requestCode == 10086 && pendingCallback != null) {
            pendingCallback.onResult(resultCode == Activity.RESULT_OK);
            pendingCallback = null;
        }
    }

    /**
     * Needs API 23.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean isIgnoringBatteryOptimizations(Activity activity) {
        PowerManager pm = (PowerManager) activity.getSystemService(Activity.POWER_SERVICE);
        return pm != null && pm.isIgnoringBatteryOptimizations(activity.getPackageName());
    }

    public static boolean isMapActivityIgnoringBatteryOptimization() {
        Activity activity = AMapAppGlobal.getNewMapActivity();
        if (activity instanceof NewMapActivity) {
            // Below API 23 this reports true without querying PowerManager. With no NewMapActivity
            // it reports false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NewMapActivity mapActivity = (NewMapActivity) activity;
                return isIgnoringBatteryOptimizations(mapActivity);
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public interface BatteryOptimizationCallback {
        void onResult(boolean ignored);
    }
}
