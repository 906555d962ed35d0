/*
 * Sends each message to two logs: the native log with a "[dev_tools] " prefix, and the script log
 * under "devtool".
 */
package unnamed;

import com.autonavi.jni.ajx3.log.LogManager;
import com.autonavi.minimap.ajx3.util.LogHelper;

public class DevToolsLog {
    public static void log(String msg) {
        LogHelper.jniLogForce("[dev_tools] " + msg);
        LogManager.jsPrintLog(0, msg, "devtool");
    }
}
