/*
 * Turns image lists into a grid of thumbnails. setImages and setAttaches filter entries and
 * convert them to absolute URLs, then setUrls copies the list and rebuild recreates one
 * Glide-loaded ImageView per URL up to MAX_COUNT, plus a "+N" overlay when there are more.
 * onMeasure derives the column count and a square cell size from the image count and the width,
 * which mMaxWidth can cap. onLayout places the cells row by row and puts the overlay over the last
 * image cell, and taps report the cell index to the listeners.
 */
package com.dalvetor.project.widget.ninegrideview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvetor.project.model.entity.Attache;
import com.dalvetor.project.model.entity.Image;
import com.dalvetor.project.model.utils.ImageUrlBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of up to nine thumbnails (one big, 2x2 for four, otherwise three columns). With more
 * than nine images the last cell says "+N" and taps on it call the see-all listener.
 */
public class NineGrideView extends ViewGroup {

    public interface OnItemClickListener {
        void onClickItem(int position, View view);
    }

    public interface OnSeeAllBtnClickListener {
        void onClick();
    }

    /**
     * Cap on the image cells; extra URLs only feed the "+N" count.
     */
    public static final int MAX_COUNT = 9;

    private final ArrayList<String> mUrls = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private OnSeeAllBtnClickListener mOnSeeAllBtnClickListener;
    private int mSpace;
    /**
     * 0 means no cap; protected so subclasses can set it.
     */
    protected int mMaxWidth;

    public NineGrideView(Context context) {
        this(context, null);
    }

    public NineGrideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp gap between cells, both across and down.
        mSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    public void setImages(List<Image> images) {
        List<String> urls = new ArrayList<>();
        if (images != null) {
            for (Image image : images) {
                // Null entries and empty URLs are skipped, so listener positions index the
                // filtered list, not the input list.
                if (image != null && !TextUtils.isEmpty(image.getImgUrl())) {
                    urls.add(ImageUrlBuilder.getAbsUrl(image.getImgUrl()));
                }
            }
        }
        setUrls(urls);
    }

    /** Tip-off attachments; only image attachments (type 0) are shown. */
    public void setAttaches(List<?> attaches) {
        List<String> urls = new ArrayList<>();
        if (attaches != null) {
            for (Object o : attaches) {
                if (o instanceof Attache) {
                    Attache attache = (Attache) o;
                    // Elements that are not Attache, and attachments of another type or without a
                    // URL, are dropped.
                    if (attache.getType() == 0 && !TextUtils.isEmpty(attache.getUrl())) {
                        urls.add(ImageUrlBuilder.getAbsUrl(attache.getUrl()));
                    }
                }
            }
        }
        setUrls(urls);
    }

    public void setUrls(List<String> urls) {
        // Copies the caller's list, so later changes to it do not affect the grid.
        mUrls.clear();
        if (urls != null) {
            mUrls.addAll(urls);
        }
        rebuild();
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public ArrayList<String> getUrls() {
        return mUrls;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnSeeAllBtnClickListener(OnSeeAllBtnClickListener listener) {
        mOnSeeAllBtnClickListener = listener;
    }

    private void rebuild() {
        // Every set recreates all children, discarding the old views and their listeners.
        removeAllViews();
        int shown = Math.min(mUrls.size(), MAX_COUNT);
        for (int i = 0; i < shown; i++) {
            // A final copy of the index, captured by the click listener.
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(Color.parseColor("#FFEEEEEE"));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClickItem(position, v);
                    }
                }
            });
            addView(imageView);
            try {
                Glide.with(getContext()).load(mUrls.get(i)).centerCrop().into(imageView);
            } catch (Exception ignored) {
                // The context may already be destroyed; the cell stays blank.
            }
        }
        // E.g. 12 URLs give 9 image cells and an overlay reading "+3".
        if (mUrls.size() > MAX_COUNT) {
            TextView more = new TextView(getContext());
            more.setGravity(Gravity.CENTER);
            more.setTextColor(Color.WHITE);
            more.setBackgroundColor(0x88000000);
            more.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            more.setText("+" + (mUrls.size() - MAX_COUNT));
            more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSeeAllBtnClickListener != null) {
                        mOnSeeAllBtnClickListener.onClick();
                    } else if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClickItem(MAX_COUNT - 1, v);
                    }
                }
            });
            addView(more);
        }
        requestLayout();
    }

    /**
     * 1 image gives 1 column, 2 or 4 give 2 columns, and 3 or 5 to 9 give 3.
     */
    private int columns(int count) {
        if (count == 1) {
            return 1;
        }
        return count == 2 || count == 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // mMaxWidth caps the width, and replaces it when the spec offers 0.
        if (mMaxWidth > 0 && (width == 0 || width > mMaxWidth)) {
            width = mMaxWidth;
        }
        int count = Math.min(mUrls.size(), MAX_COUNT);
        // An empty grid, or one with no width, takes no height.
        if (count == 0 || width == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        int inner = width - getPaddingLeft() - getPaddingRight();
        int cols = columns(count);
        // Cells are a third of the inner width minus two gaps even with two columns, so 2 or 4
        // images leave the right third empty; a single image gets two thirds. E.g. inner 300 and
        // gap 12 give cells of 92, or 200 for one image.
        int cell = count == 1 ? inner * 2 / 3 : (inner - mSpace * 2) / 3;
        // Ceiling division, e.g. 5 images in 3 columns need 2 rows.
        int rows = (count + cols - 1) / cols;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            // The overlay is measured to the same square cell as the images.
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // E.g. 2 rows of 92 with a 12 gap give 196 plus vertical padding.
        int height = rows * cell + (rows - 1) * mSpace + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = Math.min(mUrls.size(), MAX_COUNT);
        if (count == 0) {
            return;
        }
        int cols = columns(count);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The overlay (child index at or past count) takes the last image's slot and draws
            // over it because it was added later.
            int index = i < count ? i : count - 1;
            int cell = child.getMeasuredWidth();
            // E.g. index 4 with 3 columns sits in column 1 of row 1, so with cell 92 and gap 12 it
            // starts 104 px right and 104 px down from the padding.
            int left = getPaddingLeft() + (index % cols) * (cell + mSpace);
            int top = getPaddingTop() + (index / cols) * (cell + mSpace);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
