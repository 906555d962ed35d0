// Stand-in for ML Kit's BarcodeScannerOptions (com.google.mlkit, not served).
package com.google.mlkit.vision.barcode;

/**
 * Keeps the formats, OR-ed by the builder into one bit mask, and the zoom options.
 */
public final class BarcodeScannerOptions {
    public final int formats;
    public final ZoomSuggestionOptions zoomSuggestionOptions;

    BarcodeScannerOptions(int formats, ZoomSuggestionOptions zoomSuggestionOptions) {
        this.formats = formats;
        this.zoomSuggestionOptions = zoomSuggestionOptions;
    }

    public static final class Builder {
        int formats;
        ZoomSuggestionOptions zoomSuggestionOptions;

        public Builder setBarcodeFormats(int format, int... moreFormats) {
            formats = format;
            for (int more : moreFormats) {
                formats |= more;
            }
            return this;
        }

        public Builder setZoomSuggestionOptions(ZoomSuggestionOptions options) {
            zoomSuggestionOptions = options;
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(formats, zoomSuggestionOptions);
        }
    }
}
