/*
 * Resolves and invokes module methods by reflection. handleAction matches a method by name and by
 * scriptParamCount. arguments builds the call's argument array, with value converting each script
 * parameter. answer sends results back through the page's JavaScriptMethods. When the page has no
 * JavaScriptMethods, results and callbacks are dropped silently.
 */
package unnamed;

import com.amap.api.maps.AMap;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.activity.NewMapActivity;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.jsaction.JavaScriptMethods;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JS map modules, one instance each for the app: "mapViewModule" (MapBridge) and
 * "mapOverlayModule" (MapOverlayManager). A request {"action": module, "method": name, "params":
 * [...], "callback": id} calls the module's method of that name taking that many script values;
 * an AMap parameter is the main screen's map, an IAjxContext the calling page's. The return value
 * and the values a JsFunctionCallback parameter is called with go to the callback as {"result": ...}.
 */
public class MapModuleAction extends JsAction {
    /**
     * Built once in the static block, so every request for a module goes to the same instance and
     * shares its state.
     */
    public static final Map<String, Object> MODULES = new LinkedHashMap<>();

    static {
        MODULES.put("mapViewModule", new MapBridge());
        MODULES.put("mapOverlayModule", new MapOverlayManager());
    }

    @Override
    public void handleAction(JSONObject data, JsActionRequest request) throws JSONException {
        Object module = MODULES.get(request.action);
        String name = data.optString("method");
        JSONArray params = data.optJSONArray("params");
        // A request without params is treated as a call with no script arguments.
        if (params == null) {
            params = new JSONArray();
        }
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(name) && scriptParamCount(method) == params.length()) {
                try {
                    // Only the first match is invoked; the loop returns after it whether or not
                    // the call succeeded.
                    Object result = method.invoke(module, arguments(method, params, request));
                    // Void methods answer only through their callback parameters, if they have
                    // any.
                    if (method.getReturnType() != void.class) {
                        answer(request, result);
                    }
                } catch (IllegalAccessException | InvocationTargetException e) {
                    ErrorLogger.log(e);
                }
                return;
            }
        }
        // Reached only when no method matched both the name and the script parameter count.
        ErrorLogger.log("MapModuleAction", "no method " + name + "/" + params.length() + " in " + request.action);
    }

    public static int scriptParamCount(Method method) {
        int count = 0;
        for (Class<?> type : method.getParameterTypes()) {
            // A JsFunctionCallback still counts, because it takes a slot in the params array.
            if (type != AMap.class && type != IAjxContext.class) {
                count++;
            }
        }
        return count;
    }

    public final Object[] arguments(Method method, JSONArray params, JsActionRequest request) throws JSONException {
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            if (type == AMap.class) {
                NewMapActivity activity = AMapAppGlobal.getNewMapActivity();
                // Null when the main map activity is gone; the method then receives a null map.
                args[i] = activity == null ? null : activity.getMapController().getAMap();
            } else if (type == IAjxContext.class) {
                args[i] = pageContext();
            } else if (type == JsFunctionCallback.class) {
                // The callback takes a params slot without reading it, so script and Java indices
                // stay aligned. For m(AMap, String, JsFunctionCallback, int) with params ["a", x,
                // 5], the arguments are the map, "a", a callback and 5.
                next++;
                args[i] = (JsFunctionCallback) values -> {
                    answer(request, values);
                    return null;
                };
            } else {
                args[i] = value(type, params, next++);
            }
        }
        return args;
    }

    public static Object value(Class<?> type, JSONArray params, int index) throws JSONException {
        if (type == int.class) {
            return params.getInt(index);
        } else if (type == double.class) {
            return params.getDouble(index);
        } else if (type == float.class) {
            // Read as a double and narrowed, since JSONArray has no float getter.
            return (float) params.getDouble(index);
        } else if (type == long.class) {
            return params.getLong(index);
        } else if (type == boolean.class) {
            return params.getBoolean(index);
        } else if (type == int[].class) {
            JSONArray array = params.getJSONArray(index);
            int[] ints = new int[array.length()];
            for (int i = 0; i < ints.length; i++) {
                ints[i] = array.getInt(i);
            }
            return ints;
        }
        // Any other type gets the value's text, or null for a JSON null. A missing index throws
        // JSONException, which handleAction passes on to its caller.
        return params.isNull(index) ? null : params.getString(index);
    }

    public final IAjxContext pageContext() {
        JavaScriptMethods methods = getJavaScriptMethods();
        Object host = methods == null ? null : methods.getJsActionContext().getHost();
        // Only an Ajx3Page host has an AJX context; any other host yields null.
        return host instanceof Ajx3Page ? ((Ajx3Page) host).getAjxView().getAjxContext() : null;
    }

    public final void answer(JsActionRequest request, Object value) {
        JavaScriptMethods methods = getJavaScriptMethods();
        if (methods == null) {
            return;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("result", JSONObject.wrap(value));
            methods.callJs(request.callbackId, result.toString());
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }
}
