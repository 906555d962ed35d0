package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Collects a gateway request's params (signed), extras (the caller's own fields), headers and
 * body settings, and gives the URL it goes to.
 */
public class RequestParams {
    public final Storage storage;
    public final boolean binary;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, String> extras = new LinkedHashMap<>();
    public final Map<String, String> headers = new LinkedHashMap<>();
    public String baseUrl;
    public String rawBody;
    public boolean jsonMode, httpsEnabled, debugMode, compressed;
    public int cacheTime;
    /** 0: no body, 1: a body is sent. */
    public int mode = 1;

    public RequestParams(Storage storage, boolean binary) {
        this.storage = storage;
        this.binary = binary;
    }

    public void put(String name, String value) {
        params.put(name, value == null ? "" : value);
    }

    public void putParam(String key, String value) {
        extras.put(key, value == null ? "" : value);
    }

    public void setJsonMode(boolean json) {
        jsonMode = json;
    }

    public void setCacheTime(int time) {
        cacheTime = time;
    }

    public void setRawBody(String body) {
        rawBody = body;
    }

    public void setHttpsEnabled(boolean enabled) {
        httpsEnabled = enabled;
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public void setCompressed(boolean compress) {
        compressed = compress;
    }

    public void setBaseUrl(String url) {
        baseUrl = url;
    }

    /** The base URL, its scheme switched to https when https is enabled. */
    public String getUrl() {
        if (baseUrl != null && httpsEnabled && baseUrl.startsWith("http://")) {
            return "https://" + baseUrl.substring(7);
        }
        return baseUrl;
    }

    /**
     * The URL the request is sent to. In binary mode the params (sign included) travel in its
     * query, since the body carries JSON.
     */
    public String getMethod() {
        String url = getUrl();
        if (!binary || url == null || params.isEmpty()) return url;
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getMode() {
        return mode;
    }

    /**
     * MD5 (hex) over the params sorted by key as "k=v" joined by "&", then the values of the
     * extra keys found in the headers, the extra JSON and the path of the base URL, then the
     * stored sign key.
     */
    public String buildSign(Storage storage, List<String> extraKeys, JSONObject headers, Map<String, String> signParams, String extra, String baseUrl) {
        List<String> keys = new ArrayList<>(signParams.keySet());
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            if ("_yy_sign".equals(key)) continue;
            if (text.length() > 0) text.append('&');
            text.append(key).append('=').append(signParams.get(key));
        }
        for (String key : extraKeys) {
            text.append('&').append(headers.optString(key));
        }
        if (!TextUtils.isEmpty(extra)) text.append('&').append(extra);
        if (baseUrl != null) text.append('&').append(Uri.parse(baseUrl).getPath());
        text.append('@').append(storage.get("signKey", ""));
        return Md5Utils.md5(text.toString());
    }
}
