package com.zaldavan.sdk.cservice.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadUtil {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "css-worker");
            t.setDaemon(true);
            return t;
        }
    });

    public static void runOnUiThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Runs the task on the background thread; tasks run one at a time, in the order given.
     */
    public static void execute(Runnable r) {
        EXECUTOR.execute(r);
    }
}
