package unnamed;

import android.content.Context;

import com.fenranex.driver.R;
import com.valdevia.global.AMapAppGlobal;

/**
 * A bundle upgrade needs a network; without one the user is told.
 */
public class UpgradeChecker {
    public static boolean canUpgrade(Context context) {
        NativeBridge bridge = ServiceLocator.get(NativeBridge.class);
        return bridge != null && bridge.getNetworkType() != 0;
    }

    public static void notifyCannotUpgrade() {
        ServiceLocator.get(ToastService.class).showToast(
                AMapAppGlobal.getApplication().getString(R.string.ajx_upgrade_no_network));
    }
}
