/*
 * Once run, finds the pager page for a stored index, makes its easel background visible and lays
 * out the easel buttons from the given template. If that page is not currently built in the pager,
 * nothing happens.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.view.View;
import android.view.ViewGroup;

import com.zalrolix.fpie.R;

public final class EaselTemplateUpdater implements Runnable {
    public final EaselTemplate template;
    public final int index;
    public final SelectSizeActivity owner;

    public EaselTemplateUpdater(SelectSizeActivity owner, int index, EaselTemplate t) {
        this.owner = owner;
        this.index = index;
        this.template = t;
    }

    @Override
    public final void run() {
        // Pages are looked up by the container tag prefix followed by their index, the same scheme
        // the other page updaters use.
        ViewGroup imageContainer = (ViewGroup) this.owner.pager.findViewWithTag("select_size_image_container" + this.index);
        if (imageContainer != null) {
            // The page holder is stored under R.id.size_view_item and is used without a null
            // check, so any container carrying this tag must also carry the holder.
            SelectSizeActivity.CustomPage selfAfterConfigSkuInfoLoaded = (SelectSizeActivity.CustomPage) imageContainer.getTag(R.id.size_view_item);
            selfAfterConfigSkuInfoLoaded.easelBg.setVisibility(View.VISIBLE);
            SelectSizeActivity.layoutEaselButtons(selfAfterConfigSkuInfoLoaded, this.template);
        }
    }
}
