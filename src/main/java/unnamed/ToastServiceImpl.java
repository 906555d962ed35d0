/*
 * Shows toasts by posting to a main-thread Handler, so callers on any thread may ask. Each new
 * message cancels the toast showing before its own is made.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.valdevia.global.AMapAppGlobal;
import com.valdevia.router.interfaces.annotation.RouterService;

/**
 * The app's ToastService over android.widget.Toast, on the main thread; a new message replaces the
 * one showing.
 */
@RouterService(interfaces = {ToastService.class}, singleton = true)
public class ToastServiceImpl implements ToastService {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Toast toast;

    @Override
    public void showToast(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Cancelling first keeps only one toast on screen, and the field then holds the
                // newest one.
                cancelNow();
                toast = Toast.makeText(AMapAppGlobal.getApplication(), message, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    @Override
    public void cancel() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                cancelNow();
            }
        });
    }

    // Reads and clears toast without a lock, so call it on the main thread, as the posted
    // runnables do.
    public final void cancelNow() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
