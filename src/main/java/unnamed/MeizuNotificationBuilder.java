/*
 * Gives a push notification custom RemoteViews that show downloaded images. The collapsed view
 * shows the banner image. For the expandable-picture inner style, an expanded view shows a second
 * image. When the message names an install package, that view also shows an install button firing
 * the given PendingIntent. Nothing is applied if notification building is unsupported, images are
 * to be skipped, or the banner bitmap fails to load; the notification then keeps its existing
 * views.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.model.styleenum.InnerStyleLayout;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

public class MeizuNotificationBuilder extends BasePushNotification {

    public MeizuNotificationBuilder(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }

    @Override
    public void setupStyledNotification(Notification notification, MessageV3 messageV3, PendingIntent pendingIntent) {
        if (!MinSdkChecker.isSupportNotificationBuild()) {
            return;
        }

        String bannerUrl = messageV3.getNotificationStyle().getBannerImageUrl();
        Bitmap bitmap = loadBitmap(bannerUrl);
        if (!shouldSkipImages()) {
            if (bitmap != null) {
                // Both views inflate the same layout and differ only in which image view is
                // visible.
                RemoteViews contentViews = new RemoteViews(context.getPackageName(),
                        NotificationResources.getLayoutId(context));
                contentViews.setImageViewBitmap(NotificationResources.getBannerImageId(context), bitmap);
                contentViews.setViewVisibility(NotificationResources.getExpandableImageId(context), View.GONE);
                contentViews.setViewVisibility(NotificationResources.getBannerImageId(context), View.VISIBLE);
                notification.contentView = contentViews;
                // The expanded view is built only after a banner was shown, because this check
                // sits inside the banner branch.
                if (messageV3.getNotificationStyle().getInnerStyle() == InnerStyleLayout.EXPANDABLE_PIC.getCode()) {
                    String expandableImageUrl = messageV3.getNotificationStyle().getExpandableImageUrl();
                    Bitmap expandableBitmap = loadBitmap(expandableImageUrl);
                    // Re-checked after the second load; if images are now skipped or the bitmap is
                    // null, the collapsed banner view stays but no expanded view is set.
                    if (!shouldSkipImages() && expandableBitmap != null) {
                        RemoteViews bigViews = new RemoteViews(context.getPackageName(),
                                NotificationResources.getLayoutId(context));
                        bigViews.setImageViewBitmap(NotificationResources.getExpandableImageId(context), expandableBitmap);
                        bigViews.setViewVisibility(NotificationResources.getExpandableImageId(context), View.VISIBLE);
                        bigViews.setViewVisibility(NotificationResources.getBannerImageId(context), View.GONE);
                        notification.bigContentView = bigViews;
                        // The install button is shown only for an advertisement option with a
                        // non-empty install package; otherwise it keeps the layout's default
                        // visibility.
                        if (messageV3.getAdvertisementOption() != null && !TextUtils
                                .isEmpty(messageV3.getAdvertisementOption().getAdInstallPackage())) {
                            bigViews.setViewVisibility(NotificationResources.getInstallButtonId(context), View.VISIBLE);
                            bigViews.setOnClickPendingIntent(NotificationResources.getInstallButtonId(context), pendingIntent);
                        }
                    }
                }
            }
        }
    }
}
