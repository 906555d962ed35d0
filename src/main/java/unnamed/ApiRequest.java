/*
 * Assembles outgoing HTTP requests: callers configure an instance through setters and applyParams,
 * then call one build method. Settings accumulate in the shared RequestParams builder.
 * addCommonParams fills device, storage and location values, extraJson keys then override them,
 * and addSystemParams adds timestamp, ids and token before computing a signature last. In binary
 * mode, buildRequest and buildGetRequest nest these params as a commonParams object inside the
 * paramsJson body; without it, paramsJson is sent as-is and no common or system params are added.
 * Each of the three BaseParams builders ends by copying headers, timeout, retry count and user
 * agent onto the request.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {

    /**
     * Shared builder holding URL, params, extras and headers; setters and build steps all write
     * into it, so values persist across build calls.
     */
    public RequestParams paramsBuilder;
    /**
     * The most recent request built; each build method replaces it.
     */
    public BaseParams request;
    /**
     * Copied into params first by addCommonParams, so any later put with the same key overrides
     * it.
     */
    public final Map<String, String> staticParams;
    /**
     * JSON body text; addSystemParams also reads its forceOneApp and forceRemoveToken flags.
     */
    public String paramsJson;
    /**
     * JSON object whose keys are copied into params after the common ones, overriding duplicates;
     * an unparsable value is logged and skipped.
     */
    public String extraJson;
    /**
     * When non-empty, binary-mode buildGetRequest sends a form request, and buildJsonBody skips
     * SgState processing.
     */
    public String requestBody;
    public Storage storage;
    /**
     * Milliseconds, applied to every built request.
     */
    public int timeout = 10000;
    public int retryCount = 0;
    /**
     * cacheEnabled is only stored and read back through isCacheEnabled here; binaryMode selects
     * the JSON-wrapped request shapes.
     */
    public boolean httpsEnabled, cacheEnabled, binaryMode;
    /**
     * When false, addSystemParams omits _yy_tk whatever extra says.
     */
    public boolean sendToken = true;
    /**
     * Passed to sign as its first argument; addExtraKeys only appends, so duplicates are kept.
     */
    public List<String> extraKeys = new ArrayList<>();
    public String userAgent;
    /**
     * Set by applyParams; when true, buildJsonBody also copies the builder's extras into the top
     * level of the body.
     */
    public boolean jsonParams;
    public JSONObject extraParams;
    /**
     * Gates only the dif and illegalPos params; diffrom is written either way.
     */
    public boolean locationEnabled = true;

    public ApiRequest(@NonNull Storage cache, Map<String, String> params, boolean binary) {
        storage = cache;
        binaryMode = binary;
        paramsBuilder = new RequestParams(storage, binaryMode);
        staticParams = params;
    }

    public static String getBizVersionCode() {
        // Reads bizVersionCode from the store registered under the SharedPreferences config key,
        // defaulting to empty; addCommonParams sends it only when non-empty.
        return ServiceLocator.getService(StringKeyedLookup.class).get(ConfigKey.SharedPreferences.toString()).getString("bizVersionCode", "");
    }

    public void setExtraJson(String json) {
        extraJson = json;
    }

    public void addParam(String name, String value) {
        paramsBuilder.put(name, value);
    }

    public final String getAdStatus(Context context) {
        // Non-empty only when the app config is in debug, where it is the device code as text;
        // addSystemParams sends it as eq.
        return ServiceLocator.getService(AppProvider.class).getAppInfo().getConfig().isDebug() ? String.valueOf(SystemUtils.getDeviceCode(context)) : "";
    }

    public void setSendToken(boolean send) {
        sendToken = send;
    }

    public String getParamsJson() {
        return paramsJson;
    }

    /**
     * With hasQuery true, data is parsed into params; otherwise it becomes the raw body. Empty or
     * null data returns before anything changes, jsonParams included.
     */
    public void applyParams(boolean hasQuery, String data) {
        if (TextUtils.isEmpty(data)) return;
        jsonParams = hasQuery;
        paramsBuilder.setJsonMode(hasQuery);
        if (hasQuery) {
            // For example a=1&b=%20x gives a=1 and b= x after URL-decoding; a= splits to one part
            // and gives an empty value, and a pair with two or more = signs splits into more than
            // two parts and is dropped.
            if (data.contains("?") || data.contains("&")) {
                String[] pairs = data.split("&");
                for (String pair : pairs) {
                    String[] kv = pair.split("=");
                    if (kv.length == 2) {
                        putParam(kv[0], Uri.decode(kv[1]));
                    }
                    if (kv.length == 1) {
                        putParam(kv[0], "");
                    }
                }
                return;
            }
            JSONObject obj;
            try {
                // A single key=value is stored without decoding; any other part count falls
                // through to JSON parsing, which then fails and returns silently.
                if (data.contains("=")) {
                    String[] kv = data.split("=");
                    if (kv.length == 2) {
                        putParam(kv[0], kv[1]);
                        return;
                    }
                    if (kv.length == 1) {
                        putParam(kv[0], "");
                        return;
                    }
                }
                // Anything else must be a JSON object; a parse failure leaves params untouched.
                obj = new JSONObject(data);
            } catch (JSONException e) {
                return;
            }
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String key = it.next();
                // Empty keys are skipped; optString stores non-string values in their string form.
                if (TextUtils.isEmpty(key)) continue;
                putParam(key, obj.optString(key));
            }
        } else {
            setRawBody(data);
        }
    }

    public void setCacheTime(int time) {
        paramsBuilder.setCacheTime(time);
    }

    public void setRawBody(String data) {
        paramsBuilder.setRawBody(data);
    }

    public void setRetryCount(int count) {
        retryCount = count;
    }

    /**
     * Builds a PlainRequest carrying URL, extras and the populated params, with payload as data
     * when non-null. Common params go in first, extraJson overrides next, and system params last,
     * so the signature is computed after every other value is in place.
     */
    public BaseParams buildBinaryRequest(byte[] payload, String challengeCode) {
        addCommonParams();
        String url = paramsBuilder.getUrl();
        Map<String, String> params = paramsBuilder.getParams();
        if (!TextUtils.isEmpty(extraJson)) {
            try {
                JSONObject obj = new JSONObject(extraJson);
                Iterator<String> it = obj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    params.put(key, obj.optString(key));
                }
            } catch (JSONException e) {
                ErrorLogger.logError(e);
            }
        }
        addSystemParams(paramsBuilder.getParams(), paramsJson, challengeCode);
        request = new PlainRequest(url, paramsBuilder.getExtras(), params);
        if (payload != null) ((DataPayload) request).setData(payload);
        Map<String, String> headers = paramsBuilder.getHeaders();
        if (headers != null) for (Map.Entry<String, String> entry : headers.entrySet()) {
            request.addHeader(entry.getKey(), entry.getValue());
        }
        request.setTimeout(timeout);
        request.setRetryCount(retryCount);
        request.setUserAgent(userAgent);
        return request;
    }

    public boolean isBinaryMode() {
        return binaryMode;
    }

    // Returns longitude and latitude as hex-encoded micro-degrees, zeros when no location is known.
    public final String appendLocation(Map<String, String> out) {
        LocationProvider provider = ServiceLocator.getService(LocationProvider.class);
        Location loc = provider.getLocation(false);
        if (loc != null) {
            loc = provider.convertLocation(loc);
        }
        int lon = 0, lat = 0;
        if (loc != null) {
            // Rounds to six decimals with rounding mode 4 (half up), then scales to micro-degrees;
            // longitude 1.0 gives 1000000, printed as 00000000000F4240, so the result is 32 hex
            // digits, longitude first, with a negative value printed in its unsigned 32-bit form.
            double lng = new BigDecimal(loc.getLongitude()).setScale(6, 4).doubleValue();
            double ltd = new BigDecimal(loc.getLatitude()).setScale(6, 4).doubleValue();
            lon = (int) (lng * 1000000.0d);
            lat = (int) (ltd * 1000000.0d);
            // illegalPos carries the unrounded coordinates, latitude first.
            if (locationEnabled)
                out.put("illegalPos", loc.getLatitude() + "," + loc.getLongitude());
            out.put("diffrom", "locationSDK");
        } else out.put("diffrom", "deviceInfo");
        return String.format("%016X", lon) + String.format("%016X", lat);
    }

    public void setRequestBody(String body) {
        requestBody = body;
    }

    public void setLocationEnabled(boolean enabled) {
        locationEnabled = enabled;
    }

    public void setUserAgent(String ua) {
        userAgent = ua;
    }

    /**
     * Fills the shared params map with device ids, storage-backed values, location and network
     * type; storage lookups pass defaults, so most missing values are sent as empty, AppStore or 0
     * rather than omitted.
     */
    public final void addCommonParams() {
        String id = ServiceLocator.getService(DeviceIdProvider.class).getDiu();
        String aid = ServiceLocator.getService(DeviceIdProvider.class).getAdiu();
        Map<String, String> params = paramsBuilder.getParams();
        params.putAll(staticParams);
        // diu falls back to adiu when the device id is empty; diu2 carries the id as returned.
        params.put("diu", TextUtils.isEmpty(id) ? aid : id);
        params.put("diu1", storage.get("diu1", ""));
        params.put("adiu", aid);
        params.put("diu2", id);
        params.put("diu3", storage.get("imsi", ""));
        params.put("dsrc", storage.get("dsrc", "AppStore"));
        params.put("channel", storage.getChannel());
        params.put("dbm", storage.get("dbm", "0"));
        String bizVersionCode = getBizVersionCode();
        if (!TextUtils.isEmpty(bizVersionCode)) params.put("bizVersionCode", bizVersionCode);
        String dif;
        Map<String, String> headers = paramsBuilder.getHeaders();
        // A caller-supplied dif header wins, and appendLocation is then not called; otherwise
        // appendLocation both returns dif and writes diffrom.
        if (headers != null && headers.containsKey("dif")) {
            dif = headers.get("dif");
            params.put("diffrom", "ajx");
        } else {
            dif = appendLocation(params);
        }
        // appendLocation still runs when location is disabled, but its result is discarded here.
        if (locationEnabled) params.put("dif", dif);
        params.put("netType", NetworkUtils.getNetTypeCode(ServiceLocator.getService(AppProvider.class).getAppInfo().getApplication()) + "");
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * Binary mode sends paramsJson as a JSON object with every param nested under commonParams,
     * encoded as UTF-8; otherwise paramsJson bytes form the body and params are attached directly,
     * with no common or system params added.
     */
    public BaseParams buildRequest(String challengeCode) {
        String body = paramsJson;
        String json = extraJson;
        if (binaryMode) {
            Map<String, String> headers = paramsBuilder.getHeaders();
            // Only the lowercase content-type header key is checked here.
            if (headers == null || TextUtils.isEmpty(headers.get("content-type")))
                addParam("Content-Type", "application/json");
            addCommonParams();
            paramsBuilder.getMethod();
            Map<String, String> params = paramsBuilder.getParams();
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject obj = new JSONObject(json);
                    Iterator<String> it = obj.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        params.put(key, obj.optString(key));
                    }
                } catch (JSONException e) {
                    ErrorLogger.logError(e);
                }
            }
            addSystemParams(paramsBuilder.getParams(), paramsJson, challengeCode);
            JSONObject common = new JSONObject();
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    common.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                ErrorLogger.logError(e);
            }
            JSONObject root = new JSONObject();
            try {
                // If paramsJson is empty or not a JSON object, root stays empty, so the body is
                // just {"commonParams":{...}}.
                if (!TextUtils.isEmpty(body)) {
                    root = new JSONObject(body);
                }
            } catch (JSONException e) {
                ErrorLogger.logError(e);
            }
            try {
                root.put("commonParams", common);
                body = root.toString();
            } catch (JSONException e) {
                ErrorLogger.logError(e);
            }
            request = new JsonContentType();
            if (!TextUtils.isEmpty(body)) {
                try {
                    ((DataPayload) request).setData(body.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    ErrorLogger.logError(e);
                }
            }
            // Added after the body is serialized, so output=bin is not inside commonParams.
            paramsBuilder.getParams().put("output", "bin");
            request.setMethod(paramsBuilder.getMethod());
        } else {
            request = new DataPayload();
            if (!TextUtils.isEmpty(body)) ((DataPayload) request).setData(body.getBytes(StandardCharsets.UTF_8));
            request.setMethod(paramsBuilder.getMethod());
            request.putParams(paramsBuilder.getParams());
        }
        Map<String, String> headers = paramsBuilder.getHeaders();
        if (headers != null) for (Map.Entry<String, String> entry : headers.entrySet()) {
            request.addHeader(entry.getKey(), entry.getValue());
        }
        request.setTimeout(timeout);
        request.setRetryCount(retryCount);
        request.setUserAgent(userAgent);
        return request;
    }

    public JSONObject getExtraParams() {
        return extraParams;
    }

    /**
     * Adds the _yy_ metadata through addParam, then signs; signParams is used only for the
     * signature, and extra only for the signature and its two flags.
     */
    public final void addSystemParams(Map<String, String> signParams, String extra, String challengeCode) {
        if (TextUtils.equals(storage.getSourceCode(), "3001")) {
            addParam("_yy_domain", "400");
        }
        addParam("_yy_ts", System.currentTimeMillis() + "");
        String eid = ServiceLocator.getService(AjxBridge.class).getEid();
        boolean removeToken = false;
        // The length check skips short values such as {}; on a parse failure both flags keep their
        // defaults, so eid stays the AjxBridge one and the token is sent.
        if (extra != null && extra.length() > 2) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                if (TextUtils.equals(jsonObject.optString("forceOneApp", "0"), "1")) {
                    eid = storage.getString("eid");
                }
                removeToken = TextUtils.equals(jsonObject.optString("forceRemoveToken"), "1");
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }
        addParam("_yy_eid", eid);
        // A challenge code is reused only when non-empty and containing a hyphen; abc gets a fresh
        // random UUID, while a-b is kept.
        addParam("_yy_csid",
                TextUtils.isEmpty(challengeCode) || !challengeCode.contains("-") ? UUID.randomUUID().toString() : challengeCode);
        // Either sendToken false or forceRemoveToken set to 1 suppresses the token.
        if (!removeToken && sendToken) {
            addParam("_yy_tk", storage.get("token", ""));
        }
        addParam("isfore", storage.get("isAppInForeground", "0"));
        Application application = ServiceLocator.getService(AppProvider.class).getAppInfo().getApplication();
        addParam("network", NetworkUtils.getNetworkName(application));
        addParam("gps_num", String.valueOf(ServiceLocator.getService(LocationProvider.class).getGpsSatelliteCount()));
        addParam("eq", getAdStatus(application));
        String code = ServiceLocator.getService(LocationProvider.class).getAdCode();
        if (!TextUtils.isEmpty(code)) addParam("_yy_adcode", code);
        String userCode = storage.get("userAdCode", "");
        if (!TextUtils.isEmpty(userCode)) addParam("_yy_u_adcode", userCode);
        addParam("_yy_diu", ServiceLocator.getService(DeviceIdProvider.class).getDiuToken());
        addParam("encrypt", "1");
        addParam("encrypt_level", "1");
        String sign = sign(extraKeys, toJsonObject(), signParams, extra, paramsBuilder.getUrl());
        addParam("_yy_sign", sign);
    }

    public void setHttpsEnabled(boolean enabled) {
        httpsEnabled = enabled;
        paramsBuilder.setHttpsEnabled(enabled);
    }

    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    // Values above 100 are taken as milliseconds, smaller ones as seconds.
    public void setTimeoutSeconds(int secs) {
        // For example 30 becomes 30000, 100 becomes 100000, and 150 stays 150.
        if (secs > 100) timeout = secs;
        else timeout = secs * 1000;
    }

    public void setDebugMode(boolean debug) {
        paramsBuilder.setDebugMode(debug);
    }

    public void addExtraKeys(List<String> vals) {
        extraKeys.addAll(vals);
    }

    public void setCompressed(boolean compress) {
        paramsBuilder.setCompressed(compress);
    }

    public void setExtraParams(JSONObject params) {
        extraParams = params;
    }

    public void setParamsJson(String json) {
        paramsJson = json;
    }

    public String toJsonString() {
        return toJsonObject().toString();
    }

    /**
     * Returns the binary-mode JSON body after adding common, extraJson and system params to the
     * shared map. The body is paramsJson's object plus, when jsonParams is set, each builder extra
     * at top level, plus commonParams; it goes through SgState.processWithSg only when requestBody
     * is empty.
     */
    public final String buildJsonBody(String csid) {
        String json = paramsJson;
        addCommonParams();
        paramsBuilder.getMethod();
        Map<String, String> params = paramsBuilder.getParams();
        try {
            if (!TextUtils.isEmpty(extraJson)) {
                JSONObject obj = new JSONObject(extraJson);
                Iterator<String> it = obj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    params.put(key, obj.optString(key));
                }
            }
        } catch (JSONException e) {
            ErrorLogger.logError(e);
        }
        addSystemParams(paramsBuilder.getParams(), paramsJson, csid);
        JSONObject commonParams = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                commonParams.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            ErrorLogger.logError(e);
        }
        JSONObject body = new JSONObject();
        try {
            if (!TextUtils.isEmpty(json)) {
                body = new JSONObject(json);
            }
        } catch (JSONException e) {
            ErrorLogger.logError(e);
        }
        if (jsonParams) {
            try {
                Map<String, String> vals = paramsBuilder.getExtras();
                for (Map.Entry<String, String> entry : vals.entrySet()) {
                    body.put(entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }
        try {
            // If this put fails, json keeps the original paramsJson text.
            body.put("commonParams", commonParams);
            json = body.toString();
            if (!TextUtils.isEmpty(json) && !hasRequestBody()) {
                json = SgState.processWithSg(json, json.getBytes().length,
                        2);
            }
        } catch (JSONException e) {
            ErrorLogger.logError(e);
        }
        return json;
    }

    public void setBaseUrl(String baseUrl) {
        paramsBuilder.setBaseUrl(baseUrl);
    }

    /**
     * applyParams stores parsed pairs through this, whereas the setters and addSystemParams use
     * addParam, a different builder method.
     */
    public void putParam(String key, String value) {
        paramsBuilder.putParam(key, value);
    }

    /**
     * Delegates to the builder along with storage; urlList receives extraKeys and body receives
     * the headers as JSON.
     */
    public String sign(List<String> urlList, JSONObject body, Map<String, String> params, String extra, String baseUrl) {
        return paramsBuilder.buildSign(storage, urlList, body, params, extra, baseUrl);
    }

    /**
     * Snapshot of the current headers as a JSON object, dropping entries with a null key; it feeds
     * the signature and toJsonString.
     */
    public JSONObject toJsonObject() {
        Map<String, String> headers = paramsBuilder.getHeaders();
        Map<String, String> jsonMap = new HashMap<>();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey() != null) {
                jsonMap.put(entry.getKey(), entry.getValue());
            }
        }
        return new JSONObject(jsonMap);
    }

    /**
     * Builder mode 0 starts an EmptyRequest with just a method; binary mode gives a form request
     * when requestBody is set and a JSON body otherwise; other cases send paramsJson bytes. Extras
     * are attached afterwards in every case, params only outside binary mode, where they already
     * travel in commonParams or the form.
     */
    public BaseParams buildGetRequest(String challengeCode) {
        String body = paramsJson;
        if (paramsBuilder.getMode() == 0) {
            request = new EmptyRequest();
            request.setMethod(paramsBuilder.getMethod());
        } else if (binaryMode) {
            // Computed before the branch, so even the form path adds common and system params to
            // the shared map.
            String jsonString = buildJsonBody(challengeCode);
            Map<String, String> headers = paramsBuilder.getHeaders();
            if (hasRequestBody()) {
                if (headers == null) {
                    addParam("Content-Type", "application/json");
                } else if (TextUtils.isEmpty(headers.get("content-type")) && TextUtils.isEmpty(headers.get("Content-Type")))
                    addParam("Content-Type", "application/json");
                Map<String, String> extras = paramsBuilder.getExtras();
                Map<String, String> params = paramsBuilder.getParams();
                try {
                    if (!TextUtils.isEmpty(body)) {
                        JSONObject obj = new JSONObject(body);
                        Iterator<String> it = obj.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            // Each top-level paramsJson value is URI-encoded into extras, so a b
                            // becomes a%20b.
                            extras.put(key, Uri.encode(obj.getString(key)));
                        }
                    }
                } catch (JSONException e) {
                    ErrorLogger.logError(e);
                }
                FormRequest formRequest =
                        new FormRequest(paramsBuilder.getMethod(), extras, params, true);
                formRequest.addFilesFromJson(requestBody);
                request = formRequest;
            } else {
                if (headers == null || TextUtils.isEmpty(headers.get("content-type")))
                    addParam("Content-Type", "application/json");
                request = new JsonContentType();
                if (!TextUtils.isEmpty(jsonString)) {
                    try {
                        ((DataPayload) request).setData(jsonString.getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        ErrorLogger.logError(e);
                    }
                }
                request.setMethod(paramsBuilder.getMethod());
            }
        } else {
            request = new DataPayload();
            if (!TextUtils.isEmpty(body)) {
                try {
                    ((DataPayload) request).setData(body.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    ErrorLogger.logError(e);
                }
            }
            request.setMethod(paramsBuilder.getMethod());
        }
        Map<String, String> headers = paramsBuilder.getHeaders();
        if (headers != null) for (Map.Entry<String, String> entry : headers.entrySet()) {
            request.addHeader(entry.getKey(),
                    entry.getValue());
        }
        request.putParams(paramsBuilder.getExtras());
        if (!isBinaryMode()) {
            request.putParams(paramsBuilder.getParams());
        }
        request.setTimeout(timeout);
        request.setRetryCount(retryCount);
        request.setUserAgent(userAgent);
        return request;
    }

    /**
     * True for any non-null, non-empty requestBody.
     */
    public final boolean hasRequestBody() {
        return !TextUtils.isEmpty(requestBody);
    }

}
