/*
 * A clickable FrameLayout MenuView with an icon, a title, a description and a badge view that is
 * only shown or hidden, never given a number. A tap on the whole view goes to the registered
 * OnMenuItemClickListener, with this view as the argument. Every setter returns this for chaining,
 * and isChecked always returns false.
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

public class MeMenuItem extends FrameLayout implements MenuView {
    ImageView mIcon;
    TextView mTitle;
    TextView mDescription;
    View mBadgeView;

    private OnMenuItemClickListener mItemClickListener;

    public MeMenuItem(Context context) {
        this(context, null);
    }

    public MeMenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeMenuItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_me_menu_item, this);

        mIcon = findViewById(R.id.icon);
        mTitle = findViewById(R.id.title);
        mDescription = findViewById(R.id.description);
        mBadgeView = findViewById(R.id.badge_view);
        // The listener is looked up when a tap happens, so it may be set or replaced at any time
        // after construction; with none set, taps are ignored.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onMenuItemClick(MeMenuItem.this);
                }
            }
        });
    }

    /**
     * Only the sign of count matters: any positive value shows the badge and 0 or less hides it,
     * so 1 and 500 look the same.
     */
    public void setBadge(int count) {
        mBadgeView.setVisibility(count > 0 ? VISIBLE : GONE);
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
        // The size is in sp, the unit the one-argument TextView.setTextSize uses.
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
        return this;
    }

    @Override
    public MenuView setDescription(int resId) {
        mDescription.setText(resId);
        return this;
    }

    @Override
    public CharSequence getDescription() {
        return mDescription.getText();
    }

    @Override
    public MenuView setIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);
        return this;
    }

    /**
     * Unlike the Drawable overload, this one also makes the icon visible, so an icon that was
     * hidden appears again only through this overload.
     */
    @Override
    public MenuView setIcon(int resId) {
        mIcon.setImageResource(resId);
        mIcon.setVisibility(VISIBLE);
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

    /**
     * Delegates unchanged to the View implementation, which returns the topmost view of the
     * hierarchy.
     */
    @Override
    public View getRootView() {
        return super.getRootView();
    }
}
