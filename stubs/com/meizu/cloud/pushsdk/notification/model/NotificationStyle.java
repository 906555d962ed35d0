package com.meizu.cloud.pushsdk.notification.model;

/**
 * Stand-in for the Meizu push SDK's message style: the inner layout code (InnerStyleLayout) and
 * the banner and expanded picture urls.
 */
public class NotificationStyle {
    public int innerStyle;
    public String bannerImageUrl;
    public String expandableImageUrl;

    public int getInnerStyle() {
        return innerStyle;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public String getExpandableImageUrl() {
        return expandableImageUrl;
    }
}
