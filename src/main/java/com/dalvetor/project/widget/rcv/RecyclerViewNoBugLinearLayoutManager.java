/*
 * Lays out like a LinearLayoutManager but catches an IndexOutOfBoundsException from the layout
 * pass, logging a warning under the tag RecyclerView instead of letting it propagate, and turns
 * predictive item animations off.
 */
package com.dalvetor.project.widget.rcv;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that survives the "Inconsistency detected" crash RecyclerView throws
 * when the data changes during layout, and skips predictive animations.
 */
public class RecyclerViewNoBugLinearLayoutManager extends LinearLayoutManager {

    public RecyclerViewNoBugLinearLayoutManager(Context context) {
        super(context);
    }

    public RecyclerViewNoBugLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("RecyclerView", "layout skipped: " + e.getMessage());
        }
    }

    /**
     * Returning false tells RecyclerView not to run the extra pre-layout pass that predictive
     * animations need.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
