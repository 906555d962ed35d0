/*
 * Holds scan display and feedback settings produced by the nested Builder. A caller adjusts a
 * Builder through its chained with-methods or its public fields, then calls build(), and the
 * private constructor copies each value through the Builder's static getters. Because values are
 * copied at that moment, later changes to the Builder do not reach an options object that was
 * already built. versionTag, prefetch and autoZoomEnabled never come from the Builder. versionTag
 * starts as "0", the two booleans start false, and only version and prefetch have setters.
 */
package unnamed;

/**
 * Scan settings copied from a Builder. fillColor, strokeColor, soundEnabled and vibrateEnabled are
 * fixed after build, while the other fields can still change.
 */
public class DecodeOptions {
    public final String fillColor;
    public final String strokeColor;
    public int pointSize;
    public int cornerRadius;
    /**
     * String version. It starts as "0" and is what getVersion returns.
     */
    public String versionTag = "0";
    /**
     * No constructor or setter assigns this, so it stays false unless the public field is written
     * directly; isAutoZoomEnabled only reads it.
     */
    public boolean autoZoomEnabled;
    public final boolean soundEnabled;
    public int strokeWidth;
    public final boolean vibrateEnabled;
    public boolean clearBackground;
    /**
     * Starts false because the constructor never sets it; setPrefetch and direct field writes are
     * the only ways it changes.
     */
    public boolean prefetch;
    public boolean pinchZoomEnabled;

    /**
     * Private, so build() is the only way to create an instance; each value is read with a static
     * getter that takes the builder as an argument.
     */
    private DecodeOptions(Builder builder) {
        soundEnabled = Builder.getSoundEnabled(builder);
        vibrateEnabled = Builder.getVibrateEnabled(builder);
        clearBackground = Builder.getClearBackground(builder);
        pinchZoomEnabled = Builder.getPinchZoomEnabled(builder);
        pointSize = Builder.getPointSize(builder);
        cornerRadius = Builder.getCornerRadius(builder);
        strokeWidth = Builder.getStrokeWidth(builder);
        strokeColor = Builder.getStrokeColor(builder);
        fillColor = Builder.getFillColor(builder);
        // The threshold is read but not kept.
        Builder.getThreshold(builder);
    }


    public int getStrokeWidth() {
        return strokeWidth;
    }

    public String getVersion() {
        return versionTag;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    /**
     * Stores the argument as given, with no check, so a null passed here is what getVersion
     * returns afterwards.
     */
    public void setVersion(String version) {
        this.versionTag = version;
    }

    public void setPrefetch(boolean prefetch) {
        this.prefetch = prefetch;
    }

    public boolean isClearBackground() {
        return clearBackground;
    }

    public boolean isPinchZoomEnabled() {
        return pinchZoomEnabled;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public boolean isVibrateEnabled() {
        return vibrateEnabled;
    }

    public int getPointSize() {
        return pointSize;
    }

    public boolean isPrefetch() {
        return prefetch;
    }

    public boolean isAutoZoomEnabled() {
        return autoZoomEnabled;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public String getFillColor() {
        return fillColor;
    }

    /**
     * Defaults are every switch true, point size, corner radius and stroke width 0, and threshold
     * 0.7. strokeColor and fillColor stay null unless the public fields are assigned, since no
     * with-method sets them.
     */
    public static class Builder {
        public boolean soundEnabled = true;
        public boolean vibrateEnabled = true;
        public boolean clearBackground = true;
        public boolean pinchZoomEnabled = true;
        public int pointSize = 0;
        public int cornerRadius = 0;
        public int strokeWidth = 0;
        public float threshold = 0.7f;
        public String strokeColor;
        public String fillColor;

        /**
         * These static getters read the given builder rather than this instance, which lets the
         * outer constructor copy each field one at a time.
         */
        public static boolean getPinchZoomEnabled(Builder builder) {
            return builder.pinchZoomEnabled;
        }

        public static int getCornerRadius(Builder builder) {
            return builder.cornerRadius;
        }

        public static boolean getClearBackground(Builder builder) {
            return builder.clearBackground;
        }

        public static int getStrokeWidth(Builder builder) {
            return builder.strokeWidth;
        }

        public static boolean getVibrateEnabled(Builder builder) {
            return builder.vibrateEnabled;
        }

        public static float getThreshold(Builder builder) {
            return builder.threshold;
        }

        public static int getPointSize(Builder builder) {
            return builder.pointSize;
        }

        public static String getStrokeColor(Builder builder) {
            return builder.strokeColor;
        }

        public static String getFillColor(Builder builder) {
            return builder.fillColor;
        }

        public static boolean getSoundEnabled(Builder builder) {
            return builder.soundEnabled;
        }

        public Builder() {
        }
        /**
         * Each with-method returns this so calls chain; for example, new
         * Builder().withSoundEnabled(false).build() gives soundEnabled false while the other three
         * switches stay true.
         */
        public Builder withVibrateEnabled(boolean vibrateEnabled) {
            this.vibrateEnabled = vibrateEnabled;
            return this;
        }
        public Builder withSoundEnabled(boolean soundEnabled) {
            this.soundEnabled = soundEnabled;
            return this;
        }

        public Builder withClearBackground(boolean clearBackground) {
            this.clearBackground = clearBackground;
            return this;
        }

        public Builder withPinchZoomEnabled(boolean pinchZoomEnabled) {
            this.pinchZoomEnabled = pinchZoomEnabled;
            return this;
        }

        /**
         * Each call makes a new, independent DecodeOptions from the builder's current state, so
         * one Builder can produce several option sets.
         */
        public DecodeOptions build() {
            return new DecodeOptions(this);
        }

    }
}
