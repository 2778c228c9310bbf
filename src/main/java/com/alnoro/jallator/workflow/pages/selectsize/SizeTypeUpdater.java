/*
 * Once run, lays out the retro buttons on the pager page for a stored index, using the photo
 * view's showMeasure and the captured size type description. showMeasure is read when the runnable
 * runs, not when it is built. Nothing happens if that page is not currently built in the pager.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.view.ViewGroup;

import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;

public final class SizeTypeUpdater implements Runnable {
    public final BaseSizeTypesHelper.SizeTypeDescription sizeType;
    public final CustomPhotoView photoView;
    public final int index;
    public final SelectSizeActivity owner;

    public SizeTypeUpdater(SelectSizeActivity owner, int index, CustomPhotoView photoView, BaseSizeTypesHelper.SizeTypeDescription st) {
        this.owner = owner;
        this.index = index;
        this.photoView = photoView;
        this.sizeType = st;
    }

    @Override
    public final void run() {
        // Pages are looked up by the container tag prefix followed by the stored index; a page
        // that has left the pager gives null.
        ViewGroup imageContainer = (ViewGroup) this.owner.pager.findViewWithTag("select_size_image_container" + this.index);
        if (imageContainer != null) {
            // The page holder taken from the container's tag is passed on without a null check.
            SelectSizeActivity.layoutRetroButtons((SelectSizeActivity.CustomPage) imageContainer.getTag(R.id.size_view_item), this.photoView.showMeasure, this.sizeType);
        }
    }
}
