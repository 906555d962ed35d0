package unnamed;

/**
 * Watches the device environment once it may (after the privacy agreement): each time the app
 * comes to the foreground it runs the device check (AppEnvInfo.reportDialCapability, which
 * records it once per process).
 */
public class EnvMonitor {
    public static AppEnvironment environment;
    public static boolean foreground;

    public static synchronized void init(AppEnvironment env) {
        environment = env;
        if (foreground) {
            check();
        }
    }

    public static synchronized void onForeground() {
        foreground = true;
        if (environment != null) {
            check();
        }
    }

    public static synchronized void onBackground() {
        foreground = false;
    }

    public static void check() {
        AppEnvInfo.reportDialCapability(environment.getApplication());
    }
}
