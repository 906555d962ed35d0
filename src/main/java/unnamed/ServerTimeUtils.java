/*
 * Returns the server time from the AjxBridge service found through ServiceLocator, passing false.
 */
package unnamed;

public class ServerTimeUtils {
    public static long getServerTime() {
        AjxBridge ajxBridge = ServiceLocator.getService(AjxBridge.class);
        return ajxBridge.getServerTime(false);
    }
}
