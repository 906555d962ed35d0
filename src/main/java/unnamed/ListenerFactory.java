package unnamed;

import android.app.Activity;

/**
 * Makes the screenshot listener an Activity starts with: it records the screenshot in the
 * statistics log, until the Activity sets its own.
 */
public class ListenerFactory {
    public static ScreenshotManager.ScreenshotListener create(final Activity activity) {
        return new ScreenshotManager.ScreenshotListener() {
            @Override
            public void onScreenshot(String path) {
                StatisticsTracker.log(activity.getClass().getSimpleName() + " screenshot " + path, null);
            }
        };
    }
}
