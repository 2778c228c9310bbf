/*
 * GridLayoutManager that keeps the standard grid layout and changes one behaviour: a child taking
 * focus no longer scrolls the list.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CusGridLayoutManager extends GridLayoutManager {
    public CusGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CusGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CusGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Returning true tells RecyclerView the focus request is already handled, which suppresses its
     * default scroll to bring the focused child into view.
     */
    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        return true;
    }
}
