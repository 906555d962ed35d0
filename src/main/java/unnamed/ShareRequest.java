package unnamed;

/**
 * A piece of data the host feeds the CRO module (ShareController.sendRequest / handleResponse):
 * its type, its content (JSON text) and when it was taken.
 */
public class ShareRequest {
    public String type;
    public String data;
    public long timestamp;

    public ShareRequest(String type, String data, long timestamp) {
        this.type = type;
        this.data = data;
        this.timestamp = timestamp;
    }
}
