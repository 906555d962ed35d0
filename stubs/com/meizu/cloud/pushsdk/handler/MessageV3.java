package com.meizu.cloud.pushsdk.handler;

import com.meizu.cloud.pushsdk.notification.model.AdvertisementOption;
import com.meizu.cloud.pushsdk.notification.model.NotificationStyle;

/**
 * Stand-in for the Meizu push SDK's received message: its title, content, picture style and ad
 * option, as the push service delivered them.
 */
public class MessageV3 {
    public String title;
    public String content;
    public NotificationStyle notificationStyle = new NotificationStyle();
    public AdvertisementOption advertisementOption;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public NotificationStyle getNotificationStyle() {
        return notificationStyle;
    }

    public AdvertisementOption getAdvertisementOption() {
        return advertisementOption;
    }
}
