/*
 * Posts each route as a JSON body with 10-second connect and read timeouts. Uploads run on one
 * background thread, one at a time in call order, and the outcome is posted to the main looper
 * whether or not the request worked.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Uploads a navigation route to the app's server (AppEnvInfo.getServerHost): the route JSON is
 * posted to HOST/BIZ/TYPE off the main thread; the listener gets, on the main thread, the HTTP
 * code (-1 when the server can't be reached), the response body and the address.
 */
public class RouteUploader {
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void upload(String biz, String type, JSONObject route, RouteResultListener listener) {
        final String address = AppEnvInfo.getServerHost() + "/" + biz + "/" + type;
        // The route is turned into UTF-8 bytes on the caller's thread, so changes made to the
        // JSONObject after upload returns don't reach the request.
        final byte[] body = route.toString().getBytes(StandardCharsets.UTF_8);
        EXECUTOR.execute(() -> {
            // Stays -1 when the call fails before a response code arrives; a failure while reading
            // the body keeps the code already read and leaves the body empty.
            int code = -1;
            String response = "";
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                code = connection.getResponseCode();
                // Codes of 400 and above are read from the error stream, which can be null, hence
                // the null check below; try-with-resources accepts a null resource and skips
                // closing it.
                try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    if (in != null) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        // Reads until read returns -1, appending only the bytes each read filled.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            bytes.write(buffer, 0, n);
                        }
                        response = bytes.toString("UTF-8");
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            final int resultCode = code;
            final String resultBody = response;
            // The listener runs on the main thread after every attempt, an exception included,
            // with the values captured just above.
            MAIN.post(() -> listener.onResult(resultCode, resultBody, address));
        });
    }
}
