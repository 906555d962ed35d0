package unnamed;

/**
 * Makes the downloader the loader's network handler uses in place of the builder's.
 */
public interface DownloaderFactory {
    Downloader create();
}
