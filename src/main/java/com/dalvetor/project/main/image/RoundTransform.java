/*
 * Paints a bitmap into a bitmap of the same size as an anti-aliased rounded rectangle filled
 * through a clamped shader of the source, so nothing is drawn outside the corner arcs. The radius
 * set at construction is used for both corner axes, and it is part of getId so Glide caches the
 * results separately for each radius.
 */
package com.dalvetor.project.main.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 3 transformation that rounds the corners of a bitmap by a radius in pixels.
 */
public class RoundTransform extends BitmapTransformation {

    private final float mRadius;

    public RoundTransform(Context context, float radiusPx) {
        super(context);
        mRadius = radiusPx;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        if (source == null) {
            return null;
        }
        // Size comes from the source, not from outWidth or outHeight, so the result keeps the
        // source's dimensions; a pooled bitmap is reused when available, otherwise a new one is
        // allocated.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), mRadius, mRadius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The float radius is appended to the class name, so a radius of 8 gives a key ending in
        // "8.0" and different radii never share a cache entry.
        return getClass().getName() + mRadius;
    }
}
