/*
 * Starts a CrashHandler with a Context, a unit string, a crash folder and an error callback.
 * install calls it with the key as the unit and null for the folder and callback. The nested
 * interfaces describe file access, handling of found dump files, and error reporting.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public abstract class NativeCrashHelper {

    public static void startCrashHandler(Context context, String unit, String crashFolder, ErrorCallback errorCallback) {
        new CrashHandler().start(context, unit, crashFolder, errorCallback);
    }

    public static void install(Context context, String key) {
        NativeCrashHelper.startCrashHandler(context, key, null, null);
    }

    public interface FileStore {
        String fileExists(String file);

        String[] listFiles();

        String readFile(String file);

        void delete(String file);

        void writeFile(String data);
    }

    public interface DumpHandler {
        void onDumpFound(Context context, String[] files, String crashFolder, File targetDirectory, CrashHandler crashHandler);
    }

    public interface ErrorCallback {
        void onError(Throwable error);
    }
}
