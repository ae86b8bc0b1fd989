/*
 * A vertical, centered LinearLayout MenuView that shows a title above either a description text or
 * an icon, never both, because setting one hides the other. When built from XML it reads its
 * title, description, title style, top margin and icon from the MeUpLabelItem styleable, then
 * gives both texts fixed sizes and color resources. setCount writes a number, capped at 9999+,
 * into the description slot. A tap on the whole view goes to the registered
 * OnMenuItemClickListener.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalvetor.project.R;
import com.dalvetor.project.model.utils.common.DeviceUtil;

public class MeUpLabelItem extends LinearLayout implements MenuView {
    ImageView mIcon;
    TextView mTitle;
    TextView mDescription;

    private OnMenuItemClickListener mItemClickListener;

    public MeUpLabelItem(Context context) {
        this(context, null);
    }

    public MeUpLabelItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeUpLabelItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this view as root makes the layout's views its children, which is what
        // lets the findViewById calls below reach them.
        inflate(getContext(), R.layout.view_me_up_lable_item, this);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        mTitle = findViewById(R.id.title);
        mDescription = findViewById(R.id.description);
        mIcon = findViewById(R.id.icon);
        if (attrs != null) {
            // Values are read by index and copied into locals before recycle, because a TypedArray
            // may not be used after it is recycled.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MeUpLabelItem, defStyleAttr, defStyleAttr);
            String title = typedArray.getString(6);
            String description = typedArray.getString(3);
            typedArray.getDimension(0, 40);
            typedArray.getColor(2, Color.WHITE);
            int titleStyle = typedArray.getInt(1, Typeface.NORMAL);
            // getDimension returns pixels; when the attribute is absent, 24 is used as a raw pixel
            // value.
            float topMargin = typedArray.getDimension(5, 24);
            Drawable icon = typedArray.getDrawable(4);

            typedArray.recycle();
            mTitle.setText(title);
            // A non-empty description switches the item to text mode and hides the icon; an empty
            // or missing one leaves both views as the layout set them.
            if (!TextUtils.isEmpty(description)) {
                setDescription(description);
            }

            // The title gets a fixed 14sp size and the style attribute, set on its paint, and a
            // color resource.
            mTitle.getPaint().setTextSize(DeviceUtil.sp2px(context, 14));
            mTitle.setTextColor(getResources().getColor(R.color.FF34363A));
            mTitle.getPaint().setTypeface(Typeface.create((Typeface) null, titleStyle));

            // The cast needs the title's parent in the inflated layout to be a ConstraintLayout,
            // or it throws ClassCastException. The float margin is truncated, e.g. 24.7 becomes
            // 24.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTitle.getLayoutParams();
            layoutParams.topMargin = (int) topMargin;
            mTitle.setLayoutParams(layoutParams);

            // The description gets 12sp and its own color resource but shares the title's style
            // attribute.
            mDescription.getPaint().setTextSize(DeviceUtil.sp2px(context, 12));
            mDescription.setTextColor(getResources().getColor(R.color.FF959BA3));
            mDescription.getPaint().setTypeface(Typeface.create((Typeface) null, titleStyle));

            // The icon attribute applies only when no description was given, so a description
            // always takes the slot over the icon.
            if (icon != null && TextUtils.isEmpty(description)) {
                setIcon(icon);
            }
        }
        setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onMenuItemClick(MeUpLabelItem.this);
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
    public MenuView setTitleSize(int size) {
        mTitle.setTextSize(size);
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
     * Any value is shown, including 0 and negatives. Above 9999 the text becomes "9999+", e.g.
     * 12000 shows "9999+" and 42 shows "42". Like setDescription, this hides the icon.
     */
    public MenuView setCount(int count) {
        String text = String.valueOf(count);
        if (count > 9999) {
            text = "9999+";
        }
        setDescription(text);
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
    public boolean isChecked() {
        return false;
    }
}
