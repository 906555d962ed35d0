/*
 * Checks what runs at process start: the crash handler installed as the default uncaught exception
 * handler, the WebView data directory initializer for a secondary process, and CrashReporter with
 * its per-SDK switches. The tests swap the handler's previous link, or the default handler itself,
 * for lists that collect what is passed on. They put back the earlier handler in finally, because
 * these handlers are process-wide and would otherwise leak into later tests. Reports are read back
 * from Robolectric's ShadowLog under the log service's tag and filtered by CrashReporter.EVENT.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.WebViewFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * What the app's start sets going in every process (crash capture, the startup tasks), and the
 * crash reporter.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void aCrashIsWrittenToTheCrashFolderAndHandedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's start has already made a CrashHandler the default handler, which is what lets
        // this cast succeed.
        CrashHandler handler = (CrashHandler) Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler before = handler.previous;
        List<Throwable> handedOn = new ArrayList<>();
        // previous is the next handler in the chain; pointing it at a list shows the crash is
        // passed on after being written.
        handler.previous = (thread, e) -> handedOn.add(e);
        try {
            IllegalStateException crash = new IllegalStateException("boom");
            handler.uncaughtException(Thread.currentThread(), crash);

            // Exactly one file appears in filesDir/crash; its name is the package name followed by
            // an underscore, and it holds the exception's type and message.
            File[] files = new File(app.getFilesDir(), "crash").listFiles();
            assertEquals(1, files.length);
            assertTrue(files[0].getName().startsWith(app.getPackageName() + "_"));
            String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
            assertTrue(text.contains("IllegalStateException: boom"));
            assertEquals(List.of(crash), handedOn);
        } finally {
            handler.previous = before;
        }
    }

    @Test
    public void aSecondaryProcessGetsItsOwnWebViewDirectoryAndAHeldLockIsReplaced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A name with a colon suffix marks a secondary process, here package:push.
        String process = app.getPackageName() + ":push";
        // The WebView lock file of that process's suffixed data directory; it is created with
        // content beforehand and locked below.
        File lockFile = new File(app.getDataDir(), "app_webview_" + process + "/webview_data.lock");
        lockFile.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(lockFile)) {
            writer.write("held");
        }
        ShadowApplication.setProcessName(process);
        // Holds a file lock while the initializer runs, so the initializer meets a lock that is
        // already taken.
        try (FileChannel channel = new RandomAccessFile(lockFile, "rw").getChannel();
             FileLock held = channel.lock()) {
            StartupRunner.start(app, new WebViewDataDirInitializer());

            // The data directory suffix is the full process name, and the held lock file ends up
            // present but empty.
            assertEquals(process, ReflectionHelpers.callStaticMethod(WebViewFactory.class, "getDataDirectorySuffix"));
            assertTrue(lockFile.exists());
            assertEquals(0, lockFile.length());
        } finally {
            ShadowApplication.setProcessName(app.getPackageName());
        }
    }

    @Test
    public void reportedAndUncaughtExceptionsAreReportedUnlessTheirSdkIsSwitchedOff() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // The default handler is replaced before install so that the reporter chains to this list;
        // the earlier one is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        CrashReporter reporter = new CrashReporter();
        try {
            reporter.install();
            // An SDK config covering the com.example.pay package, built with an empty third
            // argument.
            SdkPackageConfig pay = new SdkPackageConfig.Builder("Pay", "pay", "")
                    .setSdkPackages(new String[]{"com.example.pay"}).build();
            reporter.setEnabledFor(pay, false);
            Exception inPay = new Exception("declined");
            // A single stack frame in com.example.pay makes the reporter attribute the exception
            // to the pay SDK.
            inPay.setStackTrace(new StackTraceElement[]{new StackTraceElement("com.example.pay.Client", "pay", "Client.java", 1)});

            // With pay switched off the report is dropped, so no log line carries the event.
            CrashReporter.report(inPay, "net", "switched off");
            assertEquals(0, reports().size());

            reporter.setEnabledFor(pay, true);
            CrashReporter.report(inPay, "net", "switched on");
            // The uncaught Error passes through the reporter: it is logged with stage 2 and no sdk
            // field, since no frame lies in com.example.pay, and it is handed on to the list once.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new Error("fatal"));

            List<String> reports = reports();
            assertEquals(2, reports.size());
            assertTrue(reports.get(0).contains("\"sdk\":\"pay\"") && reports.get(0).contains("switched on"));
            assertTrue(reports.get(1).contains("\"stage\":\"2\"") && !reports.get(1).contains("\"sdk\""));
            assertEquals(1, handedOn.size());
            // install makes this reporter the static instance; finally clears it again.
            assertSame(reporter, CrashReporter.instance);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            CrashReporter.instance = null;
        }
    }

    @Test
    public void configsReadFromTheTableAreEqual() throws Exception {
        SdkPackageConfig built = new SdkPackageConfig.Builder("Pay", "pay", "")
                .setSdkPackages(new String[]{"com.example.pay"}).build();
        List<SdkPackageConfig> rows = new ArrayList<>();
        // Builds two configs through the encoded fields alone, as rows read from a table would be;
        // they must be equal and hash alike.
        for (int i = 0; i < 2; i++) {
            SdkPackageConfig row = new SdkPackageConfig();
            row.titleEncoded = built.titleEncoded;
            row.appKeyEncoded = built.appKeyEncoded;
            row.sdkPackagesEncoded = built.sdkPackagesEncoded;
            rows.add(row);
        }
        assertEquals(rows.get(0), rows.get(1));
        assertEquals(rows.get(0).hashCode(), rows.get(1).hashCode());
        CrashReporter reporter = new CrashReporter();
        reporter.setEnabledFor(rows.get(0), true);
        reporter.setEnabledFor(rows.get(1), true);
        // sdkConfigs keeps one entry for equal configs, so enabling the second row adds nothing.
        assertEquals(1, reporter.sdkConfigs.size());
    }

    /**
     * Collects, in logged order, the messages under the log service's tag that start with
     * CrashReporter.EVENT.
     */
    public static List<String> reports() {
        List<String> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogServiceImpl.TAG)) {
            if (item.msg.startsWith(CrashReporter.EVENT)) {
                reports.add(item.msg);
            }
        }
        return reports;
    }
}
