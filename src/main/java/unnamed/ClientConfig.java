/*
 * Settings the long-connection client reads. Keep-alive and ack timeout start at 30 and 10; the
 * other fields stay null until set.
 */
package unnamed;

import java.util.Map;

/**
 * Settings of a long-connection WebSocket client: server URL, extra query, API key,
 * keep-alive interval and ack timeout (seconds), business id and the SDK identity.
 */
public class ClientConfig {
    public String serverUrl;
    /**
     * Has no setter, so it changes only through the public field and is null until then.
     */
    public Map<String, String> queryParams;
    public String apiKey;
    /**
     * In seconds. It has no setter, so only a direct field assignment moves it off 30.
     */
    public int keepAliveInterval = 30;
    public int ackTimeout = 10;
    public String businessId;
    public SdkPackageConfig sdkPackageConfig;

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public int getKeepAliveInterval() {
        return keepAliveInterval;
    }

    public int getAckTimeout() {
        return ackTimeout;
    }

    /**
     * Stores the value as given; zero or negative numbers are not checked here.
     */
    public void setAckTimeout(int seconds) {
        ackTimeout = seconds;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public SdkPackageConfig getSdkPackageConfig() {
        return sdkPackageConfig;
    }
}
