package unnamed;

/**
 * Log lines of the SDK helpers. Once a printer is set (the Sophon SDK sets its Logger), lines go
 * to it; before that they go to Log3.
 */
public class DebugLog {
    public static Printer printer;

    public interface Printer {
        void i(String tag, String msg);

        void e(String tag, String msg);
    }

    public static void setLogger(Printer printer) {
        DebugLog.printer = printer;
    }

    public static void i(String tag, String msg) {
        if (printer != null) {
            printer.i(tag, msg);
        } else {
            Log3.info(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (printer != null) {
            printer.e(tag, msg);
        } else {
            Log3.error(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        if (printer != null) {
            printer.i(tag, msg);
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
