/*
 * Router service that returns an app-specific external storage directory named by the sdRoot
 * config value. It can add an optional module subdirectory and creates the directory when it is
 * missing.
 */
package unnamed;

import android.text.TextUtils;

import com.valdevia.router.interfaces.annotation.RouterService;

import java.io.File;

@RouterService(interfaces = {StorageDirService.class, ComponentListener.class}, singleton = true, priority = 400)
public class SdCardDirProvider extends BaseRouterService implements StorageDirService {
    @Override
    public File getDir(String module) {
        String attribute = mAppContext.getConfig().getString("sdRoot");
        File sdRoot = mAppContext.getApplication().getExternalFilesDir(attribute);
        // An empty or null module returns the root directory itself.
        if (!TextUtils.isEmpty(module)) {
            sdRoot = new File(sdRoot, module);
        }
        // getExternalFilesDir may return null. With an empty module that null is returned as is,
        // and nothing is created.
        if (sdRoot != null && !sdRoot.exists()) {
            sdRoot.mkdirs();
        }
        return sdRoot;
    }
}
