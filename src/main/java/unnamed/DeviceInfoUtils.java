/*
 * Reads device state as plain values: the active network as a JSON object with type and connected
 * keys, and the wall-clock time in milliseconds.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoUtils {

    /**
     * The active network: its type name ("NONE" without one) and whether it is connected.
     */
    public static JSONObject getNetworkInfo(Context context) {
        JSONObject info = new JSONObject();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a null active network both end up as type NONE with
        // connected false.
        NetworkInfo active = manager == null ? null : manager.getActiveNetworkInfo();
        try {
            info.put("type", active == null ? "NONE" : active.getTypeName());
            info.put("connected", active != null && active.isConnected());
        } catch (JSONException e) {
            ErrorLogger.logError(e);
        }
        return info;
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
