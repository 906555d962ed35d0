/*
 * Maps a bind type to a splash layer manager for the activity; every type other than 0 yields
 * null.
 */
package unnamed;

import android.app.Activity;

import com.valdevia.component.manager.layer.SplashLayerManager;

public class LayerManagerFactory {
    public static SplashLayer createLayerManager(Activity activity, int bindType) {
        // type 0 对应 开机欢迎语
        if (bindType == 0) {
            return new SplashLayerManager(activity);
        }
        return null;
    }
}
