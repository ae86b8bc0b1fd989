/*
 * Describes a clickable menu row with a title, description, icon and visibility. Every setter
 * returns a MenuView, so calls can be chained, and OnMenuItemClickListener receives the clicked
 * item.
 */
package com.dalvetor.project.ui.mine;

import android.graphics.drawable.Drawable;

public interface MenuView {

    MenuView setTitle(CharSequence title);

    MenuView setTitle(int resId);

    MenuView setTitleSize(int size);

   CharSequence getTitle();

    MenuView setDescription(CharSequence title);

    MenuView setDescription(int resId);

   CharSequence getDescription();

   MenuView setIcon(Drawable icon);

   MenuView setIcon(int resId);

   MenuView setVisible(boolean visible);

    boolean isVisible();

   MenuView setOnMenuItemClickListener(OnMenuItemClickListener listener);

    int getId();

    boolean isChecked();

    interface OnMenuItemClickListener {

        /**
         * TaskItemView's click handler ignores the returned boolean.
         */
        boolean onMenuItemClick(MenuView item);
    }
}
