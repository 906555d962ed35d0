package unnamed;

import android.content.Context;
import android.os.Build;

import java.security.MessageDigest;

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
        try {
            String text = ts + "@" + data + "@" + KeyUtil.getKey(context);
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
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
