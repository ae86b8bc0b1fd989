/*
 * A row of indicator dots built as ImageViews. setSize rebuilds the row with the first dot
 * selected, and select moves the selection by resetting every dot's image. normalBG and selectBG
 * hold the drawables, defaulting to item_dot_no and item_dot_yes.
 */
package com.dalvetor.project.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvetor.project.R;

public class DotOrangeViews extends LinearLayout {
    private int     totalSize;

    private Context context;
    private int     normalBG;
    private int     selectBG;

    public DotOrangeViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        normalBG = R.drawable.item_dot_no;
        selectBG = R.drawable.item_dot_yes;
    }

    /**
     * Only affects dots drawn later by setSize or select; dots already shown keep their current
     * images until then.
     */
    public void setViewerBG(int normal, int select) {
        normalBG = normal;
        selectBG = select;
    }

    /**
     * Clears any previous dots before creating size new ones, so repeated calls do not accumulate
     * children; size 0 leaves the row empty.
     */
    public void setSize(int size) {
        this.removeAllViews();
        totalSize = size;
        for (int i = 0; i < totalSize; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setMaxHeight(10);
            imageView.setMaxWidth(10);
            imageView.setMinimumWidth(10);
            imageView.setMinimumHeight(10);
            LinearLayout.LayoutParams linearParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            if (i == 0) {
                imageView.setImageResource(selectBG);
            } else {
                // Every dot after the first gets a 15 px left margin, so the gaps fall only
                // between dots.
                linearParams.leftMargin = 15;
                imageView.setImageResource(normalBG);
            }
            this.addView(imageView, linearParams);
        }
    }

    /**
     * Ignored when position is not below the child count, so select(3) on three dots does nothing.
     * A negative position passes that check but matches no index, so every dot ends up unselected.
     */
    public void select(int position) {
        if (position < this.getChildCount()) {
            for (int i = 0; i < totalSize; i++) {
                if (i == position) {
                    ImageView selimg = (ImageView) this.getChildAt(position);
                    selimg.setMaxHeight(10);
                    selimg.setMaxWidth(10);
                    selimg.setMinimumWidth(10);
                    selimg.setMinimumHeight(10);
                    if (selimg != null) {
                        selimg.setImageResource(selectBG);
                    }
                } else {
                    ImageView unselimg = (ImageView) this.getChildAt(i);
                    unselimg.setMaxHeight(10);
                    unselimg.setMaxWidth(10);
                    unselimg.setMinimumWidth(10);
                    unselimg.setMinimumHeight(10);
                    if (unselimg != null) {
                        unselimg.setImageResource(normalBG);
                    }
                }
            }
        }
    }
}
