/*
 * Loads media-picker thumbnails and full images into ImageViews through Glide and keeps no state.
 * Thumbnails are cropped to a resize-by-resize square behind a placeholder. Full images are fitted
 * within resizeX by resizeY. GIF thumbnails are decoded as still bitmaps, while loadGifImage keeps
 * the animation.
 */
package com.dalvetor.project.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Image loading for the media picker, on Glide.
 */
public class Glide4Engine {

    public Glide4Engine() {
    }

    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // For example, resize 200 crops the centre of any image to 200x200 pixels.
        Glide.with(context).load(uri).placeholder(placeholder).override(resize, resize).centerCrop().into(imageView);
    }

    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context).load(uri).asBitmap().placeholder(placeholder).override(resize, resize).centerCrop().into(imageView);
    }

    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // fitCenter keeps the aspect ratio: a 1000x500 image with 400x400 bounds ends at 400x200.
        Glide.with(context).load(uri).override(resizeX, resizeY).fitCenter().into(imageView);
    }

    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.with(context).load(uri).asGif().override(resizeX, resizeY).into(imageView);
    }

    public boolean supportAnimatedGif() {
        return true;
    }
}
