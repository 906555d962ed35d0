package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import com.valdevia.global.AMapAppGlobal;
import com.valdevia.router.interfaces.annotation.RouterService;

/**
 * The app's SettingsProvider, from the system: background locating needs the background
 * location permission (from Android 10; before it, the location permission), dark mode is the
 * system's night mode.
 */
@RouterService(interfaces = {SettingsProvider.class}, singleton = true)
public class SystemSettingsProvider implements SettingsProvider {
    @Override
    public boolean isLocateInBackground() {
        Context context = AMapAppGlobal.getApplication();
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? Manifest.permission.ACCESS_BACKGROUND_LOCATION : Manifest.permission.ACCESS_FINE_LOCATION;
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean isDarkMode() {
        int night = AMapAppGlobal.getApplication().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }
}
