/*
 * Package-private helpers that build the widgets of the dialogs in this package without layout
 * files: padded white columns, centered rows, centered text labels, clickable text buttons,
 * single-line edit fields, one-pixel dividers and common LinearLayout params. The two window
 * helpers are called from the dialogs' onCreate: bottom pins a full-width window to the bottom
 * edge, and center places an 85%-width window in the middle.
 */
package com.dalvetor.project.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the plain views of the app's small dialogs and action sheets in code.
 */
final class DialogViews {

    /**
     * ARGB colors shared by the dialogs: body text, the accent for confirming actions, and the
     * hint color used for cancel buttons.
     */
    static final int TEXT_COLOR = 0xFF333333;
    static final int ACCENT_COLOR = 0xFFFF6A00;
    static final int HINT_COLOR = 0xFF999999;

    private DialogViews() {
    }

    /**
     * Converts dp to pixels with the current display metrics and truncates, so at density 2.625,
     * 16dp gives 42 and 8dp gives 21.
     */
    static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Columns get a white background and 16dp padding on all sides, so content stands out against
     * the transparent window set by bottom or center.
     */
    static LinearLayout column(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        int p = dp(context, 16);
        layout.setPadding(p, p, p, p);
        return layout;
    }

    static LinearLayout row(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        return layout;
    }

    /**
     * Size is in sp, so it follows the user's font scale; text is centered with 8dp of padding on
     * every side.
     */
    static TextView text(Context context, float sizeSp, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        int p = dp(context, 8);
        tv.setPadding(p, p, p, p);
        return tv;
    }

    /**
     * Built on text at 16sp, then the padding is widened to 12dp; setClickable only lets it take
     * touches, and each caller sets its own listener.
     */
    static TextView button(Context context, CharSequence label, int color) {
        TextView tv = text(context, 16, color);
        tv.setText(label);
        int p = dp(context, 12);
        tv.setPadding(p, p, p, p);
        tv.setClickable(true);
        return tv;
    }

    /**
     * When number is true, TYPE_CLASS_PHONE brings up a phone keyboard; otherwise the default
     * input type stays.
     */
    static EditText edit(Context context, CharSequence hint, boolean number) {
        EditText et = new EditText(context);
        et.setHint(hint);
        et.setSingleLine(true);
        et.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        if (number) {
            et.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        return et;
    }

    static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Zero width with weight 1 makes row children split the width equally, as the two buttons of a
     * dialog do.
     */
    static LinearLayout.LayoutParams weight() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    }

    /**
     * Its params are set on the view itself, so it can be added with a plain addView(view) call.
     */
    static View divider(Context context) {
        View v = new View(context);
        v.setBackgroundColor(0xFFEEEEEE);
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return v;
    }

    /**
     * Full width, at the bottom of the screen.
     */
    static void bottom(Dialog dialog) {
        // Guarded on a null window, in which case the placement stays unchanged.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Centered, 85% of the screen width.
     */
    static void center(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Example: a 1080-pixel-wide screen gives 1080 * 0.85 = 918 pixels of dialog width.
            int width = (int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
