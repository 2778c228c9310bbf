/*
 * Click handler that leaves the upsell screen by one of three paths. Opened from the left drawer,
 * it only finishes; with MyDeals active, it calls closeScreen. Otherwise it records a choice for
 * the current holiday, opens order confirmation for the first stored normal order and tells
 * UpsellManager there is no upsell. Exceptions are logged, not thrown.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.view.View;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkCacheManager;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkTemplateManager;

import java.util.LinkedList;

class FPFullScreenImageActivity$10 implements View.OnClickListener {
    public final FPFullScreenImageActivity activity;

    public FPFullScreenImageActivity$10(FPFullScreenImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            if (this.activity.comeFrom == COME_FROM.LEFT_DRAWER) {
                this.activity.finish();
                return;
            }
            if (MyDealsSDKManager.getInstance().isMyDealsActive()) {
                this.activity.closeScreen();
                return;
            }
            // The choice is recorded before the cart is read, so it stays recorded even if the
            // order lookup below fails.
            MDSelfInkCacheManager.getInstance().recordChoice(MDSelfInkTemplateManager.getHolidayId(), 1);
            try {
                String shippingMethod = Cart.getInstance().shippingMethod;
                LinkedList lastOrders = Cart.lastNormalCartOrders;
                if (lastOrders == null || lastOrders.isEmpty()) {
                    // This returns from onClick itself, so notifyNoUpsell is not reached when no
                    // normal order is stored.
                    return;
                }
                Cart.LastNormalCartOrderInfo lastOrder = (Cart.LastNormalCartOrderInfo) lastOrders.get(0);
                OrderConfirmActivity.actionStart(this.activity, lastOrder.orderDate, lastOrder.summary, shippingMethod, lastOrder.orderNote, null, 0);
                this.activity.finish();
            } catch (Exception e) {
                // A failure while opening order confirmation is logged here, and control still
                // goes on to notifyNoUpsell.
                LoggerUtil.logException("exception", e);
            }
            UpsellManager.getInstance().notifyNoUpsell(null);
        } catch (Exception e2) {
            LoggerUtil.logException("exception", e2);
        }
    }
}
