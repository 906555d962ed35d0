package unnamed;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A gateway request that HttpRequestHelper sends: protocol, an optional IPv6 URL tried first,
 * its degrade plan, and an optional multipart form with files.
 */
public class HttpRequest extends BaseParams {
    public enum HttpProtocol { HTTP, HTTPS }

    /** How the request may fall back from IPv6. */
    public enum DegradeAbility { NORMAL, FIX, SINGLE, INTERRUPT_IO }

    /** How one attempt is sent: the NONDEGRADE/NEVER kinds over IPv6, the DEGRADE kinds over the main URL. */
    public enum DegradeType {
        NEVER_GRADE, FIRST_NONDEGRADE, FIX_NONDEGRADE, FIX_DEGRADE_BYERROR, FIX_DEGRADE_ONLY, DEGRADE_BYERROR, DEGRADE_ONLY;

        public boolean isDegraded() {
            return this == FIX_DEGRADE_BYERROR || this == FIX_DEGRADE_ONLY || this == DEGRADE_BYERROR || this == DEGRADE_ONLY;
        }
    }

    public boolean https;
    public HttpProtocol httpProtocol = HttpProtocol.HTTP;
    public DegradeAbility degradeAbility = DegradeAbility.NORMAL;
    public DegradeType degradeType = DegradeType.DEGRADE_ONLY;
    public String ipv6Url;
    public String ipDnsName;
    public int realMaxTimeout;
    public Map<String, byte[]> formFields;
    public final Map<String, File> files = new LinkedHashMap<>();

    public boolean isHttps() {
        return https;
    }

    public void setHttpProtocol(HttpProtocol protocol) {
        httpProtocol = protocol;
    }

    public DegradeAbility getDegradeAbility() {
        return degradeAbility;
    }

    public void setDegradeType(DegradeType type) {
        degradeType = type;
    }

    public void setReal_max_timeout(int timeout) {
        realMaxTimeout = timeout;
    }

    public String getIPV6URL() {
        return ipv6Url;
    }

    public String getIPDNSName() {
        return ipDnsName;
    }

    public int getConntectionTimeout() {
        return timeout;
    }

    /** The multipart form fields, already encoded. */
    public void setBody(Map<String, byte[]> fields) {
        formFields = fields;
    }

    public void addFile(String name, File file) {
        files.put(name, file);
    }

    /** The HTTP method of the request line (the NIO client). */
    public String httpMethod = "GET";

    public Object getBody() {
        return formFields;
    }

    public String getRequestLine() {
        Uri uri = Uri.parse(getURL());
        String path = uri.getEncodedPath();
        if (path == null || path.isEmpty()) path = "/";
        if (uri.getEncodedQuery() != null) path += "?" + uri.getEncodedQuery();
        return httpMethod + " " + path + " HTTP/1.1";
    }

    /** The request's headers, with Host and User-Agent. */
    public HttpHeaders getHeaders() {
        HttpHeaders head = new HttpHeaders();
        Uri uri = Uri.parse(getURL());
        head.setHeader("Host", uri.getPort() > 0 ? uri.getHost() + ":" + uri.getPort() : uri.getHost());
        if (userAgent != null) head.setHeader("User-Agent", userAgent);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            head.setHeader(entry.getKey(), entry.getValue());
        }
        return head;
    }

    public void logv(String message) {
        Log.v("HttpRequest", message);
    }

    /** Whether the response may carry a body (not for HEAD). */
    public boolean hasBody() {
        return !"HEAD".equalsIgnoreCase(httpMethod);
    }
}
