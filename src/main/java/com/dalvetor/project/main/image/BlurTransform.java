/*
 * Blurs a bitmap for Glide by shrinking it eight times, averaging each pixel's 7×7 neighbourhood
 * with edge clamping, and scaling the result back to the source's size.
 */
package com.dalvetor.project.main.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 3 transformation that blurs a bitmap (box blur on a down-scaled copy).
 */
public class BlurTransform extends BitmapTransformation {

    private static final int SAMPLING = 8;
    private static final int RADIUS = 3;

    public BlurTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        if (source == null) {
            return null;
        }
        // Dividing by SAMPLING shrinks the work; Math.max keeps tiny sources at least one pixel,
        // e.g. a 5×3 image becomes 1×1.
        int w = Math.max(1, source.getWidth() / SAMPLING);
        int h = Math.max(1, source.getHeight() / SAMPLING);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                    // Neighbours outside the image are clamped to the nearest edge row or column,
                    // so n always ends at (2*RADIUS+1)^2 = 49.
                    int yy = Math.min(h - 1, Math.max(0, y + dy));
                    for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                        int xx = Math.min(w - 1, Math.max(0, x + dx));
                        int c = pixels[yy * w + xx];
                        // The unsigned shift keeps alpha non-negative; the sums stay far from
                        // overflow since 49 * 255 is 12495.
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                out[y * w + x] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
        Bitmap blurred = Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
        // Filtered upscaling brings the averaged small bitmap back to the original dimensions.
        return Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true);
    }

    /**
     * The id is constant, so Glide's cache treats every BlurTransform as the same transformation.
     */
    @Override
    public String getId() {
        return getClass().getName();
    }
}
