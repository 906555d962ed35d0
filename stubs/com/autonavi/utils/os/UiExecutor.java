// Stands in for the map app's main-thread executor: posts to the main looper.
package com.autonavi.utils.os;

import android.os.Handler;
import android.os.Looper;

public class UiExecutor {
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        HANDLER.post(task);
    }
}
