package com.autonavi.minimap.ajx3.platform.impl;

/**
 * Stand-in for the AJX engine's text measurement: here only its listener for custom font files
 * that fail to load (Ajx.registerCustomTypefaceFromSdCard).
 */
public class TextMeasurement {

    public interface CreateTypefaceFromSdCard {
        void loadFontFileError(String family);
    }
}
