package com.alnoro.jallator.workflow.pages.upsell;

import android.widget.FrameLayout;

import com.alnoro.jallator.workflow.pages.selectbox.StorageBoxUpsellUtil;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;

/**
 * Every classId value, including 0, leads to the same showGiftBox call with the stored activity,
 * cell and layout.
 */
public final class UpsellCellRunnable implements Runnable {

    // Selects which of the shared call sites this instance serves.
    public final int classId;
    public final UpsellShoppingCartActivity activity;
    public final CartSummary.UpSellingCell cell;
    public final FrameLayout layout;

    @Override
    public final void run() {
        switch (this.classId) {
            case 0:
                StorageBoxUpsellUtil.INSTANCE.showGiftBox(this.activity, this.cell, this.layout);
                break;
            default:
                StorageBoxUpsellUtil.INSTANCE.showGiftBox(this.activity, this.cell, this.layout);
                break;
        }
    }

    /**
     * The int selector is the last argument but is stored first, as classId.
     */
    public UpsellCellRunnable(UpsellShoppingCartActivity upsellShoppingCartActivity, CartSummary.UpSellingCell upSellingCell, FrameLayout frameLayout, int classId) {
        this.classId = classId;
        this.activity = upsellShoppingCartActivity;
        this.cell = upSellingCell;
        this.layout = frameLayout;
    }
}
