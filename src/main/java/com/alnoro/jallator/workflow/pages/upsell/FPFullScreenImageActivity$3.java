/*
 * Click handler that checks three exit cases in order: entry from the left drawer, an active
 * MyDeals session, and a default path. The default path records a last-clicked value of 1 for the
 * current holiday id, then opens order confirmation for the first entry of
 * Cart.lastNormalCartOrders with the cart's current shipping method.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.view.View;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;

import java.util.LinkedList;

/**
 * Close handler. Drawer entry just finishes, an active MyDeals flow defers to
 * closeScreen, and otherwise it reopens the latest order confirmation.
 */
class FPFullScreenImageActivity$3 implements View.OnClickListener {
    public final FPFullScreenImageActivity activity;

    public FPFullScreenImageActivity$3(FPFullScreenImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            if (this.activity.comeFrom == COME_FROM.LEFT_DRAWER) {
                this.activity.finish();
            } else if (MyDealsSDKManager.getInstance().isMyDealsActive()) {
                this.activity.closeScreen();
            } else {
                // Recorded before the order lookup, so it happens even when no stored order
                // exists.
                MDCardCacheManager.getInstance().setLastClicked(MDHolidayCardTemplateManager.getHolidayId(), 1);
                // The inner try keeps failures in the order lookup or in actionStart away from the
                // outer handler; both handlers only log.
                try {
                    String shippingMethod = Cart.getInstance().shippingMethod;
                    Cart.getInstance().getClass();
                    LinkedList<Cart.LastNormalCartOrderInfo> lastNormalCartOrders = Cart.lastNormalCartOrders;
                    // With no stored order nothing opens and the screen stays visible.
                    if (lastNormalCartOrders != null && !lastNormalCartOrders.isEmpty()) {
                        Cart.LastNormalCartOrderInfo orderInfo = lastNormalCartOrders.get(0);
                        OrderConfirmActivity.actionStart(this.activity, orderInfo.orderDate, orderInfo.summary, shippingMethod, orderInfo.orderNote, null, 0);
                        // Runs only after actionStart returns without throwing.
                        this.activity.finish();
                    }
                } catch (Exception e) {
                    LoggerUtil.logException("exception", e);
                }
            }
        } catch (Exception e2) {
            LoggerUtil.logException("exception", e2);
        }
    }
}
