/*
 * Singleton wrapper around one android.hardware.Camera; the scan screen calls openDriver first,
 * which opens the camera, picks a preview size and starts the preview. After that,
 * requestPreviewFrame registers a one-shot callback that forwards the next frame, with its size,
 * to a handler as a message. stopPreview cancels that callback and forgets the handler, and
 * closeDriver also releases the camera. The mPreviewing flag makes repeated start and stop calls
 * do nothing, and every preview, frame and focus call returns quietly while no camera is open.
 */
package com.dalvetor.project.widget.qrcode.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The scanner's access to the back camera (android.hardware.Camera): open with a preview surface,
 * hand preview frames to the decoder, torch on/off, close.
 */
@SuppressWarnings("deprecation")
public class CameraManager {

    /**
     * Created lazily by init or get and kept for the life of the process.
     */
    private static CameraManager sInstance;

    private Camera mCamera;
    private boolean mPreviewing;
    private Point mPreviewSize;
    private Handler mPreviewHandler;
    private int mPreviewMessage;

    /**
     * Sends a single frame, then clears the handler, so a further frame delivers nothing until
     * requestPreviewFrame is called again.
     */
    private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // The handler is read once into a local, so the null check and the send use the same
            // value.
            Handler handler = mPreviewHandler;
            if (handler != null && mPreviewSize != null) {
                handler.obtainMessage(mPreviewMessage, mPreviewSize.x, mPreviewSize.y, data).sendToTarget();
                mPreviewHandler = null;
            }
        }
    };

    private CameraManager() {
    }

    public static void init() {
        if (sInstance == null) {
            sInstance = new CameraManager();
        }
    }

    public static CameraManager get() {
        init();
        return sInstance;
    }

    /** Whether the device has any camera. */
    public static boolean hasCamera() {
        try {
            // Counts cameras of any facing; a runtime error while asking is treated as no camera.
            return Camera.getNumberOfCameras() > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Opens the camera and starts the preview on the holder's surface; false when there is no
     * camera or it cannot be opened.
     */
    public boolean openDriver(SurfaceHolder holder) throws IOException {
        // An already open camera is reused; only the preview surface, size and orientation are set
        // again.
        if (mCamera == null) {
            if (!hasCamera()) {
                return false;
            }
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none, which is reported as false.
            mCamera = Camera.open();
            if (mCamera == null) {
                return false;
            }
        }
        mCamera.setPreviewDisplay(holder);
        Camera.Parameters parameters = mCamera.getParameters();
        // mPreviewSize holds the frame dimensions that requestPreviewFrame later passes as arg1
        // and arg2; without a chosen size, the camera's current size is kept.
        Camera.Size size = bestPreviewSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
            mPreviewSize = new Point(size.width, size.height);
            mCamera.setParameters(parameters);
        } else {
            Camera.Size current = parameters.getPreviewSize();
            mPreviewSize = new Point(current.width, current.height);
        }
        // Rotates only the on-screen preview by 90 degrees; the frame bytes keep the sensor's
        // orientation.
        mCamera.setDisplayOrientation(90);
        startPreview();
        return true;
    }

    public void closeDriver() {
        if (mCamera != null) {
            stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void startPreview() {
        if (mCamera != null && !mPreviewing) {
            mCamera.startPreview();
            mPreviewing = true;
        }
    }

    public void stopPreview() {
        if (mCamera != null && mPreviewing) {
            // The pending one-shot callback is cleared first, so no frame reaches a handler once
            // the preview stops.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mPreviewHandler = null;
            mPreviewing = false;
        }
    }

    /** Sends the next preview frame to {@code handler} as message {@code what} (arg1 = width, arg2 = height, obj = NV21 bytes). */
    public void requestPreviewFrame(Handler handler, int what) {
        if (mCamera != null && mPreviewing) {
            mPreviewHandler = handler;
            mPreviewMessage = what;
            // Only the next frame triggers the callback, so the decoder must ask again for each
            // frame it wants.
            mCamera.setOneShotPreviewCallback(mPreviewCallback);
        }
    }

    public void requestAutoFocus() {
        if (mCamera != null && mPreviewing) {
            try {
                // Starts one focus pass with no callback; cameras that refuse throw, and that is
                // ignored.
                mCamera.autoFocus(null);
            } catch (RuntimeException ignored) {
                // Fixed-focus cameras refuse.
            }
        }
    }

    public void setFlashLight(boolean open) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = open ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        // A mode the camera does not list is skipped silently and the flash stays as it was.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
        }
    }

    /**
     * Picks the largest size whose area does not exceed 1920*1080 = 2,073,600 pixels, e.g. from
     * 3840x2160, 1920x1080 and 1280x720 it returns 1920x1080. When every size is larger, the first
     * listed size is used, and null comes back only for an empty or missing list.
     */
    private static Camera.Size bestPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        for (Camera.Size s : sizes) {
            if (s.width * s.height <= 1920 * 1080 && (best == null || s.width * s.height > best.width * best.height)) {
                best = s;
            }
        }
        return best != null ? best : sizes.get(0);
    }
}
