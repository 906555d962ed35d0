package com.valdevia.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the app's push connection to its push server, which isn't here.
 * The app's persistent connection. start schedules it to open after the delay; a later start
 * replaces the pending one. No push server is configured here, so opening only marks it open.
 */
public class PersistentConnection {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable open = new Runnable() {
        @Override
        public void run() {
            opened = true;
        }
    };
    public boolean opened;

    public void start(long delay) {
        handler.removeCallbacks(open);
        handler.postDelayed(open, Math.max(0, delay));
    }
}
