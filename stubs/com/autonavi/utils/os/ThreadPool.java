// Stand-in for the map app's shared thread pool: a cached pool of daemon threads.
package com.autonavi.utils.os;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    static final ExecutorService DEFAULT = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "ThreadPool");
        thread.setDaemon(true);
        return thread;
    });

    public static ExecutorService defaultPool() {
        return DEFAULT;
    }
}
