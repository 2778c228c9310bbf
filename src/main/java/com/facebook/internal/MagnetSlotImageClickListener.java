package com.facebook.internal;

import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.MagnetFragment;
import com.zalrolix.views.ImageTouchView;

/**
 * A magnet slot's image tap: like the slot's own tap, it opens the photo picker for the slot while
 * the cart still holds an item under its key.
 */
public final class MagnetSlotImageClickListener implements ImageTouchView.ImageOnClickListener {
    public final int index;
    public final MagnetFragment fragment;
    public final String itemKey;

    public MagnetSlotImageClickListener(int index, MagnetFragment fragment, String itemKey) {
        this.index = index;
        this.fragment = fragment;
        this.itemKey = itemKey;
    }

    @Override
    public void onClick() {
        if (MDUpsellManager.getInstance().getCartItemByKey(itemKey) != null) {
            fragment.openPhotoPicker(fragment.getActivity(), index);
        }
    }
}
