/*
 * makeRequest turns a BaseParams into one okhttp Request and sends it, retrying after each
 * IOException up to retryCount more times. Each answer is read whole into a Result before the
 * connection closes, and its Set-Cookie headers go to CookieStore first. Status codes are not
 * checked; a 404 or 500 comes back as a normal Result.
 */
package unnamed;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends a gateway request over okhttp and reads the whole answer: the IPv6 URL for an
 * undegraded attempt of an HttpRequest, otherwise its URL; params in the query; a binary body,
 * a multipart form with files, or none. I/O failures become RequestException (21 when
 * interrupted or timed out).
 */
public class HttpConnector {
    /**
     * One connection pool for every request; each request sets its own timeouts on it.
     */
    static final OkHttpClient CLIENT = new OkHttpClient();

    public static final int ERROR_INTERRUPTED_IO = 21;
    public static final int ERROR_IO = 2;

    /**
     * Steps run in order: pick the URL, pick the timeout, build the body, add the query params and
     * headers, then send.
     */
    public HttpResponse makeRequest(BaseParams request) throws RequestException {
        String url = request.getURL();
        int timeout = request.timeout;
        RequestBody body = null;
        if (request instanceof HttpRequest) {
            HttpRequest http = (HttpRequest) request;
            // The IPv6 URL is used only for undegraded attempts, and only when it is set.
            if (!http.degradeType.isDegraded() && !TextUtils.isEmpty(http.getIPV6URL())) url = http.getIPV6URL();
            if (http.httpProtocol == HttpRequest.HttpProtocol.HTTPS && url.startsWith("http://")) url = "https://" + url.substring(7);
            // A positive realMaxTimeout replaces the base timeout for connect, read and write
            // alike.
            if (http.realMaxTimeout > 0) timeout = http.realMaxTimeout;
            if (http.formFields != null || !http.files.isEmpty()) {
                MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
                if (http.formFields != null) for (Map.Entry<String, byte[]> field : http.formFields.entrySet()) {
                    // Form fields get no file name and no media type of their own.
                    form.addFormDataPart(field.getKey(), null, RequestBody.create(field.getValue(), null));
                }
                for (Map.Entry<String, File> file : http.files.entrySet()) {
                    form.addFormDataPart(file.getKey(), file.getValue().getName(),
                            RequestBody.create(file.getValue(), MediaType.parse("application/octet-stream")));
                }
                body = form.build();
            }
        }
        // A raw body is used only when no form was built. The Content-Type header is checked in
        // two spellings, and a BaseContentType request supplies its own type through getName.
        if (body == null && request instanceof DataPayload && ((DataPayload) request).getData() != null) {
            String type = request.headers.get("Content-Type");
            if (type == null) type = request.headers.get("content-type");
            if (type == null) type = request instanceof BaseContentType ? ((DataPayload) request).getName() : "application/octet-stream";
            body = RequestBody.create(((DataPayload) request).getData(), MediaType.parse(type));
        }
        // okhttp's HttpUrl.parse returns null for anything but an http or https URL.
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) throw new RequestException("bad url: " + url);
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        // Params are added to any query already in the URL, and okhttp encodes them.
        for (Map.Entry<String, String> param : request.params.entrySet()) {
            urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            // Headers with empty values are skipped. header() replaces any earlier value, so a
            // non-empty userAgent wins over a User-Agent entry in headers.
            if (!TextUtils.isEmpty(header.getValue())) builder.header(header.getKey(), header.getValue());
        }
        if (!TextUtils.isEmpty(request.userAgent)) builder.header("User-Agent", request.userAgent);
        builder.method(body == null ? "GET" : "POST", body);
        // newBuilder shares CLIENT's pool and dispatcher while the timeouts apply only to this
        // request; a timeout of 0 means none in okhttp.
        OkHttpClient client = CLIENT.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        IOException failure = null;
        // retryCount 0 gives one attempt; retryCount 2 gives up to three.
        for (int attempt = 0; attempt <= request.retryCount; attempt++) {
            try (Response response = client.newCall(builder.build()).execute()) {
                CookieStore.getInstance().saveFromHeaders(response.headers("Set-Cookie"));
                // The body is read fully inside the try, before try-with-resources closes the
                // response. toMultimap lowercases header names.
                return new Result(response.code(), response.headers().toMultimap(), response.body() == null ? null : response.body().bytes());
            } catch (IOException e) {
                failure = e;
            }
        }
        // SocketTimeoutException extends InterruptedIOException, so timeouts also get code 21.
        throw new RequestException(failure instanceof InterruptedIOException ? ERROR_INTERRUPTED_IO : ERROR_IO, String.valueOf(failure));
    }

    /** A fully read answer. */
    public static class Result extends HttpResponse {
        public final int statusCode;
        public final Map<String, List<String>> headers;

        public Result(int statusCode, Map<String, List<String>> headers, byte[] results) {
            this.statusCode = statusCode;
            this.headers = headers;
            this.mResults = results;
        }

        @Override
        public InputStream getStream() {
            // A missing body reads as an empty stream.
            return new ByteArrayInputStream(mResults == null ? new byte[0] : mResults);
        }

        @Override
        public long getContentLength() {
            return mResults == null ? 0 : mResults.length;
        }

        @Override
        public String getHeader(String headerKey) {
            // The name is lowercased to match the lowercase keys that toMultimap produced in
            // makeRequest.
            List<String> values = headers.get(headerKey.toLowerCase());
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        @Override
        public Map<String, List<String>> getHeaders() {
            return headers;
        }

        @Override
        public int getStatusCode() {
            return statusCode;
        }
    }
}
