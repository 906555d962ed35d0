package com.autonavi.jni.ajx3.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AJX engine's native log manager: lines for the script's log (no script runs
 * here) are kept by log name and written to android.util.Log.
 */
public class LogManager {
    public static final List<String[]> jsLogs = new ArrayList<>();

    public static synchronized void jsPrintLog(int level, String message, String logName) {
        jsLogs.add(new String[]{logName, message});
        Log.println(level <= 0 ? Log.INFO : Log.WARN, logName, message);
    }
}
