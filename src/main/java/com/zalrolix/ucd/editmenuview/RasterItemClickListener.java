/*
 * Handles a tap on a raster list item. It closes the popup, then passes the raster object at the
 * tapped position in the menu view's current sub-template to the menu view's selection callback.
 */
package com.zalrolix.ucd.editmenuview;

import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.ucd.fragment.UCDDesignFragmentCallback;
import com.zalrolix.ucd.model.RasterObject;
import com.zalrolix.ucd.model.UCDSubTemplate;
import com.zalrolix.views.ItemClickSupport;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class RasterItemClickListener implements ItemClickSupport.OnItemClickListener {

    public final PopupWindow popupWindow;
    public final UCDSelectRasterMenuView rasterMenuView;

    public RasterItemClickListener(PopupWindow popupWindow, UCDSelectRasterMenuView menuView) {
        this.popupWindow = popupWindow;
        this.rasterMenuView = menuView;
    }

    @Override
    public final void onItemClicked(RecyclerView recyclerView, int i, View view) {
        int defaultValue = UCDSelectRasterMenuView.DEFAULT_VALUE;
        this.popupWindow.dismiss();
        UCDSelectRasterMenuView menuView = this.rasterMenuView;
        UCDDesignFragmentCallback callback = menuView.selectionCallback;
        // With no callback set, a tap only closes the popup.
        if (callback != null) {
            UCDSubTemplate subTemplate = menuView.template;
            List<RasterObject> rasterObjects = subTemplate != null ? subTemplate.getRasterObjects() : null;
            // A null template, a null raster list or an out-of-range position passes null to the
            // callback instead of throwing; for example, position 5 in a list of 3 gives null.
            callback.invoke(rasterObjects != null ? CollectionsKt.getOrNull(rasterObjects, i) : null);
        }
    }
}
