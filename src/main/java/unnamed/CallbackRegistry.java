/*
 * Holds one process-wide static slot per callback interface declared here, so one part of the app
 * can install a handler and another can read it from the public field. Each setter overwrites its
 * slot, so the last registration wins and passing null clears it, and nothing is notified when a
 * slot changes. Readers must handle a slot that was never set and is still null.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 全局回调注册中心（静态）
 */
public class CallbackRegistry {
    /**
     * The setters below do the same as assigning these public fields directly.
     */
    public static ThreeStringCallback threeStringCallback;
    public static JsonCallback jsonCallback;
    public static BooleanCheck booleanCheck;
    public static ClassLookupCallback classLookup;
    public static ResultCallback resultCallback;

    /**
     * 空标记接口
     */
    public interface CallbackMarker {
    }

    /**
     * 三参数字符串回调
     */
    public interface ThreeStringCallback {
        void onThreeStrings(String key, String place, String code);
    }

    /**
     * 布尔条件检查
     */
    public interface BooleanCheck {
        boolean check();
    }

    /**
     * JSON数据回调
     */
    public interface JsonCallback {
        void onJson(String key, JSONObject data);
    }

    /**
     * 类查找回调
     */
    public interface ClassLookupCallback {
        Class findClass(String name);
    }

    /**
     * 结果回调
     */
    public interface ResultCallback {
        void onResult(NavigationActions result);
    }

    /**
     * 设置结果回调
     */
    public static void setResultCallback(ResultCallback callback) {
        resultCallback = callback;
    }

    /**
     * 设置布尔检查
     */
    public static void setBooleanCheck(BooleanCheck check) {
        booleanCheck = check;
    }

    /**
     * 设置三字符串回调
     */
    public static void setThreeStringCallback(ThreeStringCallback callback) {
        threeStringCallback = callback;
    }

    /**
     * 设置类查找
     */
    public static void setClassLookup(ClassLookupCallback lookup) {
        classLookup = lookup;
    }

    /**
     * 设置JSON回调
     */
    public static void setJsonCallback(JsonCallback callback) {
        jsonCallback = callback;
    }

    /**
     * 空实现，不保存传入的标记
     */
    public static void registerMarker(CallbackMarker marker) {
    }
}
