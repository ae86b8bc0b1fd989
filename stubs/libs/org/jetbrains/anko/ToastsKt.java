// Stand-in for Anko commons (not served by any registry here): only what this app calls.
package org.jetbrains.anko;

import android.content.Context;
import android.widget.Toast;

public final class ToastsKt {
    private ToastsKt() {
    }

    public static Toast toast(Context receiver, CharSequence message) {
        Toast toast = Toast.makeText(receiver, message, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }

    public static Toast toast(Context receiver, int message) {
        Toast toast = Toast.makeText(receiver, message, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
