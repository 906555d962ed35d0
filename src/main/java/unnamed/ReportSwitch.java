package unnamed;

import com.valdevia.global.AMapAppGlobal;

/**
 * Whether hot-update results are also reported to the analytics service: the app config's
 * "ajxReport" ("true"), off without it.
 */
public class ReportSwitch {
    public static boolean isEnabled() {
        AppProvider provider = ServiceLocator.get(AppProvider.class);
        AppEnvironment env = provider == null || AMapAppGlobal.getApplication() == null ? null : provider.getEnvironment();
        return env != null && Boolean.parseBoolean(env.getConfig().getValue("ajxReport", "false"));
    }
}
