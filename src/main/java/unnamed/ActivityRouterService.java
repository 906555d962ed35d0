/*
 * Starts activities by a logical path taken from a params map. The path is resolved to a class
 * through the environment's action provider and checked to be an Activity subclass. The class is
 * then launched from the calling activity, carrying over only the data URI of the given intent.
 * openMainActivity fills the map with the main path and goes through the same route, and
 * getActivityKey reads the current key from ItemRepository.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.valdevia.router.interfaces.annotation.RouterService;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity跳转Service
 */
@RouterService(interfaces = {ActivityRouter.class, ComponentListener.class}, priority = 600, singleton = true)
public class ActivityRouterService extends BaseRouterService implements ActivityRouter {
    public final boolean startActivityByName(AppEnvironment appEnvironment, Activity fromActivity,
                                             Intent intent, Map<String, Object> params) {
        // A missing "activity" entry, a path with no class, or a class that is not an Activity
        // each return false without launching anything.
        String path = (String) params.get("activity");
        if (path == null) {
            return false;
        }

        Class<?> cls = appEnvironment.getActionProvider().findActivityClass(path);
        if (cls == null) {
            return false;
        }
        if (!Activity.class.isAssignableFrom(cls)) {
            return false;
        }
        try {
            Intent intent2 = new Intent();
            intent2.setClass(fromActivity, cls);
            if (intent != null) {
                intent2.setData(intent.getData());
            }
            // Only the main path gets NEW_TASK and CLEAR_TOP, so an existing instance is reused
            // and the activities above it are cleared.
            if (TextUtils.equals(path, "com.blm.main")) {
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            fromActivity.startActivity(intent2);
            return true;
        } catch (Throwable ignore) {

        }

        // Reached only when building the intent or startActivity threw, so the caller sees false
        // instead of an exception.
        return false;
    }

    @Override
    @Nullable
    public ActivityKey getActivityKey() {
        return ItemRepository.getCurrentKey();
    }

    @Override
    public boolean openMainActivity(Activity activity, Intent intent) {
        // Capacity 2 is enough for the single entry this map ever holds.
        Map<String, Object> params = new HashMap<>(2);
        params.put("activity", "com.blm.main");
        return startActivityByName(mAppContext, activity, intent, params);
    }
}
