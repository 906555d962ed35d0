package unnamed;

import android.content.Context;

import com.autonavi.minimap.ajx3.sdk.IAjxDelegateListener;

/**
 * Keeps the AJX delegate listener the app set, with the context it came with.
 */
public class AjxDelegateManager {
    public static IAjxDelegateListener delegateListener;
    public static Context context;

    public static void setDelegateListener(Context context, IAjxDelegateListener listener) {
        AjxDelegateManager.context = context == null ? null : context.getApplicationContext();
        delegateListener = listener;
    }
}
