package unnamed;

/**
 * Log lines of the SDK helpers. Once a Logger is set, lines go through Logger (its level and
 * printer); before that they go to Log3.
 */
public class DebugLog {
    public static Logger logger;

    public static void setLogger(Logger logger) {
        DebugLog.logger = logger;
    }

    public static void i(String tag, String msg) {
        if (logger != null) {
            Logger.info(tag, msg);
        } else {
            Log3.info(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (logger != null) {
            Logger.error(tag, msg);
        } else {
            Log3.error(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        if (logger != null) {
            Logger.debug(tag, msg);
        } else {
            Log3.debug(tag, msg);
        }
    }

    /**
     * The app config's debug flag; false before the app environment exists.
     */
    public static boolean isDebug() {
        AppProvider provider = ServiceLocator.get(AppProvider.class);
        AppEnvironment env = provider == null ? null : provider.getContext();
        return env != null && env.getConfig().isDebug();
    }
}
