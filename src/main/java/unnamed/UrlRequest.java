package unnamed;

/**
 * A url to open (UrlIntentHandler → UrlHandlerService).
 */
public class UrlRequest {
    public final String url;

    public UrlRequest(String url) {
        this.url = url;
    }
}
