package com.amap.sctx.service;

import com.amap.api.location.AMapLocation;
import com.amap.sctx.SCTXConfig;
import com.amap.sctx.service.interfaces.IAMapNaviService;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ride-sharing (SCTX) SDK's service registry (SCTXServiceManager), which is not
 * part of this build: one live instance per service interface it knows. The only service is a
 * navigation service that navigates nothing (there is no navigation engine here): it reports the
 * stand-in's version, and once destroyed it is replaced on the next request.
 */
public class SCTXServiceManager {
    public static final Map<Class<?>, Object> services = new HashMap<>();

    /**
     * Null for a service this stand-in does not know.
     */
    public static synchronized <T> T getService(Class<T> type) {
        Object service = services.get(type);
        if (service == null && type == IAMapNaviService.class) {
            service = new NaviService();
            services.put(type, service);
        }
        return type.cast(service);
    }

    /**
     * Has no location manager and no voice of its own, so releasing and silencing them do nothing.
     */
    public static class NaviService implements IAMapNaviService {
        /**
         * The last outside fix of each type.
         */
        public final Map<Integer, AMapLocation> extraGpsData = new HashMap<>();

        /** The custom overlay scenes shown on the navigation view. */
        public final java.util.List<com.amap.sctx.driver.overlay.CustomOverlayScene> scenes = new java.util.concurrent.CopyOnWriteArrayList<>();

        @Override
        public String getVersion() {
            return SCTXConfig.getVersion();
        }

        @Override
        public void destroy() {
            synchronized (SCTXServiceManager.class) {
                services.remove(IAMapNaviService.class, this);
            }
        }

        @Override
        public void releaseLocManager() {
        }

        @Override
        public void stopSpeak() {
        }

        @Override
        public synchronized void setNewExtraGPSData(int type, AMapLocation location) {
            extraGpsData.put(type, location);
        }

        @Override
        public void addCustomOverlayScene(com.amap.sctx.driver.overlay.CustomOverlayScene scene) {
            scenes.add(scene);
        }

        @Override
        public void removeCustomOverlayScene(com.amap.sctx.driver.overlay.CustomOverlayScene scene) {
            scenes.remove(scene);
        }
    }
}
