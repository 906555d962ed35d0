package unnamed;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * The device's OAID through the vendor OAID SDK, which hands its id supplier to this listener.
 */
public class OaidService implements IIdentifierListener {
    public volatile IdSupplier supplier;

    /**
     * Starts the SDK (its log on when logOn is Boolean.TRUE): 1 when the device gives an OAID,
     * else the SDK's code.
     */
    public int init(Context context, Object logOn) {
        int code = MdidSdkHelper.InitSdk(context, Boolean.TRUE.equals(logOn), this);
        return isSupport() ? 1 : code;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        this.supplier = supplier;
    }

    public boolean isSupport() {
        IdSupplier current = supplier;
        return current != null && current.isSupported();
    }

    public String getOaidValue() {
        IdSupplier current = supplier;
        return current == null ? null : current.getOAID();
    }
}
