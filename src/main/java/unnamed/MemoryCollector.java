/*
 * Reads memory figures from three sources: a process's memory from Debug or ActivityManager, the
 * heap from Runtime, and the whole system's memory from ActivityManager. AppMemory wraps one
 * Debug.MemoryInfo and answers PSS fields and named summary stats from it. JvmMemory holds the
 * three Runtime heap figures taken together at one moment, so they are consistent with each other.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Process;

/**
 * Memory samples: this process's memory (KB), the JVM heap (bytes) and the system's memory.
 */
public class MemoryCollector {

    /**
     * highAccuracy counts the process's pages now (Debug.getMemoryInfo, slow); else the system's
     * sample of it (ActivityManager, refreshed only every few minutes).
     */
    public static AppMemory collectMemoryInfo(Context context, boolean highAccuracy) {
        Debug.MemoryInfo info;
        if (highAccuracy) {
            info = new Debug.MemoryInfo();
            Debug.getMemoryInfo(info);
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asking about a single pid returns a one-element array, so element 0 is this process.
            info = am.getProcessMemoryInfo(new int[]{Process.myPid()})[0];
        }
        return new AppMemory(info);
    }

    public static JvmMemory getJvmMemory() {
        Runtime runtime = Runtime.getRuntime();
        // freeMemory counts free space inside totalMemory, the heap allocated so far, while
        // maxMemory is the limit it may grow to; with total 64 MB and free 16 MB, 48 MB is in use.
        return new JvmMemory(runtime.maxMemory(), runtime.totalMemory(), runtime.freeMemory());
    }

    /**
     * Null when the system does not answer.
     */
    public static ActivityManager.MemoryInfo getSystemMemoryInfo(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            return info;
        } catch (RuntimeException e) {
            ErrorLogger.logError(e);
            return null;
        }
    }

    /**
     * A process's proportional set sizes (KB), with the summary's graphics, code and stack.
     */
    public static class AppMemory {
        public final Debug.MemoryInfo info;

        public AppMemory(Debug.MemoryInfo info) {
            this.info = info;
        }

        public int getTotalPss() {
            return info.getTotalPss();
        }

        public int getDalvikPss() {
            return info.dalvikPss;
        }

        public int getNativePss() {
            return info.nativePss;
        }

        public int getOtherPss() {
            return info.otherPss;
        }

        public int getGraphics() {
            return stat("summary.graphics");
        }

        public int getCode() {
            return stat("summary.code");
        }

        public int getStack() {
            return stat("summary.stack");
        }

        /**
         * Unknown stat names give null and map to 0. A present value is parsed as a decimal
         * integer, so a non-numeric value throws NumberFormatException.
         */
        public int stat(String name) {
            String value = info.getMemoryStat(name);
            return value == null ? 0 : Integer.parseInt(value);
        }
    }

    /**
     * An immutable snapshot whose values, in bytes, come straight from the constructor.
     */
    public static class JvmMemory {
        public final long maxMemory;
        public final long totalMemory;
        public final long freeMemory;

        public JvmMemory(long maxMemory, long totalMemory, long freeMemory) {
            this.maxMemory = maxMemory;
            this.totalMemory = totalMemory;
            this.freeMemory = freeMemory;
        }

        public long getMaxMemory() {
            return maxMemory;
        }

        public long getTotalMemory() {
            return totalMemory;
        }

        public long getFreeMemory() {
            return freeMemory;
        }
    }
}
