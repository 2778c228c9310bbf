/*
 * Acts for the stationery fragment as both the item click listener and the image load listener. A
 * loaded image is stretched to screen width, with its height scaled to keep the bitmap's aspect
 * ratio, and then the templates are loaded. A click sets the fragment's current index from the
 * tapped position, wrapping positions past the end of the adapter's list, and opens
 * personalization for that template id.
 */
package com.zalrolix.screens.mydeals.upsell.stationery;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.views.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

public final class StationeryItemListener implements ItemClickSupport.OnItemClickListener,
        MDResourceHelper.OnImageLoadedListener {
    public final MDStationeryFragment fragment;

    public StationeryItemListener(MDStationeryFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onImageLoaded(String key, View view, Bitmap bitmap) {
        MDStationeryFragment fragment = this.fragment;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (bitmap != null) {
            layoutParams.width = DeviceUtil.getScreenWidth(fragment.getActivity());
            // Example: on a 1080 px wide screen, a 600 by 400 bitmap gives a height of 1080 * 400
            // / 600 = 720; integer division rounds down.
            layoutParams.height = (DeviceUtil.getScreenWidth(fragment.getActivity())
                    * bitmap.getHeight()) / bitmap.getWidth();
        }

        // With a null bitmap the size stays as it was, but the params and scale type are still set
        // and the templates still load.
        view.setLayoutParams(layoutParams);
        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
        fragment.loadTemplates();
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View item) {
        MDStationeryFragment f = this.fragment;
        List itemList = f.adapter.templateIds;

        // Example: with 4 ids, position 9 becomes 9 % 4 = 1. An empty list makes the modulo throw
        // ArithmeticException.
        f.setCurrentIndex(position >= itemList.size() ? position % itemList.size() : position);
        MDStationeryActivity activity = (MDStationeryActivity) f.getActivity();

        String templateId = "";
        // The index is checked against the fragment's own templateIds rather than the adapter's
        // list, and falls back to the empty id when it is out of range.
        ArrayList templateIds = f.templateIds;
        int index = f.currentIndex;
        if (index >= 0 && index < templateIds.size()) {
            templateId = (String) templateIds.get(f.currentIndex);
        }

        activity.showPersonalize(templateId);
    }
}
