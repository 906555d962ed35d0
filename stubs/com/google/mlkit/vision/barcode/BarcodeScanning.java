// Stand-in for ML Kit's BarcodeScanning entry (com.google.mlkit, not served).
package com.google.mlkit.vision.barcode;

public final class BarcodeScanning {
    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new BarcodeScanner(options);
    }
}
