/*
 * Zeroes only the left and right item offsets for a RecyclerView, leaving top and bottom as they
 * arrive in outRect.
 */
package com.zalrolix.calendar.workflow.pages.changelayout;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CALDividerItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = 0;
        outRect.right = 0;
    }

}
