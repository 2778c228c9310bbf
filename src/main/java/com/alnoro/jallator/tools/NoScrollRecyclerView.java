/*
 * RecyclerView that returns false from onTouchEvent, so it declines every touch event sent to it
 * and its own touch scrolling never runs.
 */
package com.alnoro.jallator.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class NoScrollRecyclerView extends RecyclerView {

    public NoScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning false also hands each event back to the parent view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
