/*
 * Drives the scan loop between the main thread and a worker "qr-decode" thread. The camera posts a
 * frame to the worker's DecodeHandler as MSG_DECODE. The worker decodes it with ZXing's QR reader
 * and posts MSG_DECODE_SUCCEEDED with the result, or MSG_DECODE_FAILED, back to this main-thread
 * handler. A failure asks for the next frame while the loop is running, and a success stops the
 * loop and hands the result to the screen. The camera must already be open when this is
 * constructed, because the frame and preview calls do nothing without it. quitSynchronously stops
 * the preview and ends the worker thread.
 */
package com.dalvetor.project.widget.qrcode.decode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dalvetor.project.widget.qrcode.QrCodeUserInterface;
import com.dalvetor.project.widget.qrcode.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Runs the scan loop on the main thread: asks the camera for a preview frame, decodes it on a
 * worker thread with ZXing, and hands a found code to the screen's handleDecode; otherwise asks
 * for the next frame.
 */
public class CaptureActivityHandler extends Handler {

    public static final int MSG_DECODE = 1;
    public static final int MSG_DECODE_SUCCEEDED = 2;
    public static final int MSG_DECODE_FAILED = 3;
    public static final int MSG_QUIT = 4;

    private final QrCodeUserInterface mUi;
    private final HandlerThread mDecodeThread;
    private final Handler mDecodeHandler;
    /**
     * Gates the re-request after a failed frame; set false on success, so each start or restart
     * yields at most one result.
     */
    private boolean mRunning;

    public CaptureActivityHandler(QrCodeUserInterface ui) {
        super(Looper.getMainLooper());
        mUi = ui;
        mDecodeThread = new HandlerThread("qr-decode");
        mDecodeThread.start();
        mDecodeHandler = new DecodeHandler(mDecodeThread.getLooper(), this);
        mRunning = true;
        // Restarts the preview if the camera is open but stopped, e.g. after an earlier quit.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DECODE_SUCCEEDED:
                mRunning = false;
                // Only non-null results arrive here, because the worker posts failures as
                // MSG_DECODE_FAILED instead.
                mUi.handleDecode((Result) msg.obj);
                break;
            case MSG_DECODE_FAILED:
                if (mRunning) {
                    // Each failed frame is followed by a request for exactly one more, which keeps
                    // the loop to one frame in flight.
                    CameraManager.get().requestPreviewFrame(mDecodeHandler, MSG_DECODE);
                }
                break;
            default:
                break;
        }
    }

    /** Starts looking for a code again (after a result was handled). */
    public void restartPreviewAndDecode() {
        mRunning = true;
        CameraManager.get().requestPreviewFrame(mDecodeHandler, MSG_DECODE);
        // One focus pass per restart; the frame request above does not wait for it.
        CameraManager.get().requestAutoFocus();
    }

    public void quitSynchronously() {
        mRunning = false;
        CameraManager.get().stopPreview();
        // MSG_QUIT is queued behind any pending decode, so that frame is still decoded; join then
        // waits at most 500 ms for the thread to end.
        Message.obtain(mDecodeHandler, MSG_QUIT).sendToTarget();
        try {
            mDecodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops results the worker already posted, so nothing reaches the screen after quitting.
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
    }

    /** Decodes one NV21 frame (arg1 x arg2) with ZXing's QR reader. */
    static Result decode(byte[] data, int width, int height) {
        // A missing frame or a non-positive size counts as "no code", the same as a failed decode.
        if (data == null || width <= 0 || height <= 0) {
            return null;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            // Uses the first width*height bytes of the NV21 frame, its luminance plane, cropped to
            // the whole frame and not mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Runs on the decode thread's looper and posts every outcome to the main-thread handler.
     */
    private static class DecodeHandler extends Handler {
        private final Handler mResultHandler;

        DecodeHandler(Looper looper, Handler resultHandler) {
            super(looper);
            mResultHandler = resultHandler;
        }

        @Override
        public void handleMessage(Message msg) {
            // Ends the looper, which lets the thread finish so that quitSynchronously's join can
            // return.
            if (msg.what == MSG_QUIT) {
                Looper looper = Looper.myLooper();
                if (looper != null) {
                    looper.quit();
                }
                return;
            }
            if (msg.what == MSG_DECODE) {
                Result result = decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                if (result != null) {
                    // The decoded Result travels as msg.obj to the main thread.
                    Message.obtain(mResultHandler, MSG_DECODE_SUCCEEDED, result).sendToTarget();
                } else {
                    Message.obtain(mResultHandler, MSG_DECODE_FAILED).sendToTarget();
                }
            }
        }
    }
}
