package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdevia.global.AMapAppGlobal;

/**
 * The floating window's last position on screen, kept in the app's preferences (0, 0 when none
 * was saved).
 */
public class FloatingWindowPositionStore {
    public static final String PREFS = "app_floating_window";

    public static SharedPreferences prefs() {
        return AMapAppGlobal.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void savePosition(int x, int y) {
        prefs().edit().putInt("x", x).putInt("y", y).apply();
    }

    public static int getSavedX() {
        return prefs().getInt("x", 0);
    }

    public static int getSavedY() {
        return prefs().getInt("y", 0);
    }
}
