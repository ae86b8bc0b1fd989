/*
 * ImageView that loads a comment image by URL through Glide, turning the stored URL into an
 * absolute one and cropping it to fill the view. setImage clears the view for a null image and
 * otherwise passes the image's URL to setImageUrl.
 */
package com.dalvetor.project.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalvetor.project.model.entity.Image;
import com.dalvetor.project.model.utils.ImageUrlBuilder;

/**
 * Shows one comment image, animated when it is a GIF (Glide plays GIFs itself).
 */
public class GifImageView extends AppCompatImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Image image) {
        if (image == null) {
            // A null image leaves the view empty instead of showing the previous picture.
            setImageDrawable(null);
            return;
        }
        setImageUrl(image.getImgUrl());
    }

    public void setImageUrl(String url) {
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        // SOURCE makes Glide keep only the original downloaded data in its disk cache, not resized
        // copies.
        Glide.with(getContext()).load(ImageUrlBuilder.getAbsUrl(url))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(this);
    }
}
