/*
 * Implements Tinker's logging hooks, gating each level on the static logLevel threshold and
 * formatting the message with its arguments when any are given.
 */
package unnamed;

import android.util.Log;

import com.tencent.tinker.lib.util.TinkerLog;

public class TinkerLogAdapter implements TinkerLog.TinkerLogImp {


    /**
     * Levels run v 0, d 1, i 2, w 3, e 4, and a call proceeds when logLevel is at most its level;
     * with logLevel 2, i, w and e format while v and d do not.
     */
    public static int logLevel = 0;

    @Override
    public void v(String tag, String msg, Object... args) {
        if(logLevel <= 0){
            if (null != args) {
                String.format(msg, args);
            }
        }

    }

    @Override
    public void d(String tag, String msg, Object... args) {
        if(logLevel <= 1){
            if (null != args) {
                String.format(msg, args);
            }
        }
    }

    @Override
    public void i(String tag, String msg, Object... args) {
        if(logLevel <= 2){
            if (null != args) {
                String.format(msg, args);
            }
        }

    }

    @Override
    public void w(String tag, String msg, Object... args) {
        if(logLevel <= 3){
            if (null != args) {
                String.format(msg, args);
            }
        }
    }

    @Override
    public void e(String tag, String msg, Object... args) {
        if(logLevel <= 4){
            if (null != args) {
                String.format(msg, args);
            }
        }
    }

    @Override
    public void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        // Formatting needs both a format and arguments; a null format then becomes an empty string
        // so the stack trace can still be appended after two spaces.
        if (null != args && null != format) {
            format = String.format(format, args);
        }
        if (format == null) {
            format = "";
        }

        format += "  " + Log.getStackTraceString(tr);

    }
}
