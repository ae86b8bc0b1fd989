/*
 * Writes bitmaps to files in two ways. compressImage encodes a JPEG in memory and lowers the
 * quality in steps until the bytes fit the limit or the quality floor is reached, then writes
 * those bytes. saveImagetoFile encodes once at full quality, choosing PNG or JPEG from the file
 * extension. Both create missing parent folders and return false on null input or an I/O error.
 */
package com.dalvetor.project.model.utils.common;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps as JPEG files, shrinking the quality until the file is under ~300 KB.
 */
public class BitmapCompressUtil {

    /**
     * Size target for compressImage: 307200 bytes.
     */
    private static final int MAX_BYTES = 300 * 1024;

    public static boolean compressImage(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // The quality goes 90, 80 and so on down to 20, so there are at most eight encodings. At
        // 20 the loop stops even if the output is still over MAX_BYTES, and that larger output is
        // written.
        while (baos.size() > MAX_BYTES && quality > 20) {
            // The stream is cleared first because compress appends, and each attempt must measure
            // only its own output.
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        FileOutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(baos.toByteArray());
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static boolean saveImagetoFile(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            // Only a name ending in ".png", in any letter case, selects PNG; every other name gets
            // JPEG. PNG is lossless, so the quality of 100 only matters for JPEG.
            Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            bitmap.compress(format, 100, out);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
