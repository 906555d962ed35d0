/*
 * Each JSON request text is parsed into an OkHttp Request and enqueued on one shared client.
 * request reports every failure (parse, transport or body read) as a response with status 0, an
 * empty body and no headers. addListener reports failures through onFailure with an ERROR_ code
 * plus the HTTP status where one is known. A download streams its body into the target file
 * through save, reporting progress per chunk.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.valdevia.global.AMapAppGlobal;
import com.valdevia.router.interfaces.annotation.RouterService;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's NativeBridge, on NetworkUtils for the network type and OkHttp for requests and
 * downloads. Callbacks come on OkHttp's threads. A request's "aosSign" (the keys the network
 * layer signs) is not signed here.
 */
@RouterService(interfaces = {NativeBridge.class}, singleton = true)
public class NativeBridgeImpl implements NativeBridge {
    // These codes are the first argument of DownloadCallback.onFailure: 1 means offline before
    // sending, 2 an unparsable request, 3 a non-2xx status, and 4 a transport or file-writing
    // failure.
    public static final int ERROR_NO_NETWORK = 1;
    public static final int ERROR_BAD_REQUEST = 2;
    public static final int ERROR_HTTP = 3;
    public static final int ERROR_IO = 4;
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    // One client serves every call, so connections and threads are pooled across requests.
    public final OkHttpClient client = new OkHttpClient();

    /**
     * NetworkType's order: 0 none, 1 unknown, 2 2G, 3 3G, 4 4G, 5 Wi-Fi.
     */
    @Override
    public int getNetworkType() {
        // The state is refreshed first, so the ordinal reflects the network now rather than the
        // last cached type.
        NetworkUtils.updateNetworkState(AMapAppGlobal.getApplication());
        return NetworkUtils.currentType.ordinal();
    }

    @Override
    public void request(String jsonRequest, final ResourceReadyCallback callback) {
        Request request;
        try {
            JSONObject json = new JSONObject(jsonRequest);
            // A missing "url" or a URL OkHttp rejects throws here and ends in the status-0
            // response below.
            Request.Builder builder = new Request.Builder().url(json.getString("url"));
            JSONObject headers = json.optJSONObject("headers");
            if (headers != null) {
                for (Iterator<String> keys = headers.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    builder.header(key, headers.getString(key));
                }
            }
            // Any method other than "post", including a missing one, leaves the builder's default
            // GET.
            if ("post".equalsIgnoreCase(json.optString("method"))) {
                Object body = json.opt("body");
                // A missing body is posted as "{}"; otherwise the body's toString is sent, so
                // {"a":1} goes out as that JSON text.
                builder.post(RequestBody.create(body == null ? "{}" : body.toString(), JSON));
            }
            request = builder.build();
        } catch (Exception e) {
            ErrorLogger.logError(e);
            // A parse failure calls back synchronously on the caller's thread, before any network
            // work starts.
            callback.onResourceReady(new DownloadResponse(0, "", Collections.emptyMap()));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callback.onResourceReady(new DownloadResponse(0, "", Collections.emptyMap()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    // Non-2xx responses are still delivered with their code and body text.
                    // string() reads the whole body into memory, and the try block closes it.
                    callback.onResourceReady(new DownloadResponse(response.code(), body.string(), response.headers().toMultimap()));
                } catch (IOException e) {
                    ErrorLogger.logError(e);
                    callback.onResourceReady(new DownloadResponse(0, "", Collections.emptyMap()));
                }
            }
        });
    }

    @Override
    public void addListener(String jsonRequest, final DownloadCallback callback) {
        final File target;
        Request request;
        try {
            JSONObject json = new JSONObject(jsonRequest);
            // Both "file_path" and "url" are required; if either is missing, the catch reports
            // ERROR_BAD_REQUEST.
            target = new File(json.getString("file_path"));
            request = new Request.Builder().url(json.getString("url")).build();
            // The network check comes after parsing, so a malformed request reports code 2 even
            // when offline.
            if (json.optBoolean("needCheckNetworkType") && getNetworkType() == 0) {
                callback.onFailure(ERROR_NO_NETWORK, 0);
                return;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
            callback.onFailure(ERROR_BAD_REQUEST, 0);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callback.onFailure(ERROR_IO, 0);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try (ResponseBody body = response.body()) {
                    // contentLength is -1 when the server gives no length, and that -1 is passed
                    // on as total to onResponse and onProgress.
                    long total = body.contentLength();
                    // The callback sees the status and headers before the success check, so it
                    // gets them even for an HTTP error.
                    callback.onResponse(total, response.headers().toMultimap(), response.code());
                    if (!response.isSuccessful()) {
                        callback.onFailure(ERROR_HTTP, response.code());
                        return;
                    }
                    // The file is fully written before onSuccess, whose response carries the
                    // file's absolute path in place of body text.
                    save(body.byteStream(), target, total, callback);
                    callback.onSuccess(new DownloadResponse(response.code(), target.getAbsolutePath(), response.headers().toMultimap()));
                } catch (IOException e) {
                    ErrorLogger.logError(e);
                    // Removes the partly written file, so a failed download leaves no truncated
                    // file; earlier onProgress calls may already have happened.
                    target.delete();
                    callback.onFailure(ERROR_IO, response.code());
                }
            }
        });
    }

    public static void save(InputStream in, File target, long total, DownloadCallback callback) throws IOException {
        File parent = target.getParentFile();
        // Missing parent directories are created. If the parent path exists as a plain file,
        // mkdirs fails and the download fails with an IOException.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                // Progress is cumulative; a 20000-byte body read in full 8 KB chunks reports 8192,
                // 16384 and then 20000.
                callback.onProgress(done, total);
            }
        }
    }
}
