/*
 * Sends Runnables to three places: the main thread through a lazily created Handler, a fixed pool
 * of four background threads, or one dedicated HandlerThread that runs web work in posting order.
 * Each method ignores a null runnable. The web thread is started on first use and is never quit.
 */
package com.dalvetor.project.model.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread (optionally delayed), on a shared background pool, or on the single
 * web thread.
 */
public class Dispatcher {

    private static Handler sUiHandler;
    private static Handler sWebHandler;
    private static final ExecutorService sCommonPool = Executors.newFixedThreadPool(4);

    private static synchronized Handler uiHandler() {
        if (sUiHandler == null) {
            sUiHandler = new Handler(Looper.getMainLooper());
        }
        return sUiHandler;
    }

    private static synchronized Handler webHandler() {
        if (sWebHandler == null) {
            HandlerThread thread = new HandlerThread("dispatcher-web");
            thread.start();
            sWebHandler = new Handler(thread.getLooper());
        }
        return sWebHandler;
    }

    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Already on the main thread, the runnable runs inline before this method returns. From
        // any other thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler().post(runnable);
        }
    }

    public static void delayRunOnUiThread(Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        // Always queued, even when called on the main thread, so a delay of 0 still runs after the
        // current message finishes.
        uiHandler().postDelayed(runnable, delayMillis);
    }

    public static void delayRunOnUiThread(Runnable runnable, int delayMillis) {
        delayRunOnUiThread(runnable, (long) delayMillis);
    }

    /**
     * Cancels only runnables still waiting in the UI handler queue. A runnable that runOnUiThread
     * ran inline cannot be cancelled.
     */
    public static void removeDelayAction(Runnable runnable) {
        if (runnable != null) {
            uiHandler().removeCallbacks(runnable);
        }
    }

    public static void runOnCommonThread(Runnable runnable) {
        if (runnable != null) {
            // Four threads at most run at once. Further tasks wait in the pool's queue with no
            // ordering between threads.
            sCommonPool.execute(runnable);
        }
    }

    public static void runOnWebThread(Runnable runnable) {
        if (runnable != null) {
            webHandler().post(runnable);
        }
    }
}
