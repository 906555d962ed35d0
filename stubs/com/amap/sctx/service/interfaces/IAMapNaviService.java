package com.amap.sctx.service.interfaces;

import com.amap.api.location.AMapLocation;

/**
 * Stand-in for the ride-sharing (SCTX) SDK's navigation service interface, which is not part of
 * this build: the members the app calls.
 */
public interface IAMapNaviService {
    String getVersion();

    /**
     * Ends navigation and frees the service; SCTXServiceManager then gives a new one.
     */
    void destroy();

    /**
     * Frees the service's own location manager.
     */
    void releaseLocManager();

    void stopSpeak();

    /**
     * A fix from outside the service's own location manager (type 2: the app's GPS fix).
     */
    void setNewExtraGPSData(int type, AMapLocation location);

    void addCustomOverlayScene(com.amap.sctx.driver.overlay.CustomOverlayScene scene);

    void removeCustomOverlayScene(com.amap.sctx.driver.overlay.CustomOverlayScene scene);
}
