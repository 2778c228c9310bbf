/*
 * Confirms an apply-to-all choice for a list of cart items. It first sets the "4x6" count to zero
 * on every item in the list that has one, then applies the stored size code and name at the stored
 * index through the activity and refreshes the visible sizes bar for the stored cart item. Last,
 * it hands the list and size code to a background task and sends an analytics event.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.content.DialogInterface;

import com.alnoro.jallator.Cart;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;

import java.util.List;

public final class ApplyToAllClickListener implements DialogInterface.OnClickListener {
    public final SelectSizeActivity activity;
    public final List items;
    public final String sizeCode;
    public final int index;
    public final String sizeName;
    public final Cart.CartItem cartItem;

    public ApplyToAllClickListener(SelectSizeActivity activity2, List items2, String size, int index2, String sizeName2, Cart.CartItem cartItem2) {
        this.activity = activity2;
        this.items = items2;
        this.sizeCode = size;
        this.index = index2;
        this.sizeName = sizeName2;
        this.cartItem = cartItem2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The raw list is cast per element, so it must hold only Cart.CartItem objects or the loop
        // throws ClassCastException; items with a zero "4x6" count are skipped.
        for (Cart.CartItem item : (List<Cart.CartItem>) this.items) {
            if (item.getSizeCount("4x6") > 0) {
                item.setSizeCount(0, "4x6", true);
            }
        }
        SelectSizeActivity selfCheckApplyToAll = this.activity;
        // This runs after the loop, so the chosen size is applied once the "4x6" counts are
        // already cleared.
        selfCheckApplyToAll.applySizeQuantity(this.index, this.sizeCode, this.sizeName, true);
        selfCheckApplyToAll.sizesBarManager.getVisibleBar().updateItemQuantities(this.cartItem, false);
        // The background task gets mode 1 with the same list and size code; it is queued after the
        // UI has been updated on this thread.
        AppInfo.getApplication().postInBackground(new SelectSizeBackgroundTask(selfCheckApplyToAll, 1, this.items, this.sizeCode));
        AmplitudeEventHelper.sendAmplitudeEvent("PrintCustomization.Retro.ApplyToAll");
    }
}
