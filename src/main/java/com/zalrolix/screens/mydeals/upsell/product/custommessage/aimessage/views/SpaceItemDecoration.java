/*
 * Spaces RecyclerView items horizontally by setting each child's left and right margins from a 5
 * dp unit. The outer edges of the list get six units, and each side facing another item gets one
 * unit.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Computed once, when the class loads.
     */
    public final static int SPACING = DeviceUtil.dipToPixels(5.0F);

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // The margins are written into the child's layout params and outRect is left unchanged.
        // The cast fails unless the item's layout params are MarginLayoutParams.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();
        int unit = SPACING;

        // Example with unit u and three items: position 0 gets 6u left and u right, position 1
        // gets u on each side, and position 2 gets u left and 6u right, so neighbours sit 2u
        // apart.
        if (position == 0 && position == count - 1) {
            // when single item
            marginLayoutParams.leftMargin = unit * 6;
            marginLayoutParams.rightMargin = unit * 6;
        } else if (position == 0) {
            // First
            marginLayoutParams.leftMargin = unit * 6;
            marginLayoutParams.rightMargin = unit;
        } else if (position == count - 1) {
            // Last
            marginLayoutParams.leftMargin = unit;
            marginLayoutParams.rightMargin = unit * 6;
        } else {
            marginLayoutParams.leftMargin = unit;
            marginLayoutParams.rightMargin = unit;
        }
    }
}
