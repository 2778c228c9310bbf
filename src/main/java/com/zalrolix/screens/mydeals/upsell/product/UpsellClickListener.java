/*
 * Handles clicks on upsell pages. Mode 0 is for a gift box: it puts the current SKU on the cart's
 * extra item with a count of 1 and asks the activity to refresh prices. Any other mode is for a
 * tile page: it handles the no-thanks button or clears the selected item. The fragment is held as
 * the base type and cast to GiftBoxFragment or TileFragment by mode.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Rect;
import android.view.View;

import com.zalrolix.common.MDCart;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;

import java.util.ArrayList;

public final class UpsellClickListener implements View.OnClickListener {
    public final MDBaseDesignFragment fragment;
    public final int mode;

    public UpsellClickListener(MDBaseDesignFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
            {
                GiftBoxFragment caller = (GiftBoxFragment)fragment;
                Rect rect = GiftBoxFragment.defaultRect;
                // Nothing happens at all unless the activity implements IBaseUpsell.
                if (caller.getActivity() instanceof IBaseUpsell) {
                    MDCart cart = MDCart.getInstance();
                    ArrayList itemList;
                    // skuInfo must be non-null here.
                    String productId = caller.skuInfo.getSku();
                    // The extra item is picked only once. When none is set, the internal upsell
                    // lookup runs first, then a copy of the cart items is scanned for the first
                    // one not marked isJustForUpsell. Given [upsell-only A, regular B, regular C],
                    // B is picked and later clicks reuse it.
                    if (cart.extraItem == null) {
                        MDUpsellManager.getInstance().getUpsellFromInternal();
                        itemList = cart.getItemsCopy();
                        if (itemList != null) {
                            for (int i = 0; i < itemList.size(); i++) {
                                MDCart.MDCartItem cartItem = (MDCart.MDCartItem) itemList.get(i);
                                if (!cartItem.isJustForUpsell) {
                                    cart.extraItem = cartItem;
                                    break;
                                }
                            }
                        }
                    }
                    MDCart.MDCartItem item = cart.extraItem;
                    // If no item qualified, no count is set but prices still refresh.
                    if (item != null) {
                        // Sets the count to 1 with this SKU on each click, rather than adding to
                        // it.
                        item.setCount(1, productId);
                    }
                    ((IBaseUpsell) caller.getActivity()).refreshPrices();
                }
                break;
            }
            default:
            {
                TileFragment caller = (TileFragment)fragment;
                int firstIndex = TileFragment.NO_SELECTION;
                // If the text equals TXT_NO_THANKS, a selected item completes payment and no item
                // shows an error, only when the activity is an IBaseUpsell. Any other text clears
                // the selected item.
                if (caller.getString(R.string.TXT_NO_THANKS).equals(caller.noThanksView.getText().toString())) {
                    if (caller.currentItem != null) {
                        if (caller.getActivity() instanceof IBaseUpsell) {
                            ((IBaseUpsell) caller.getActivity()).onPaymentComplete();
                        }
                    } else if (caller.getActivity() instanceof IBaseUpsell) {
                        ((IBaseUpsell) caller.getActivity()).showError();
                    }
                } else {
                    caller.clearSelectedItem();
                }
                break;
            }
        }
    }
}
