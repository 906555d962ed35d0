package unnamed;

/**
 * The app's bridge to its network layer: the phone's network type, HTTP requests and file
 * downloads, each described by a JSON text.
 */
public interface NativeBridge {
    /**
     * The network type now: 0 when there is no network.
     */
    int getNetworkType();

    /**
     * Sends the request {"url", "method" (get or post), "body" (JSON), "headers"} and hands the
     * response to the callback.
     */
    void request(String jsonRequest, ResourceReadyCallback callback);

    /**
     * Downloads {"url"} into {"file_path"}; with "needCheckNetworkType" it fails at once when
     * there is no network.
     */
    void addListener(String jsonRequest, DownloadCallback callback);
}
