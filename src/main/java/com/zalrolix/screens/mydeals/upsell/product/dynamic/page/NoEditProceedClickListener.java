/*
 * Closes the no-edit captions dialog, records the choice, updates the item's captions from the
 * layout's text slots, then resumes the purchase flow on the fragment.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.content.DialogInterface;

import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DesignerUtil;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout;

/**
 * Handles "Proceed" button click in the no-edit captions dialog.
 */
public final class NoEditProceedClickListener implements DialogInterface.OnClickListener {
    public final DynamicFragment fragment;
    public final DynamicItem item;
    public final DynamicLayout layout;

    public NoEditProceedClickListener(DynamicFragment fragment, DynamicItem item, DynamicLayout layout) {
        this.fragment = fragment;
        this.item = item;
        this.layout = layout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        DynamicFragment.trackCaptionEvent("NoEdit_Proceed", item, layout);
        // Runs before handlePurchaseClick so the purchase sees the updated captions; item and
        // layout must be non-null here.
        DesignerUtil.updateNoEditCaptionContent(item.captions, layout.textSlots);
        fragment.handlePurchaseClick();
    }
}
