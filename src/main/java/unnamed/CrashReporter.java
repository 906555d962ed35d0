package unnamed;

/**
 * Provides methods to report exceptions and crashes.
 */
public class CrashReporter {

    /**
     * While instance is null, report does nothing.
     */
    public static CrashReporter instance;

    /**
     * Reporting starts enabled by default.
     */
    public boolean enabled = true;

    public Thread.UncaughtExceptionHandler defaultHandler;

    public void setEnabledFor(SdkPackageConfig sdkPackageConfig, boolean enabled) {
        throw null;
    }

    public static void report(Throwable throwable, String source, String message) {
        if (instance != null) {
            // Error stage is always 1 on this path, and source is passed as the error type.
            instance.reportInternal(throwable, 1, source, message);
        }
    }

    public void install() {
        throw null;
    }

    public void logException(SdkPackageConfig sdkPackageConfig, String source, String message) {
        throw null;
    }

    public void reportInternal(Throwable throwable, int errorStage, String errorType, String message) {
        throw null;
    }
}
