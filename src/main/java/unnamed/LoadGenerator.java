package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;

/**
 * One way of getting the data of a decode (a cache or the source): tries its loaders in turn and
 * reports the data, or the failure, to its callback.
 */
public interface LoadGenerator {

    /**
     * Starts the next loader; false when none is left.
     */
    boolean startNext();

    void cancel();

    interface Callback {
        void onDataFetcherReady(Key sourceKey, Object data, DataFetcher<?> fetcher, DataSource dataSource,
                                Key attemptedKey);

        void onDataFetcherFailed(Key attemptedKey, Exception e, DataFetcher<?> fetcher, DataSource dataSource);
    }
}
