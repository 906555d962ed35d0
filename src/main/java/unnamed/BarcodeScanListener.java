/*
 * Callback interface that passes a Bitmap together with a list of ML Kit Barcode results.
 */
package unnamed;

import android.graphics.Bitmap;

import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.List;

public interface BarcodeScanListener {
  void onBarcodesScanned(Bitmap bitmap, List<Barcode> barcodes);
}
