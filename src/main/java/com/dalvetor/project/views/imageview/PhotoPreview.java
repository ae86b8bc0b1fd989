/*
 * A frame that stacks a full-size image view under a centred progress spinner and loads one image
 * path into it with Glide. loadImage shows the spinner and starts the request. The request
 * listener hides the spinner again whether the load fails or succeeds. A click listener set on the
 * frame is also set on the inner image, so taps on the picture reach the same handler.
 */
package com.dalvetor.project.views.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * One page of the photo preview: the whole image fitted to the screen, with a progress spinner
 * while it loads.
 */
public class PhotoPreview extends FrameLayout {

    private final ImageView mImageView;
    private final ProgressBar mProgress;

    public PhotoPreview(Context context) {
        this(context, null);
    }

    public PhotoPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        // FIT_CENTER keeps the whole image visible, leaving empty bands when its aspect ratio
        // differs from the page's.
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgress = new ProgressBar(context);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Hidden until loadImage starts a request.
        mProgress.setVisibility(GONE);
    }

    public void loadImage(String path) {
        mProgress.setVisibility(VISIBLE);
        Glide.with(getContext()).load(path).fitCenter()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                               boolean isFirstResource) {
                        mProgress.setVisibility(GONE);
                        // Returning false leaves Glide's normal failure handling in place, so the
                        // target is still told about the failure after the spinner is hidden.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        mProgress.setVisibility(GONE);
                        // Returning false lets Glide put the drawable into mImageView itself; true
                        // would mean this listener had to set it.
                        return false;
                    }
                })
                .into(mImageView);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // The same listener goes on the full-size ImageView as well, so a tap on the picture calls
        // it through the image and not only through the frame.
        mImageView.setOnClickListener(l);
    }
}
