package unnamed;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Provides methods to report exceptions and crashes. A report goes to the app's LogService as the
 * error event "crash_report", with the SDK whose code threw it when one of the SDKs set with
 * setEnabledFor has a package in the stack trace; an SDK switched off has no reports.
 */
public class CrashReporter {
    public static final String EVENT = "crash_report";
    /** An exception reported by the app or an SDK. */
    public static final int STAGE_REPORTED = 1;
    /** An exception nothing caught. */
    public static final int STAGE_UNCAUGHT = 2;

    /**
     * While instance is null, report does nothing.
     */
    public static CrashReporter instance;

    /**
     * Reporting starts enabled by default.
     */
    public boolean enabled = true;

    public Thread.UncaughtExceptionHandler defaultHandler;

    public final List<SdkPackageConfig> sdkConfigs = new CopyOnWriteArrayList<>();

    public void setEnabledFor(SdkPackageConfig sdkPackageConfig, boolean enabled) {
        sdkPackageConfig.setEnabled(enabled);
        if (!sdkConfigs.contains(sdkPackageConfig)) {
            sdkConfigs.add(sdkPackageConfig);
        }
    }

    public static void report(Throwable throwable, String source, String message) {
        if (instance != null) {
            // Error stage is always 1 on this path, and source is passed as the error type.
            instance.reportInternal(throwable, 1, source, message);
        }
    }

    /**
     * Makes this the reporter of report() and of uncaught exceptions, which then go on to the
     * handler that was there before.
     */
    public void install() {
        instance = this;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                reportInternal(throwable, STAGE_UNCAUGHT, "crash", thread.getName());
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, throwable);
                }
            }
        });
    }

    /**
     * An exception an SDK logged itself, without a throwable.
     */
    public void logException(SdkPackageConfig sdkPackageConfig, String source, String message) {
        if (enabled && sdkPackageConfig.isEnabled()) {
            send(sdkPackageConfig, null, STAGE_REPORTED, source, message);
        }
    }

    public void reportInternal(Throwable throwable, int errorStage, String errorType, String message) {
        if (!enabled) {
            return;
        }
        SdkPackageConfig sdk = findSdk(throwable);
        if (sdk == null || sdk.isEnabled()) {
            send(sdk, throwable, errorStage, errorType, message);
        }
    }

    /**
     * The SDK with a package that the first matching stack frame's class is in.
     */
    public SdkPackageConfig findSdk(Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            for (StackTraceElement frame : t.getStackTrace()) {
                for (SdkPackageConfig sdk : sdkConfigs) {
                    String[] packages = sdk.getSdkPackages();
                    for (String pkg : packages) {
                        if (!pkg.isEmpty() && frame.getClassName().startsWith(pkg + ".")) {
                            return sdk;
                        }
                    }
                }
            }
        }
        return null;
    }

    public void send(SdkPackageConfig sdk, Throwable throwable, int errorStage, String errorType, String message) {
        Map<String, String> data = new HashMap<>();
        data.put("stage", String.valueOf(errorStage));
        data.put("type", errorType);
        data.put("message", message);
        data.put("time", String.valueOf(System.currentTimeMillis()));
        if (sdk != null) {
            data.put("sdk", sdk.getName());
            data.put("appKey", sdk.getAppKey());
        }
        if (throwable != null) {
            data.put("stack", Log.getStackTraceString(throwable));
        }
        ServiceLocator.get(LogService.class).e(EVENT, data);
    }
}
