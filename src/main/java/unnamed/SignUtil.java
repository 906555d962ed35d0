package unnamed;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

/**
 * Signing of the WebSocket connect URL and the XINFO the client uploads first.
 */
public class SignUtil {
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** MD5 (hex) of the timestamp, the query text and the API key, joined by '@'. */
    public static String sign(Context context, String ts, String data) {
        return Md5Utils.md5(ts + "@" + data + "@" + KeyUtil.getKey(context));
    }

    /** The device facts the server keeps for the connection, as JSON. */
    public static String getXInfo(Context context) throws Exception {
        JSONObject xinfo = new JSONObject();
        xinfo.put("platform", "android");
        xinfo.put("system", Build.VERSION.RELEASE);
        xinfo.put("model", Build.MODEL);
        xinfo.put("manufacturer", Build.MANUFACTURER);
        xinfo.put("package", context.getPackageName());
        xinfo.put("deviceid", DeviceUtil.getFallbackDeviceId(context));
        return xinfo.toString();
    }
}
