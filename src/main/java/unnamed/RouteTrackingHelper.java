/*
 * Static pass-throughs forwarding an Activity to attach or detach on the shared
 * ActivityAttachManager instance.
 */
package unnamed;

import android.app.Activity;

public class RouteTrackingHelper {

    public static void attach(Activity activity) {
        ActivityAttachManager.getInstance().attach(activity);
    }


    public static void detach(Activity activity) {
        ActivityAttachManager.getInstance().detach(activity);
    }
}
