/*
 * Forwards a click on one frame option to the adapter's selection callback, passing the clicked
 * item's id.
 */
package com.alnoro.jallator.workflow.pages.selectsize.frame;

import android.view.View;

public final class FrameItemClickListener implements View.OnClickListener {
    public final FrameOptionAdapter adapter;
    public final FrameCatalogItem item;

    public FrameItemClickListener(FrameOptionAdapter frameOptionAdapter, FrameCatalogItem frameCatalogItem) {
        this.adapter = frameOptionAdapter;
        this.item = frameCatalogItem;
    }

    @Override
    public final void onClick(View view) {
        FrameIdSelectionCallback frameIdSelectionCallback = this.adapter.getOnItemClick();
        String id = this.item.getId();
        // A missing id is passed on as an empty string, so the callback never receives null.
        if (id == null) {
            id = "";
        }
        frameIdSelectionCallback.invoke(id);
    }
}
