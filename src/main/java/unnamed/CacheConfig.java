/*
 * Global mutable switches for cache and network use, plus two one-day durations in milliseconds
 * (24*60*60*1000).
 */
package unnamed;

public final class CacheConfig {

    public static boolean enableCache = true;

    public static boolean enableNetwork = true;

    public static long ONE_DAY_MILLIS = 86400000L;

    public static long ONE_DAY_MILLIS_CACHE = 86400000L;
}
