package unnamed;

/**
 * Bit flags that may be combined; for example, 3 forbids both caching and storing.
 */
public enum CacheControl {
    NO_CACHE(0x1),

    NO_STORE(0x01 << 1);


    public final int code;

    CacheControl(int code) {
        this.code = code;
    }

    /**
     * Whether the given flags allow storing.
     */
    public static boolean allowsStore(int value) {
        // True only when bit 2 is clear; for example, 1 still allows storing.
        return (value & NO_STORE.code) == 0;
    }

    /**
     * Whether the given flags allow caching.
     */
    public static boolean allowsCache(int value) {
        return (value & NO_CACHE.code) == 0;
    }
}
