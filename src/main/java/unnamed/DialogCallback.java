package unnamed;

import android.util.ArrayMap;

/**
 * Shows a dialog described by its params.
 */
public interface DialogCallback {
    void showDialog(ArrayMap<String, Object> params);
}
