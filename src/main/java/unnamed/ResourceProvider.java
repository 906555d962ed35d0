/*
 * Returns the resources of the application held by AMapAppGlobal, fetched anew each call.
 */
package unnamed;

import android.content.res.Resources;

import com.valdevia.global.AMapAppGlobal;

/**
 * The app's resources.
 */
public class ResourceProvider {
    public static Resources getResources() {
        return AMapAppGlobal.getApplication().getResources();
    }
}
