/*
 * A vertical, centered LinearLayout MenuView that shows a title above either a description text or
 * an icon, with each setter hiding the other view. When built from XML it reads title,
 * description, size, color, style, top margin and icon from the MeUpLabelItem styleable and
 * applies them to both texts, except that the description's size is fixed at 20sp. setCount fills
 * the description only for positive counts, capped at 9999+. A tap on the whole view goes to the
 * registered OnMenuItemClickListener.
 */
package com.dalvetor.project.ui.mine;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvetor.project.R;
import com.dalvetor.project.model.utils.common.DeviceUtil;

public class MeUpLabelItem2 extends LinearLayout implements MenuView {
    ImageView mIcon;
    TextView mTitle;
    TextView mDescription;

    private OnMenuItemClickListener mItemClickListener;

    public MeUpLabelItem2(Context context) {
        this(context, null);
    }

    public MeUpLabelItem2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeUpLabelItem2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.view_me_up_lable_item2, this);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        mTitle = findViewById(R.id.title);
        mDescription = findViewById(R.id.description);
        mIcon = findViewById(R.id.icon);
        if (attrs != null) {
            // Reads the same styleable as MeUpLabelItem, by index, and copies every value into a
            // local before the array is recycled.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MeUpLabelItem, defStyleAttr, defStyleAttr);
            String title = typedArray.getString(6);
            String description = typedArray.getString(3);
            // Dimensions come back in pixels; when an attribute is absent, 40 and 24 serve as raw
            // pixel defaults, and the color falls back to white.
            float titleSize = typedArray.getDimension(0, 40);
            int titleColor = typedArray.getColor(2, Color.WHITE);
            int titleStyle = typedArray.getInt(1, Typeface.NORMAL);
            float topMargin = typedArray.getDimension(5, 24);
            Drawable icon = typedArray.getDrawable(4);

            typedArray.recycle();
            mTitle.setText(title);
            if (!TextUtils.isEmpty(description)) {
                setDescription(description);
            }

            // Setting the size on the paint applies a pixel value directly, unlike
            // TextView.setTextSize, which takes sp.
            mTitle.getPaint().setTextSize(titleSize);
            mTitle.setTextColor(titleColor);
            mTitle.getPaint().setTypeface(Typeface.create((Typeface) null, titleStyle));

            // This cast needs the title's parent in this layout to be a LinearLayout; the margin
            // is truncated to whole pixels.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitle.getLayoutParams();
            layoutParams.topMargin = (int) topMargin;
            mTitle.setLayoutParams(layoutParams);

            mDescription.getPaint().setTextSize(titleSize);
            // The description ends at 20sp converted to pixels, whatever size attribute was given,
            // but it takes the title's color and style.
            mDescription.getPaint().setTextSize(DeviceUtil.sp2px(context, 20));
            mDescription.setTextColor(titleColor);
            mDescription.getPaint().setTypeface(Typeface.create((Typeface) null, titleStyle));

            // The icon is used only when no description attribute was set, so text takes priority
            // over the icon.
            if (icon != null && TextUtils.isEmpty(description)) {
                setIcon(icon);
            }
        }
        setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onMenuItemClick(MeUpLabelItem2.this);
            }
        });
    }

    @Override
    public MenuView setTitle(CharSequence title) {
        mTitle.setText(title);
        return this;
    }

    @Override
    public MenuView setTitle(int resId) {
        mTitle.setText(resId);
        return this;
    }

    @Override
    public CharSequence getTitle() {
        return mTitle.getText();
    }

    @Override
    public MenuView setDescription(CharSequence description) {
        mDescription.setText(description);
        mDescription.setVisibility(VISIBLE);
        mIcon.setVisibility(GONE);
        return this;
    }

    /**
     * A count of 0 or less leaves the description and the icon untouched, so an earlier value
     * stays shown. Positive counts show digits up to 9999 and "9999+" above that, e.g. 10000 shows
     * "9999+".
     */
    public MenuView setCount(int count) {
        if (count > 0) {
            String text = String.valueOf(count);
            if (count > 9999) {
                text = "9999+";
            }
            setDescription(text);
        }
        return this;
    }

    @Override
    public MenuView setDescription(int resId) {
        mDescription.setText(resId);
        mDescription.setVisibility(VISIBLE);
        mIcon.setVisibility(GONE);
        return this;
    }

    @Override
    public CharSequence getDescription() {
        return mDescription.getText();
    }

    @Override
    public MenuView setIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);
        mIcon.setVisibility(VISIBLE);
        mDescription.setVisibility(GONE);
        return this;
    }

    @Override
    public MenuView setIcon(int resId) {
        mIcon.setImageResource(resId);
        mIcon.setVisibility(VISIBLE);
        mDescription.setVisibility(GONE);
        return this;
    }

    @Override
    public MenuView setVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    @Override
    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public MenuView setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mItemClickListener = listener;
        return this;
    }

    @Override
    public MenuView setTitleSize(int size) {
        // The size is in sp, the unit the one-argument TextView.setTextSize uses, and it replaces
        // the paint size set from attributes.
        mTitle.setTextSize(size);
        return this;
    }

    @Override
    public boolean isChecked() {
        return false;
    }

}
