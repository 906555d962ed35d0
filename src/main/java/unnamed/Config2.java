package unnamed;

import android.content.Context;

/**
 * Network settings of the {@link ImageLoader}: the downloader its factory made, or else the
 * builder's.
 */
public class Config2 {
    public final Context context;
    public final Downloader downloader;
    public final Downloader factoryDownloader;

    public Config2(Context context, Downloader downloader, Downloader factoryDownloader) {
        this.context = context;
        this.downloader = downloader;
        this.factoryDownloader = factoryDownloader;
    }

    public Downloader getDownloader() {
        return factoryDownloader != null ? factoryDownloader : downloader;
    }
}
