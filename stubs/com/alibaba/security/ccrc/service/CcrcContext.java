// Stands in for the CCRC risk SDK's context: the app context, the host's data provider and the
// log switch.
package com.alibaba.security.ccrc.service;

import android.content.Context;

public class CcrcContext {
    /**
     * The host's data provider: told whether this device runs the service (the stand-in has no
     * device list, so every device does) and asked for the data the host fed.
     */
    public interface DataProvider {
        void onDeviceConfig(boolean enable);

        String getData();
    }

    static Context context;
    static DataProvider provider;
    static boolean logEnable;

    public static synchronized void init(Context context, DataProvider provider) {
        CcrcContext.context = context;
        CcrcContext.provider = provider;
        provider.onDeviceConfig(true);
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static boolean isInited() {
        return context != null;
    }
}
