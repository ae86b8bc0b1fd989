/*
 * Reports download progress for one image URL while Glide loads it into a future target. When
 * loading starts, it registers itself with OkHttpUrlLoader under url and posts a connecting
 * signal. Progress reaching onProgress is then split into connecting, downloading or downloaded
 * hooks. On ready, failure or clear, cleanup posts onDelivered and unregisters the url. url must
 * be set before loading starts, because registration and removal are keyed by it.
 */
package com.dalvetor.project.model.glide.okhttp3;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.bumptech.glide.request.RequestFutureTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.widget.DonutProgress;

public abstract class ProgressTarget1<Z, Y> extends RequestFutureTarget<Z, Y> implements OkHttpUrlLoader.UIProgressListener {
    private boolean ignoreProgress;
    /**
     * The same handler is given to the superclass and used here to post the start and delivery
     * callbacks.
     */
    private Handler mHandler;
    protected DonutProgress mProgressBar;
    protected String url;

    public ProgressTarget1(Handler handler, int width, int height) {
        super(handler, width, height);
        this.mHandler = handler;
    }

    public ProgressTarget1(Handler handler, int width, int height, DonutProgress progressBar) {
        super(handler, width, height);
        this.mProgressBar = progressBar;
        this.mHandler = handler;
    }

    public void onProgress(long bytesRead, long expectedLength) {
        LogUtil.d("zzzz", "  onProgress : bytesRead ："+bytesRead+ " expectedLength "+expectedLength);
        handlerProgress(bytesRead, expectedLength);
    }

    // Long.MAX_VALUE as expected length marks the connecting phase
    private void handlerProgress(long bytesRead, long expectedLength) {
        // Example: start posts (0, Long.MAX_VALUE) and onConnecting runs; (1200, 5000) gives
        // onDownloading; (5000, 5000) gives onDownloaded. (0, 0) also counts as downloaded.
        if (expectedLength == Long.MAX_VALUE) {
            onConnecting();
        } else if (bytesRead == expectedLength) {
            onDownloaded();
        } else {
            onDownloading(bytesRead, expectedLength);
        }
    }

    private void start() {
        // Registration comes before the posted connecting signal, so reports for this url can
        // reach this listener from then on.
        OkHttpUrlLoader.expect(this.url, this);
        this.ignoreProgress = false;
        this.mHandler.post(new Runnable() {
            public void run() {
                ProgressTarget1.this.onProgress(0, Long.MAX_VALUE);
            }
        });
    }

    private void cleanup() {
        this.ignoreProgress = true;
        this.mHandler.post(new Runnable() {
            public void run() {
                ProgressTarget1.this.onDelivered();
            }
        });
        // Unregistering happens right away, while onDelivered is only queued, so onDelivered runs
        // after the url has been removed.
        OkHttpUrlLoader.forget(this.url);
    }

    public void onLoadStarted(Drawable placeholder) {
        LogUtil.d("zzzz", " onLoadStarted ");
        super.onLoadStarted(placeholder);
        start();
    }

    public synchronized void onResourceReady(Y resource, GlideAnimation<? super Y> glideAnimation) {
        super.onResourceReady(resource, glideAnimation);
        LogUtil.d("zzzz", " onResourceReady ");
        cleanup();
    }

    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        LogUtil.d("zzzz", " onLoadFailed ");
        super.onLoadFailed(e, errorDrawable);
        cleanup();
    }

    /**
     * Only cleanup runs here; the superclass clear handler is not called.
     */
    public void onLoadCleared(Drawable placeholder) {
        LogUtil.d("zzzz", " onLoadCleared ");
        cleanup();
    }

    public float getGranularityPercentage() {
        return 1.0f;
    }

    protected abstract void onConnecting();

    protected abstract void onDelivered();

    protected abstract void onDownloaded();

    protected abstract void onDownloading(long bytesRead, long expectedLength);
}
