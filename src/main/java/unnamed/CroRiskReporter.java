/*
 * Sends risk data to the server at baseUrl. Data, events and logs are wrapped as JSON descriptions
 * {url, method, body} and passed to the NativeBridge from ServiceLocator. The bridge's status code
 * and body then reach the ResponseCallback. Files bypass the bridge: they go straight through an
 * OkHttpClient as a multipart form post, and the request body reports progress to the
 * DownloadCallback as it is written.
 */
package unnamed;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * The app's RiskProvider: posts to the risk server named by the app config's hosts "risk"
 * (base URL): signed data to /risk/data, events to /risk/event, logs to /risk/log (JSON, through
 * the app's NativeBridge) and files to /risk/upload (multipart, with progress).
 */
public class CroRiskReporter implements RiskProvider {
    private final String baseUrl;
    /**
     * One client per reporter instance, used only by uploadFile.
     */
    private final OkHttpClient client = new OkHttpClient();

    public CroRiskReporter(String baseUrl) {
        // A null base URL becomes an empty string, so the concatenated URLs never start with
        // "null".
        this.baseUrl = baseUrl == null ? "" : baseUrl;
    }

    /**
     * If building the JSON or calling the bridge throws, the error is logged and the callback
     * still hears back, with status 0 and an empty body.
     */
    private void post(String path, JSONObject body, final ResponseCallback callback) {
        try {
            JSONObject request = new JSONObject().put("url", baseUrl + path).put("method", "post").put("body", body);
            ServiceLocator.get(NativeBridge.class).request(request.toString(), response -> {
                if (callback != null) {
                    callback.onResponse(response.statusCode, response.body);
                }
            });
        } catch (Exception e) {
            ErrorLogger.logError(e);
            if (callback != null) {
                callback.onResponse(0, "");
            }
        }
    }

    @Override
    public void postData(String data, String sign, ResponseCallback callback) {
        try {
            // JSONObject.put can throw while the body is being built; that error is only logged
            // here, and the callback is not called.
            post("/risk/data", new JSONObject().put("data", data).put("sign", sign), callback);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    @Override
    public void report(EventRecord record, ResponseCallback callback) {
        try {
            post("/risk/event", record.toJson(), callback);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    @Override
    public void reportLog(String uin, String extra, String logType, long logTime, ResponseCallback callback) {
        try {
            post("/risk/log", new JSONObject().put("uin", uin).put("extra", extra).put("logType", logType).put("logTime", logTime), callback);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    @Override
    public void uploadFile(String type, final File file, final DownloadCallback callback) {
        // The file length is read once. It serves both as the declared content length and as the
        // progress total.
        final long total = file.length();
        RequestBody content = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.get("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return total;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try (Source source = Okio.source(file)) {
                    long done = 0;
                    // Reads up to 8192 bytes at a time into the sink's buffer and flushes each
                    // chunk, so onProgress counts bytes handed to the sink. For example, a
                    // 20000-byte file reports 8192, 16384 and then 20000.
                    for (long n; (n = source.read(sink.getBuffer(), 8192)) != -1; ) {
                        sink.flush();
                        done += n;
                        callback.onProgress(done, total);
                    }
                }
            }
        };
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed URL, for
            // instance when the base URL is empty. That case is reported as ERROR_BAD_REQUEST with
            // code 0, and nothing is sent.
            request = new Request.Builder().url(baseUrl + "/risk/upload")
                    .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("type", type)
                            .addFormDataPart("file", file.getName(), content).build()).build();
        } catch (RuntimeException e) {
            callback.onFailure(NativeBridgeImpl.ERROR_BAD_REQUEST, 0);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure has no HTTP status, so ERROR_IO is reported with code 0.
                callback.onFailure(NativeBridgeImpl.ERROR_IO, 0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    // Content length and headers reach the callback before the status is checked,
                    // so error responses deliver them too. A non-2xx status then ends with
                    // ERROR_HTTP and that code, while a success reads the whole body as a string.
                    callback.onResponse(body.contentLength(), response.headers().toMultimap(), response.code());
                    if (!response.isSuccessful()) {
                        callback.onFailure(NativeBridgeImpl.ERROR_HTTP, response.code());
                        return;
                    }
                    callback.onSuccess(new DownloadResponse(response.code(), body.string(), response.headers().toMultimap()));
                } catch (IOException e) {
                    // An IOException while reading the body is reported as ERROR_IO together with
                    // the status that was received.
                    callback.onFailure(NativeBridgeImpl.ERROR_IO, response.code());
                }
            }
        });
    }
}
