package unnamed;

import android.content.Context;

/**
 * Gives the device's advertising id (OAID); null when the device has none.
 */
public interface IdProvider {
    String getOaid(Context context);
}
