/*
 * Reads the app's version name from the package manager for the running application's own package.
 */
package unnamed;

import android.app.Application;
import android.content.pm.PackageManager;

import com.valdevia.global.AMapAppGlobal;

public class VersionUtils {

    /**
     * The app's version name; "" when the package declares none.
     */
    public static String getVersionName() {
        Application application = AMapAppGlobal.getApplication();
        try {
            String name = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that can't be found is logged and answered with "", the same as a package
            // with no version name.
            ErrorLogger.logError(e);
            return "";
        }
    }
}
