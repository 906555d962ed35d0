/*
 * Returns screen width and height in pixels, cached in a SharedPrefHelper store. The first call
 * measures both and later calls read the stored values. Either getter writes both keys together
 * whenever its own key reads 0.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 屏幕信息帮助类
 */
public class ScreenSizeHelper {

    /**
     * 获取屏幕宽度 px
     * @param context Context
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        SharedPrefHelper sharedPref = new SharedPrefHelper(context, "cameraviewsoundrecorderSharedPreferences");
        int width = sharedPref.get("ScreenWidth", 0);
        // 0 means not yet stored, so a size that reads 0 is measured again on every call.
        if (width == 0) {
            // Width comes from the resource DisplayMetrics here but from Display.getSize in
            // getScreenHeight, so the stored pair depends on which getter ran first.
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            width = dm.widthPixels;
            int height = dm.heightPixels;
            sharedPref.put("ScreenHeight", height);
            sharedPref.put("ScreenWidth", width);
        }
        // The value is read back from the store rather than taken from the local variable.
        return sharedPref.get("ScreenWidth", 0);
    }

    /**
     * 获取屏幕高度 px
     * @param context Context
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context context) {
        SharedPrefHelper sharedPref = new SharedPrefHelper(context, "cameraviewsoundrecorderSharedPreferences");
        int height = sharedPref.get("ScreenHeight", 0);
        if (height == 0) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null) {
                // Without a window manager nothing is stored, so the next call tries again.
                return 0;
            }
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            // getSize reports the area available to the app, which can leave out system decoration
            // areas.
            display.getSize(point);
            int width = point.x;
            height = point.y;
            sharedPref.put("ScreenHeight", height);
            sharedPref.put("ScreenWidth", width);
        }

        return sharedPref.get("ScreenHeight", 0);
    }
}
