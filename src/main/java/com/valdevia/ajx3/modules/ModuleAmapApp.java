package com.valdevia.ajx3.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityProvider;
import unnamed.ActivityRouter;
import unnamed.ErrorLogger;
import unnamed.ServiceLocator;

/**
 * The AJX module of the map app: the result of the screen it opened (request 1008) goes to the
 * page's JS callback waiting for it, once.
 */
public class ModuleAmapApp {
    public static final int REQUEST_CODE = 1008;
    public static JsFunctionCallback resultCallback;

    /**
     * Opens the app's map screen ("com.blm.main") over the current Activity.
     */
    public static boolean launch() {
        Activity activity = ActivityProvider.getActivity();
        ActivityRouter router = ServiceLocator.get(ActivityRouter.class);
        return activity != null && router != null && router.openMainActivity(activity, new Intent());
    }

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        JsFunctionCallback callback = resultCallback;
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        resultCallback = null;
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", resultCode);
        } catch (JSONException e) {
            ErrorLogger.logError(e);
        }
        callback.callback(result);
    }
}
