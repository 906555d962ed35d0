/*
 * Accepts only http and https uris. load fetches the stream through the Downloader that config
 * supplies at call time, decodes it, and tags the result as loaded from NETWORK.
 */
package unnamed;

import android.content.Context;
import android.net.NetworkInfo;

import java.io.IOException;

/**
 * Loads http(s) uris through the configured {@link Downloader}; retried twice while a network is
 * connected.
 */
public class NetworkRequestHandler extends ImageLoader.RequestHandler {
    static final int RETRY_COUNT = 2;

    public final Context context;
    public final Stats stats;
    public final Config2 config;

    public NetworkRequestHandler(Context context, Stats stats, Config2 config) {
        this.context = context;
        this.stats = stats;
        this.config = config;
    }

    @Override
    public boolean canHandle(MediaRequest data) {
        // A null uri or scheme is not handled. The comparison is case-sensitive, so "HTTP" does
        // not match.
        String scheme = data.uri == null ? null : data.uri.getScheme();
        return "http".equals(scheme) || "https".equals(scheme);
    }

    @Override
    public Result load(MediaRequest request) throws IOException {
        Downloader downloader = config.getDownloader();
        if (downloader == null) {
            // Having no downloader is reported as NetworkException, an IOException, so it takes
            // the same failure path as a failed fetch.
            throw new NetworkException("No downloader for " + request.getUriString());
        }
        return new Result(decodeStream(downloader.load(request.uri)), ImageLoader.LoadedFrom.NETWORK);
    }

    @Override
    public int getRetryCount() {
        return RETRY_COUNT;
    }

    @Override
    public boolean supportsRetry() {
        return true;
    }

    @Override
    public boolean retryRequest(boolean airplaneMode, NetworkInfo info) {
        // Retries when the network state is unknown (null info) or connected; the airplane-mode
        // flag is not consulted.
        return info == null || info.isConnected();
    }

    public static class NetworkException extends IOException {
        public NetworkException(String message) {
            super(message);
        }
    }
}
