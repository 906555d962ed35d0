package unnamed;

import android.content.Context;

/**
 * The push notification's picture layout and its views, looked up by name in the app's
 * resources: the layout, the collapsed banner picture, the expanded picture and the ad's install
 * button.
 */
public class NotificationResources {

    public static int getLayoutId(Context context) {
        return find(context, "push_picture_notification", "layout");
    }

    public static int getBannerImageId(Context context) {
        return find(context, "push_banner_image", "id");
    }

    public static int getExpandableImageId(Context context) {
        return find(context, "push_expandable_image", "id");
    }

    public static int getInstallButtonId(Context context) {
        return find(context, "push_install_button", "id");
    }

    public static int find(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
