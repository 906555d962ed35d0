// Stand-in for ML Kit's ZoomSuggestionOptions (com.google.mlkit, not served): the callback the
// scanner asks to zoom in with. This stand-in's scanner never suggests a zoom.
package com.google.mlkit.vision.barcode;

public final class ZoomSuggestionOptions {
    public final ZoomCallback zoomCallback;

    ZoomSuggestionOptions(ZoomCallback zoomCallback) {
        this.zoomCallback = zoomCallback;
    }

    public interface ZoomCallback {
        boolean setZoom(float zoomRatio);
    }

    public static final class Builder {
        final ZoomCallback zoomCallback;

        public Builder(ZoomCallback zoomCallback) {
            this.zoomCallback = zoomCallback;
        }

        public ZoomSuggestionOptions build() {
            return new ZoomSuggestionOptions(zoomCallback);
        }
    }
}
