/*
 * Hides or shows the soft keyboard through InputMethodManager. Hiding needs only a window token,
 * so the Activity overload uses the focused view or else the window's decor view; showing makes
 * the view take focus first.
 */
package com.dalvetor.project.model.utils.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtil {

    public static void closeKeybord(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The token identifies the window whose keyboard is hidden; flags 0 adds no extra
            // conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void closeKeybord(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // When nothing has focus, the decor view still carries the window token needed to hide
            // the keyboard.
            view = activity.getWindow().getDecorView();
        }
        closeKeybord(view, activity);
    }

    public static void openKeybord(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // showSoftInput works on the focused view, so focus is requested first; SHOW_IMPLICIT
            // marks the request as not explicitly made by the user.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
