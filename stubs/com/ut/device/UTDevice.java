package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the analytics SDK's device-id API (UTDevice.getUtdid). It gives the same
 * per-install id on every call: made once at random and kept in the app's private preferences.
 */
public class UTDevice {
    public static final String PREFS = "ut_device";
    public static final String KEY = "utdid";

    public static synchronized String getUtdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String utdid = prefs.getString(KEY, null);
        if (utdid == null) {
            utdid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY, utdid).apply();
        }
        return utdid;
    }
}
