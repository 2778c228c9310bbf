/*
 * Makes a clicked RecyclerView position the adapter's selected index and asks the adapter to
 * redraw.
 */
package com.zalrolix.ucd.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.views.ItemClickSupport;

public final class ItemSelectListener implements ItemClickSupport.OnItemClickListener {
    public final ImageSelectorAdapter adapter;

    public ItemSelectListener(ImageSelectorAdapter imageSelectorAdapter) {
        this.adapter = imageSelectorAdapter;
    }

    @Override
    public final void onItemClicked(RecyclerView recyclerView, int i, View view) {
        ImageSelectorAdapter imageSelectorAdapter = this.adapter;
        imageSelectorAdapter.selectedIndex = i;
        // A full data-set refresh rebinds all rows, so both the previously selected row and the
        // newly selected one are redrawn.
        imageSelectorAdapter.notifyDataSetChanged();
    }
}
