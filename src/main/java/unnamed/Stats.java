package unnamed;

/**
 * Memory-cache hit and miss counts of the {@link ImageLoader}.
 */
public class Stats {
    public final MemoryCache cache;
    public long cacheHits;
    public long cacheMisses;

    public Stats(MemoryCache cache) {
        this.cache = cache;
    }

    public synchronized void cacheHit() {
        cacheHits++;
    }

    public synchronized void cacheMiss() {
        cacheMisses++;
    }

    /**
     * A snapshot of the counts, printed with the stack where it was taken.
     */
    public synchronized Throwable getSnapshot() {
        return new Throwable("ImageLoader stats: cache " + cache.size() + "/" + cache.maxSize()
                + " bytes, hits " + cacheHits + ", misses " + cacheMisses);
    }
}
