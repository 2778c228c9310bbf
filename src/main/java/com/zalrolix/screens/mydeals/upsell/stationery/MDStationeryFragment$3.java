/*
 * Item decoration that puts 8 dp on the left and right of each pager page, so neighbouring cards
 * sit 16 dp apart.
 */
package com.zalrolix.screens.mydeals.upsell.stationery;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

class MDStationeryFragment$3 extends RecyclerView.ItemDecoration {
    public MDStationeryFragment$3() {
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view with no adapter position (-1) gets no offsets.
        if (parent.getChildAdapterPosition(view) != -1) {
            outRect.left = DeviceUtil.dipToPixels(AppInfo.getApplication(), 8.0F);
            outRect.right = DeviceUtil.dipToPixels(AppInfo.getApplication(), 8.0F);
        }

    }
}
