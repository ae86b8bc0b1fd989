/*
 * A clickable FrameLayout MenuView with an icon, a title and a count badge. The badge shows a
 * number capped at 99+ and hides when the count is not positive. A tap on the whole view goes to
 * the registered OnMenuItemClickListener, with this view as the argument. The description setters
 * do nothing and getDescription returns an empty string; isChecked always returns false, and the
 * setters return this so calls can be chained.
 */
package com.dalvetor.project.ui.mine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvetor.project.R;

public class MeLabelItem extends FrameLayout implements MenuView {
    ImageView mIcon;
    TextView mTitle;
    TextView mCountText;
    /**
     * Last value passed to setCount, kept as given even when the badge is hidden or capped.
     */
    int mCount;

    private OnMenuItemClickListener mItemClickListener;

    public MeLabelItem(Context context) {
        this(context, null);
    }

    public MeLabelItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeLabelItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_me_label, this);
        mIcon = findViewById(R.id.icon);
        mTitle = findViewById(R.id.title_text);
        mCountText = findViewById(R.id.count_text);

        // The listener field is read at tap time, so a listener set after construction still
        // receives clicks; with none set, taps are ignored.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onMenuItemClick(MeLabelItem.this);
                }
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
        // The one-argument TextView.setTextSize takes scaled pixel (sp) units.
        mTitle.setTextSize(size);
        return this;
    }

    @Override
    public CharSequence getTitle() {
        return mTitle.getText();
    }

    @Override
    public MenuView setDescription(CharSequence description) {
        return this;
    }

    @Override
    public MenuView setDescription(int resId) {
        return this;
    }

    @Override
    public CharSequence getDescription() {
        return "";
    }

    public int getCount(){
        return mCount;
    }

    /**
     * Values from 1 to 99 show as digits and 100 or more show "99+"; 0 or a negative value hides
     * the badge with GONE, so it takes no space. E.g. 150 shows "99+" while getCount still returns
     * 150.
     */
    public void setCount(int count) {
        mCount = count;

        if (mCount > 0) {
            String text = String.valueOf(count);
            if (mCount > 99) {
                text = "99+";
            }
            mCountText.setVisibility(View.VISIBLE);
            mCountText.setText(text);
        } else {
            mCountText.setVisibility(View.GONE);
        }
    }

    @Override
    public MenuView setIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);
        return this;
    }

    @Override
    public MenuView setIcon(int resId) {
        mIcon.setImageResource(resId);
        return this;
    }

    @Override
    public MenuView setVisible(boolean visible) {
        // GONE removes the item from layout; isVisible reports true only for VISIBLE, so an
        // INVISIBLE view reads as not visible.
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
