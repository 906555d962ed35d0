package unnamed;

import com.bumptech.glide.load.engine.cache.DiskCache;

/**
 * The decode of one request; here only what the decode helper reaches through it.
 */
public class DecodeJob {

    /**
     * Gives the disk cache a decode reads and writes.
     */
    public interface DiskCacheProvider {
        DiskCache getDiskCache();
    }
}
