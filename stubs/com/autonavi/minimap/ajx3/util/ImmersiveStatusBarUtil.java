package com.autonavi.minimap.ajx3.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Stand-in for the AJX engine's immersive status-bar helper, on the platform's window calls: the
 * content is laid out under a coloured status bar, whose icons are dark ("dark mode") or light.
 */
public class ImmersiveStatusBarUtil {
    public static boolean supportFlag;
    public static Boolean darkIcons;

    public static void updateSupportFlag(boolean support) {
        supportFlag = support;
    }

    public static boolean isDeviceSupportImmersive() {
        return supportFlag && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void setStatusBarDarkMode(Activity activity, int color) {
        apply(activity, color, true);
    }

    public static void setStatusBarLightMode(Activity activity, int color) {
        apply(activity, color, false);
    }

    /** A window that regains focus gets the last mode again (dialogs and the IME can reset it). */
    public static void onActivityFocused(Activity activity) {
        if (darkIcons != null && activity != null) {
            setSystemUi(activity.getWindow(), darkIcons);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void apply(Activity activity, int color, boolean dark) {
        if (activity == null || !isDeviceSupportImmersive()) {
            return;
        }
        darkIcons = dark;
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        setSystemUi(window, dark);
    }

    public static void setSystemUi(Window window, boolean dark) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
