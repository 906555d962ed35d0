package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * Fetches the bytes of a network image for the {@link ImageLoader}.
 */
public abstract class Downloader {
    public OkHttpClient client;

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    public abstract InputStream load(Uri uri) throws IOException;

    /**
     * An HTTP answer that isn't a success; server errors (5xx) may be retried.
     */
    public static class DownloadException extends IOException {
        public final boolean retryable;
        public final int responseCode;

        public DownloadException(String message, boolean retryable, int responseCode) {
            super(message);
            this.retryable = retryable;
            this.responseCode = responseCode;
        }
    }
}
