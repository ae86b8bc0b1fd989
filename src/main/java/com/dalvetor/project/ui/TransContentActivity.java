/*
 * Starts this activity for a fragment class, passing its name under "class" and the argument
 * bundle under "data"; clazz must not be null.
 */
package com.dalvetor.project.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * The transparent-layout fragment host (same as DartContentActivity, under its own name).
 */
public class TransContentActivity extends DartContentActivity {

    public static void startActivity(Context context, Class<? extends Fragment> clazz, Bundle data) {
        Intent intent = new Intent(context, TransContentActivity.class);
        intent.putExtra("class", clazz.getName());
        intent.putExtra("data", data);
        context.startActivity(intent);
    }
}
