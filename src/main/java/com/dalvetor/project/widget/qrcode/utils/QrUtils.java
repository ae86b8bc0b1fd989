/*
 * Non-instantiable helper that renders text as a QR code with ZXing. The code is encoded as UTF-8
 * with a one-module margin, and each matrix cell is copied into an ARGB bitmap.
 */
package com.dalvetor.project.widget.qrcode.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR code images (ZXing).
 */
public class QrUtils {

    private QrUtils() {
    }

    /** A black-on-white QR code of {@code size} x {@code size} pixels; null when it cannot be made. */
    public static Bitmap createQRCode(String text, int size) {
        // A zero or negative size yields null before any encoding is tried.
        if (size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Sets a quiet zone of one module around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            // Null text is encoded as an empty string. The output dimensions are read back from
            // the matrix below rather than assumed to be size.
            BitMatrix matrix = new QRCodeWriter().encode(text == null ? "" : text, BarcodeFormat.QR_CODE, size, size, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    // Row-major fill: with width 200, cell (5, 2) goes to index 2*200+5 = 405.
                    pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
