package unnamed;

import android.content.Context;

import com.valdevia.global.AMapAppGlobal;

/**
 * A share channel: the application context, toasts through the app's ToastService, and its
 * result reported to ShareTracker under the channel's share type.
 */
public abstract class BaseShare {

    public Context getContext() {
        return AMapAppGlobal.getApplication();
    }

    public void showToast(String message) {
        ToastService toastService = ServiceLocator.getService(ToastService.class);
        if (toastService != null) {
            toastService.showToast(message);
        }
    }

    public void onShareResult(String msg, int code) {
        ShareTracker.getInstance().reportResult(getShareType(), code, msg);
    }

    public abstract int getShareType();
}
