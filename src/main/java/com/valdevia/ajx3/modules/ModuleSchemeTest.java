package com.valdevia.ajx3.modules;

import android.content.Context;
import android.content.Intent;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

/**
 * The AJX module for trying out scheme links: the link a screen it opened gives back (the
 * result's data) goes to the page's JS callback waiting for it, once.
 */
public class ModuleSchemeTest {
    public static JsFunctionCallback resultCallback;

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        JsFunctionCallback callback = resultCallback;
        if (callback == null || data == null || data.getData() == null) {
            return;
        }
        resultCallback = null;
        callback.callback(data.getData().toString());
    }
}
