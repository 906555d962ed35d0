package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Stand-in for the vendor OAID SDK's (MSA) entry point, which is not part of this build. The SDK
 * asks the phone maker's identifier service for the OAID; this host has no such service, so the
 * device is answered as not supported, with a supplier that gives no OAID.
 */
public class MdidSdkHelper {
    public static final String TAG = "MdidSdkHelper";
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        if (logOn) {
            Log.i(TAG, "no identifier service on this device");
        }
        if (listener != null) {
            listener.OnSupport(false, new IdSupplier() {
                @Override
                public boolean isSupported() {
                    return false;
                }

                @Override
                public String getOAID() {
                    return null;
                }
            });
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
