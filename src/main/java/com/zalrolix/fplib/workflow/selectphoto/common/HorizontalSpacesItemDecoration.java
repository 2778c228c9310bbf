/*
 * Adds horizontal gaps around items: padding on the outer side of the first and last items and
 * half of space on each inner side, so neighbouring items end up a full space apart.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private int padding;

    public HorizontalSpacesItemDecoration(int padding, int space) {
        this.padding = padding;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        // Example: padding 16, space 10 and five items give the first item 16 left and 5 right,
        // middle items 5 and 5, and the last 5 left and 16 right. With a single item, position 0
        // wins, so its right gap is 5.
        if (itemPosition == 0) {
            outRect.left = padding;
            outRect.right = space / 2;
        } else if (itemPosition == parent.getAdapter().getItemCount() - 1) {
            outRect.left = space / 2;
            outRect.right = padding;
        } else {
            outRect.left = space / 2;
            outRect.right = space / 2;
        }
    }
}
