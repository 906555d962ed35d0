package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of parameter sets; maxRepeatCount bounds how often a repeating task may run.
 * As a gateway request it carries the target URL, body type, headers, params and limits.
 */
public class BaseParams {
    public int maxRepeatCount;

    /** Body type: 0 none, 1 binary data. */
    public int type;
    public final Header header = new Header();
    public String url;
    public final Map<String, String> headers = new LinkedHashMap<>();
    public final Map<String, String> params = new LinkedHashMap<>();
    public int timeout = 10000;
    public int retryCount;
    public String userAgent;

    /** Header facts derived from the body type. */
    public static class Header {
        public int typeCode;
    }

    public void addHeader(String key, String value) {
        if (key != null && value != null) headers.put(key, value);
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /** The gateway method is the URL the request goes to. */
    public void setMethod(String url) {
        this.url = url;
    }

    public void putParams(Map<String, String> values) {
        if (values != null) params.putAll(values);
    }

    public String getURL() {
        return url;
    }
}
