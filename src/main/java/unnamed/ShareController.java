/*
 * Share contract: sends and handles ShareRequest objects, with init, app id and token setters.
 */
package unnamed;

public interface ShareController {
    void handleResponse(ShareRequest shareRequest);

    void init();

    void sendRequest(ShareRequest shareRequest);

    void setAppId(String appId);

    void setToken(String token);
}
