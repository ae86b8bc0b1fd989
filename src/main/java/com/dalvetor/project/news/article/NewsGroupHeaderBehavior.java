/*
 * Collapses a news-group header by up to 32dp while a NestedScrollV2WebView below it scrolls,
 * consuming that share of the scroll so the page moves only after the header is done.
 * onMeasureChild looks up the header's subviews, and it must run before any scroll because
 * onNestedPreScroll uses them unchecked. Each pre-scroll sets the header offset and derives the
 * icon scale, the fade and the shifts from it.
 */
package com.dalvetor.project.news.article;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.dalvetor.project.R;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.widget.webView.NestedScrollV2WebView;

public class NewsGroupHeaderBehavior extends CoordinatorLayout.Behavior {

    private ImageView mIcon;
    private View mName;
    private View mReadAndSubscribe;
    private View mSubscribeBtn;

    private int mIconWidth;

    private int mMaxScrollY;

    public NewsGroupHeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both sizes are converted to pixels once here.
        mMaxScrollY = DeviceUtil.dp2px(context, 32);
        mIconWidth = DeviceUtil.dp2px(context, 50);
    }

    @Override
    public boolean onMeasureChild(@NonNull CoordinatorLayout parent, @NonNull View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        mIcon = child.findViewById(R.id.news_group_icon);
        mName = child.findViewById(R.id.news_group_name);
        mReadAndSubscribe = child.findViewById(R.id.news_group_read_and_subscribe);
        mSubscribeBtn = child.findViewById(R.id.news_group_subscribe_btn);
        return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Accepts any nested scroll with a vertical component.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }


    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (target instanceof NestedScrollV2WebView) {
            NestedScrollV2WebView webView = (NestedScrollV2WebView) target;
            // Upward drags (dy > 0) collapse until the limit; downward drags expand only while the
            // header is partly hidden and the page is back at its top, so the page scrolls first.
            if (dy > 0 && -child.getTranslationY() < mMaxScrollY
                    || dy < 0 && -child.getTranslationY() > 0 && webView.getWebScrollY() == 0) {
                float translationY = child.getTranslationY();
                translationY -= dy;
                if (translationY < -mMaxScrollY) {
                    translationY = -mMaxScrollY;
                } else if (translationY > 0) {
                    translationY = 0;
                }
                // Only what the header moved is consumed: with a 96px limit, translation -80 and
                // dy 50 give -130, clamped to -96, so 16 is consumed and 34 goes on to the web
                // view.
                consumed[1] = (int) (child.getTranslationY() - translationY);
                child.setTranslationY(translationY);
                // At half collapse the scale is 0.8 and iconTranslationX is 0.1 × mIconWidth, i.e.
                // 5dp; fully collapsed gives 0.6 and 10dp.
                float scale = (float) (1 + 0.4 * translationY / mMaxScrollY);
                mIcon.setScaleX(scale);
                mIcon.setScaleY(scale);

                float iconTranslationX = (1 - scale) * mIconWidth / 2;

                mIcon.setTranslationX(-iconTranslationX);
                mIcon.setTranslationY(iconTranslationX);

                // Fades faster than the collapse: 0.4 at half collapse, 0 from 1/1.2 of the range
                // on, clamped there.
                float alpha = 1 + 1.2f * translationY / mMaxScrollY;
                if (alpha < 0) {
                    alpha = 0;
                }

                mReadAndSubscribe.setAlpha(alpha);

                mReadAndSubscribe.setTranslationX(-iconTranslationX * 2);
                mReadAndSubscribe.setTranslationY(iconTranslationX * 1.5f);
                mName.setTranslationX(-iconTranslationX * 2);
                mName.setTranslationY(iconTranslationX * 2);
                mSubscribeBtn.setTranslationY(iconTranslationX);
            }
        }
    }
}
