package unnamed;

/**
 * Decode settings copied from a Builder. name, key, isAllowCache and isDiskEnabled are fixed after
 * build, while the other fields can still change.
 */
public class DecodeOptions {
    public final String name;
    public final String key;
    public int width;
    public int version;
    /**
     * String version kept apart from the int field. It starts as "0" and is what getVersion
     * returns.
     */
    public String versionTag = "0";
    /**
     * Not taken from the Builder, so it stays false unless assigned.
     */
    public boolean retained;
    public final boolean isAllowCache;
    public int quality;
    public final boolean isDiskEnabled;
    public boolean allowMemoryCache;
    /**
     * Not taken from the Builder, so it stays false until setPrefetch is called.
     */
    public boolean prefetch;
    public boolean allowDiskCache;

    private DecodeOptions(Builder builder) {
        isAllowCache = Builder.getAllowHardwareDecode(builder);
        isDiskEnabled = Builder.getAllowDownscale(builder);
        allowMemoryCache = Builder.getAllowCache(builder);
        allowDiskCache = Builder.getAllowMemoryCache(builder);
        width = Builder.getWidth(builder);
        version = Builder.getHeight(builder);
        quality = Builder.getQuality(builder);
        key = Builder.getKey(builder);
        name = Builder.getName(builder);
        // The threshold is read but not kept.
        Builder.getThreshold(builder);
    }


    public int getQuality() {
        return quality;
    }

    public String getVersion() {
        return versionTag;
    }

    public String getKey() {
        return key;
    }

    public void setVersion(String version) {
        this.versionTag = version;
    }

    public void setPrefetch(boolean prefetch) {
        this.prefetch = prefetch;
    }

    public boolean isAllowMemory() {
        return allowMemoryCache;
    }

    public boolean isAllowCache() {
        return allowDiskCache;
    }

    public int getHeight() {
        return version;
    }

    public boolean isDiskEnabled() {
        return isDiskEnabled;
    }

    public int getWidth() {
        return width;
    }

    public boolean isPrefetch() {
        return prefetch;
    }

    public boolean isRetained() {
        return retained;
    }

    public boolean isTracked() {
        return isAllowCache;
    }

    public String getName() {
        return name;
    }

    /**
     * Defaults are every allow flag true, width, height and quality 0, and threshold 0.7. key and
     * name stay null unless the public fields are assigned, since no with-method sets them.
     */
    public static class Builder {
        public boolean allowHardwareDecode = true;
        public boolean allowDownscale = true;
        public boolean allowCache = true; // memory cache
        public boolean allowMemoryCache = true; // disk cache
        public int width = 0;
        public int height = 0;
        public int quality = 0;
        public float threshold = 0.7f;
        public String key;
        public String name;

        public static boolean getAllowMemoryCache(Builder builder) {
            return builder.allowMemoryCache;
        }

        public static int getHeight(Builder builder) {
            return builder.height;
        }

        public static boolean getAllowCache(Builder builder) {
            return builder.allowCache;
        }

        public static int getQuality(Builder builder) {
            return builder.quality;
        }

        public static boolean getAllowDownscale(Builder builder) {
            return builder.allowDownscale;
        }

        public static float getThreshold(Builder builder) {
            return builder.threshold;
        }

        public static int getWidth(Builder builder) {
            return builder.width;
        }

        public static String getKey(Builder builder) {
            return builder.key;
        }

        public static String getName(Builder builder) {
            return builder.name;
        }

        public static boolean getAllowHardwareDecode(Builder builder) {
            return builder.allowHardwareDecode;
        }

        public Builder() {
        }
        public Builder withPrefetch(boolean prefetch) {
            this.allowDownscale = prefetch;
            return this;
        }
        public Builder withAllowHardwareDecode(boolean allowHardwareDecode) {
            this.allowHardwareDecode = allowHardwareDecode;
            return this;
        }

        public Builder withAllowCache(boolean allowCache) {
            this.allowCache = allowCache;
            return this;
        }

        public Builder withAllowMemoryCache(boolean allowMemoryCache) {
            this.allowMemoryCache = allowMemoryCache;
            return this;
        }

        /**
         * Each call copies the builder's current values into a new instance, so later builder
         * changes don't reach options already built.
         */
        public DecodeOptions build() {
            return new DecodeOptions(this);
        }

    }
}
