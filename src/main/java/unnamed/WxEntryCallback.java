package unnamed;

/**
 * Told when the WeChat entry Activity has handled a request from WeChat or a response to one of
 * the app's requests.
 */
public interface WxEntryCallback {
    void onRequest();

    void onResponse();
}
