/*
 * Builds an HTTP request from a URL, headers and parameters. When contentTypeForm is set, the
 * parameters become fields of a UTF-8 multipart body. Each header is then added, followed by a
 * Cookie header taken from the shared CookieStore. addFilesFromJson can later attach files named
 * in a JSON object.
 */
package unnamed;

import android.util.Log;

import com.autonavi.minimap.ajx3.util.LogHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class FormRequest extends HttpRequest {
    public FormRequest(String url, Map<String, String> headers, Map<String, String> params, boolean contentTypeForm) {
        Map<String, String> combinedParams = new HashMap<>();
        if (headers != null) {
            combinedParams.putAll(headers);
        }
        if (params != null) {
            combinedParams.putAll(params);
        }
        if (contentTypeForm) {
            MultipartBuilder builder = new MultipartBuilder(url);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.addField(entry.getKey(), entry.getValue());
                }
            }
            setBody(builder.build("UTF-8"));
        }
        setMethod(url);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                addHeader(entry.getKey(), entry.getValue());
            }
        }
        // The Cookie header is added after the caller's own headers.
        addCookieHeader();
    }

    public final void addCookieHeader() {
        addHeader("Cookie", CookieStore.getInstance().getCookieHeader());
    }

    /**
     * Adds files from a form JSON object, converting 'file://' URIs.
     *
     * @param formJson JSON object with form fields and file paths.
     */
    public void addFilesFromJson(String formJson) {
        try {
            JSONObject fileObj = new JSONObject(formJson);
            Iterator<String> keys = fileObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String uri = fileObj.optString(key);
                if (uri.startsWith("file://")) {
                    uri = uri.substring(uri.indexOf("file://") + 7);
                }
                File file = new File(uri);
                addFile(key, file);
            }
        } catch (Exception e) {
            LogHelper.showErrorMsg(Log.getStackTraceString(e), null);
        }
    }
}
