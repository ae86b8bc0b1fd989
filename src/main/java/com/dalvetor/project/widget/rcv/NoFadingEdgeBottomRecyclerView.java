package com.dalvetor.project.widget.rcv;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that fades its top edge only, so the newest chat line at the bottom stays
 * fully visible.
 */
public class NoFadingEdgeBottomRecyclerView extends RecyclerView {

    public NoFadingEdgeBottomRecyclerView(Context context) {
        this(context, null);
    }

    public NoFadingEdgeBottomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVerticalFadingEdgeEnabled(true);
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0f;
    }
}
