package com.valdevia.jsaction;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionConfigurable;
import unnamed.ClassResolver;
import unnamed.ErrorLogger;
import unnamed.JsAction;
import unnamed.JsActionContext;
import unnamed.JsActionRequest;
import unnamed.ServiceLocator;

/**
 * A page's bridge for JS actions. The script calls jsCall with {"action": name, "callback": id,
 * ...}: the action class registered under that name (ClassResolver) handles the whole JSON, and
 * its answers go through callJs to the page's receiver of script calls.
 */
public class JavaScriptMethods {
    public final JsActionContext jsActionContext;
    public final JsReceiver receiver;
    public String defaultCallback;
    public ActionConfigurable actionConfigurable;

    public JavaScriptMethods(JsActionContext jsActionContext, JsReceiver receiver) {
        this.jsActionContext = jsActionContext;
        this.receiver = receiver;
    }

    public JsActionContext getJsActionContext() {
        return jsActionContext;
    }

    /**
     * Runs the action named in the request; false when no action has that name.
     */
    public boolean jsCall(String json) {
        try {
            JSONObject data = new JSONObject(json);
            String name = data.optString("action");
            ClassResolver resolver = ServiceLocator.get(ClassResolver.class);
            Class<? extends JsAction> actionClass = resolver == null ? null : resolver.resolveClass(name);
            if (actionClass == null) {
                return false;
            }
            JsAction action = actionClass.getDeclaredConstructor().newInstance();
            action.javaScriptMethods = this;
            action.handleAction(data, new JsActionRequest(name, data.optString("callback")));
            return true;
        } catch (JSONException | ReflectiveOperationException e) {
            ErrorLogger.logError(e);
            return false;
        }
    }

    /**
     * Answers the script's callback; without a callback id the answer goes to the default one.
     */
    public void callJs(String callbackId, String json) {
        String target = TextUtils.isEmpty(callbackId) ? defaultCallback : callbackId;
        if (receiver != null && !TextUtils.isEmpty(target)) {
            receiver.callJs(target, json);
        }
    }

    public void setDefaultCallback(String callbackId) {
        defaultCallback = callbackId;
    }

    public void setActionConfigurable(ActionConfigurable actionConfigurable) {
        this.actionConfigurable = actionConfigurable;
    }

    /**
     * The script side of a page: gets the answers for its callbacks.
     */
    public interface JsReceiver {
        void callJs(String callbackId, String json);
    }
}
