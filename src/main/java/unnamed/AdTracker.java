package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.valdevia.global.AMapAppGlobal;

import org.json.JSONObject;

/**
 * The splash ads' link to the app: its mode, keys and debug switch from the app config, their
 * events and warnings to the app's tracking and log, and their click-through links opened.
 */
public class AdTracker {
    public static final String TAG = "AdTracker";

    /**
     * Told how a splash ad closed: 0 countdown end or error, 1 link click, 2 skip.
     */
    public interface AdCloseListener {
        void onAdClosed(int closeType);
    }

    public static AppConfig config() {
        return ServiceLocator.get(AppProvider.class).getEnvironment().getConfig();
    }

    /**
     * The driver app ("isDriver" in the app config): ads are kept per user and tracked in the
     * driver's event group.
     */
    public static boolean isDriveMode() {
        return Boolean.parseBoolean(config().getString("isDriver"));
    }

    public static boolean isDebug() {
        return config().isDebug();
    }

    /**
     * The ad key the app is configured with ("adAppKey"); none means ads are not shown.
     */
    public static String getAppKey() {
        return config().getString("adAppKey");
    }

    /**
     * The signed-in user, "" when none.
     */
    public static String getUserKey() {
        String userId = EnvManager.getInstance().userId;
        return userId == null ? "" : userId;
    }

    public static void trackEvent(String page, String event, JSONObject params) {
        EventTracker.trackEvent(page, event, String.valueOf(params));
    }

    public static void reportWarning(String message, Throwable t) {
        Logger2.warn(TAG, message);
        if (t != null) {
            Logger2.logError(t);
        }
    }

    /**
     * Opens the ad's landing page and records the click.
     */
    public static void recordLinkClick(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AMapAppGlobal.getApplication().startActivity(intent);
        } catch (RuntimeException e) {
            reportWarning("no page opens " + url, e);
        }
        EventTracker.trackEvent(TAG, "link_click", url);
    }
}
