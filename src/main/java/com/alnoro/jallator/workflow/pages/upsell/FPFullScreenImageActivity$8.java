/*
 * Click handler that exits the screen: entry from the left drawer just finishes. Any other entry
 * opens order confirmation for the first entry of Cart.lastNormalCartOrders with the cart's
 * current shipping method, then finishes, with no MyDeals check.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.view.View;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;

import java.util.LinkedList;

class FPFullScreenImageActivity$8 implements View.OnClickListener {
    public final FPFullScreenImageActivity activity;

    public FPFullScreenImageActivity$8(FPFullScreenImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.comeFrom == COME_FROM.LEFT_DRAWER) {
            this.activity.finish();
            return;
        }
        try {
            String shippingMethod = Cart.getInstance().shippingMethod;
            Cart.getInstance().getClass();
            LinkedList<Cart.LastNormalCartOrderInfo> lastNormalCartOrders = Cart.lastNormalCartOrders;
            // With no stored order nothing opens and the screen stays visible.
            if (lastNormalCartOrders != null && !lastNormalCartOrders.isEmpty()) {
                Cart.LastNormalCartOrderInfo orderInfo = lastNormalCartOrders.get(0);
                OrderConfirmActivity.actionStart(this.activity, orderInfo.orderDate, orderInfo.summary, shippingMethod, orderInfo.orderNote, null, 0);
                // Skipped if actionStart throws, since control jumps to the catch, which only
                // logs.
                this.activity.finish();
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }
    }
}
