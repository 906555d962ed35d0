package com.valdevia.ajx3.modules;

import android.content.Context;
import android.content.Intent;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ErrorLogger;

/**
 * The AJX module of the map app: the result of the screen it opened (request 1008) goes to the
 * page's JS callback waiting for it, once.
 */
public class ModuleAmapApp {
    public static final int REQUEST_CODE = 1008;
    public static JsFunctionCallback resultCallback;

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
