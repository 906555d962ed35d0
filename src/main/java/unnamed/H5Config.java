package unnamed;

/**
 * How a web page is opened: its url (WebViewPage reads it from the "h5_config" argument).
 */
public class H5Config {
    public final String url;

    public H5Config(String url) {
        this.url = url;
    }
}
