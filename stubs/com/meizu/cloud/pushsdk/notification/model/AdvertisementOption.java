package com.meizu.cloud.pushsdk.notification.model;

/**
 * Stand-in for the Meizu push SDK's ad option of a message: the package an ad offers to install.
 */
public class AdvertisementOption {
    public String adInstallPackage;

    public String getAdInstallPackage() {
        return adInstallPackage;
    }
}
