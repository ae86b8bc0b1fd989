/*
 * Static entry points that reject unusable targets, resolve the URL, and build a Glide request
 * that caches the source on disk, skips animation and can carry a placeholder. A crop, fit, size
 * override or transformation is added before the image is loaded into the view. Every public
 * remote loader checks unusable first and goes through request, which resolves the URL with abs.
 * preLoad uses the application instance instead of a caller's context.
 */
package com.dalvetor.project.main.image;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalvetor.project.R;
import com.dalvetor.project.main.DalveTorApplication;
import com.dalvetor.project.model.utils.ImageUrlBuilder;

import java.io.File;

/**
 * Image loading on Glide 3: placeholders, circle / rounded / blurred variants. Relative paths are
 * resolved against the photo server; a destroyed activity or a null view loads nothing.
 */
public class GlideImageLoader {

    /**
     * Upper bound for reading the single-int overload of loadRoundImageWithFixedSize as a dp
     * radius.
     */
    private static final int RADIUS_LIMIT_DP = 100;

    private GlideImageLoader() {
    }

    /**
     * Only Activity contexts are checked for finishing or destroyed; any other non-null context
     * passes.
     */
    private static boolean unusable(Context context, ImageView view) {
        if (context == null || view == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    /**
     * Null or empty urls become an empty string; local paths and content or resource URIs pass
     * unchanged, and every other form goes through ImageUrlBuilder.
     */
    private static String abs(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.startsWith("/") || url.startsWith("content://") || url.startsWith("android.resource://")) {
            return url;
        }
        return ImageUrlBuilder.getAbsUrl(url);
    }

    /**
     * SOURCE caches the downloaded original, so loads of one URL with different sizes or
     * transformations share the file; a placeholder of 0 means no placeholder and no error image.
     */
    private static DrawableRequestBuilder<String> request(Context context, String url, int placeholder) {
        DrawableRequestBuilder<String> builder = Glide.with(context).load(abs(url))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate();
        if (placeholder != 0) {
            builder = builder.placeholder(placeholder).error(placeholder);
        }
        return builder;
    }

    private static int dp(Context context, int dp) {
        // Rounded density scaling, e.g. 4dp at density 2.75 gives 11 pixels.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    //------------------------------------------------------------------ plain

    public static void loadImageWithFixedSize(Context context, String url, ImageView view) {
        loadImageWithFixedSize(context, url, view, R.drawable.ic_default);
    }

    public static void loadImageWithFixedSize(Context context, String url, ImageView view, int placeholder) {
        if (unusable(context, view)) {
            return;
        }
        request(context, url, placeholder).centerCrop().into(view);
    }

    public static void loadImageWithFixedSize(Context context, String url, ImageView view, int placeholder,
                                              int width, int height) {
        if (unusable(context, view)) {
            return;
        }
        DrawableRequestBuilder<String> builder = request(context, url, placeholder).centerCrop();
        // The override applies only when both sizes are positive; otherwise Glide sizes to the
        // view.
        if (width > 0 && height > 0) {
            builder = builder.override(width, height);
        }
        builder.into(view);
    }

    public static void loadImageWithFixedSizeFitCenter(Context context, String url, ImageView view) {
        if (unusable(context, view)) {
            return;
        }
        request(context, url, R.drawable.ic_default).fitCenter().into(view);
    }

    /** Shows the whole image, keeping the proportion given by imgWidth/imgHeight. */
    public static void loadImageWithFixedSizeNew(Context context, String url, ImageView view, int placeholder,
                                                 int imgWidth, int imgHeight) {
        if (unusable(context, view)) {
            return;
        }
        // Adjusting view bounds lets the view take the image's aspect ratio instead of a fixed
        // box.
        view.setAdjustViewBounds(true);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        DrawableRequestBuilder<String> builder = request(context, url, placeholder).fitCenter();
        if (imgWidth > 0 && imgHeight > 0) {
            int maxWidth = context.getResources().getDisplayMetrics().widthPixels;
            // Width is capped at the screen width and height is scaled by the same factor, never
            // below 1, e.g. 2160×1080 on a 1080-pixel-wide screen gives 1080×540.
            int w = Math.min(imgWidth, maxWidth);
            int h = Math.max(1, Math.round(imgHeight * (w / (float) imgWidth)));
            builder = builder.override(w, h);
        }
        builder.into(view);
    }

    public static void loadImageWithNoFixedSize(Context context, String url, ImageView view) {
        loadImageWithNoFixedSize(context, url, view, R.drawable.ic_default);
    }

    /** Loads at the image's own size (fit into the view). */
    public static void loadImageWithNoFixedSize(Context context, String url, ImageView view, int placeholder) {
        if (unusable(context, view)) {
            return;
        }
        request(context, url, placeholder).fitCenter().into(view);
    }

    public static void loadImageOriginalSize(Context context, String url, ImageView view) {
        if (unusable(context, view)) {
            return;
        }
        request(context, url, R.drawable.ic_default).fitCenter().into(view);
    }

    /**
     * These loaders pass placeholder 0, so the view gets neither a placeholder nor an error image.
     */
    public static void loadImageWithHomeBottomIcon(Context context, String url, ImageView view) {
        if (unusable(context, view)) {
            return;
        }
        request(context, url, 0).fitCenter().into(view);
    }

    public static void loadUserAchievement(Context context, String url, ImageView view) {
        if (unusable(context, view)) {
            return;
        }
        request(context, url, 0).fitCenter().into(view);
    }

    public static void loadImagAsGaussianBlur(Context context, String url, ImageView view) {
        if (unusable(context, view)) {
            return;
        }
        // BlurTransform returns a bitmap of the decoded source's size, so the view's scale type
        // decides how it fits.
        request(context, url, R.drawable.ic_default)
                .bitmapTransform(new BlurTransform(context))
                .into(view);
    }

    //------------------------------------------------------------------ circle / round

    public static void loadCircleImage(Context context, String url, ImageView view) {
        loadCircleImage(context, url, view, R.drawable.ic_default_round);
    }

    public static void loadCircleImage(Context context, String url, ImageView view, int placeholder) {
        if (unusable(context, view)) {
            return;
        }
        // Each call builds a new CircleTransform, but its id is the class name, so cached results
        // are shared across calls.
        request(context, url, placeholder).bitmapTransform(new CircleTransform(context)).into(view);
    }

    public static void loadImageWithCircle(Context context, String url, ImageView view) {
        // The same circle load with the avatar placeholder; loadAvatarImageWithFixedSize below
        // does exactly the same.
        loadCircleImage(context, url, view, R.drawable.ic_default_avatar);
    }

    public static void loadAvatarImageWithFixedSize(Context context, String url, ImageView view) {
        loadCircleImage(context, url, view, R.drawable.ic_default_avatar);
    }

    public static void loadRoundImageWithFixedSize(Context context, String url, ImageView view) {
        loadRoundImageWithFixedSize(context, url, view, R.drawable.ic_default, 4);
    }

    /**
     * The int is a corner radius in dp when small (e.g. 4), otherwise a placeholder drawable id.
     */
    public static void loadRoundImageWithFixedSize(Context context, String url, ImageView view, int placeholderOrRadius) {
        // Values 0–99 are read as a dp radius with ic_default; anything else, such as a resource
        // id, is a placeholder with a 4dp radius, e.g. 8 gives an 8dp radius while R.drawable ids
        // take the else branch.
        if (placeholderOrRadius >= 0 && placeholderOrRadius < RADIUS_LIMIT_DP) {
            loadRoundImageWithFixedSize(context, url, view, R.drawable.ic_default, placeholderOrRadius);
        } else {
            loadRoundImageWithFixedSize(context, url, view, placeholderOrRadius, 4);
        }
    }

    public static void loadRoundImageWithFixedSize(Context context, String url, ImageView view, int placeholder,
                                                   int radiusDp) {
        if (unusable(context, view)) {
            return;
        }
        // CenterCrop runs first so the corners are rounded on the cropped bitmap; in the reverse
        // order the crop would cut away part of the rounding.
        request(context, url, placeholder)
                .bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(context),
                        new RoundTransform(context, dp(context, radiusDp)))
                .into(view);
    }

    //------------------------------------------------------------------ local

    public static void loadInternalDrawable(Context context, int drawableRes, ImageView view) {
        if (unusable(context, view)) {
            return;
        }
        // Resource loads skip abs and request, so no disk cache strategy or placeholder is set.
        Glide.with(context).load(drawableRes).dontAnimate().into(view);
    }

    public static void loadLocalFileDrawable(Context context, String path, ImageView view) {
        if (unusable(context, view) || TextUtils.isEmpty(path)) {
            return;
        }
        // Local files bypass abs; an empty path returns before Glide is touched.
        Glide.with(context).load(new File(path)).centerCrop().dontAnimate()
                .placeholder(R.drawable.ic_default).error(R.drawable.ic_default).into(view);
    }

    //------------------------------------------------------------------ cache

    /** Downloads an image into Glide's disk cache ahead of use. */
    public static void preLoad(String url) {
        // Without a caller context the application instance is used, so nothing loads before the
        // application's onCreate.
        if (TextUtils.isEmpty(url) || DalveTorApplication.getsIntance() == null) {
            return;
        }
        // preload fetches at original size into the SOURCE disk cache without a target view.
        Glide.with(DalveTorApplication.getsIntance()).load(abs(url))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).preload();
    }
}
