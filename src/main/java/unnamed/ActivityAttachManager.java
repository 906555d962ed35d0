package unnamed;

import android.app.Activity;

import com.valdevia.global.AMapAppGlobal;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The Activities attached now, in the order they came (held weakly): the last one is the app's
 * top Activity (AMapAppGlobal); when it detaches, the one attached before it is the top again.
 */
public class ActivityAttachManager {
    public static final ActivityAttachManager INSTANCE = new ActivityAttachManager();
    public final List<WeakReference<Activity>> attached = new ArrayList<>();

    public static ActivityAttachManager getInstance() {
        return INSTANCE;
    }

    public synchronized void attach(Activity activity) {
        remove(activity);
        attached.add(new WeakReference<>(activity));
        AMapAppGlobal.setActivity(activity);
    }

    public synchronized void detach(Activity activity) {
        remove(activity);
        if (AMapAppGlobal.getTopActivity() == activity) {
            AMapAppGlobal.setActivity(attached.isEmpty() ? null : attached.get(attached.size() - 1).get());
        }
    }

    /**
     * Drops the Activity and any that are gone.
     */
    public void remove(Activity activity) {
        for (int i = attached.size() - 1; i >= 0; i--) {
            Activity held = attached.get(i).get();
            if (held == null || held == activity) {
                attached.remove(i);
            }
        }
    }
}
