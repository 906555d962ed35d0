package com.meizu.cloud.pushsdk.notification;

/**
 * Stand-in for the Meizu push SDK's notification settings: the status-bar icon of the push
 * notifications (0: the app's own icon).
 */
public class PushNotificationBuilder {
    public int statusBarIcon;

    public int getStatusBarIcon() {
        return statusBarIcon;
    }

    public void setStatusBarIcon(int statusBarIcon) {
        this.statusBarIcon = statusBarIcon;
    }
}
