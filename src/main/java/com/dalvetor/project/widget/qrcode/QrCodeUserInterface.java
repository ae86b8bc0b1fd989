package com.dalvetor.project.widget.qrcode;

import android.os.Handler;

import com.google.zxing.Result;

/**
 * The screen a QR scan runs in: it gives the decode handler and receives decoded results (null
 * when a frame could not be read).
 */
public interface QrCodeUserInterface {

    Handler getCaptureActivityHandler();

    void handleDecode(Result result);
}
