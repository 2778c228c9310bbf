/*
 * No-thanks click handler. It reports no_thanks to trackMugs for source screen 10, closes through
 * closeScreen while MyDeals is active, and otherwise branches on the upsell source. A deeplink
 * source leaves upsell mode and finishes, drawer and normal go on to the last stored order, and
 * any other source does nothing. A stored order with an empty orderID opens confirmation directly.
 * One with an orderID is reported as no-upsell, and FPFullScreenImageActivity$6$2 handles the
 * progress and the result.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.text.TextUtils;
import android.view.View;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.DeepLinkController;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.jallator.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;

import java.util.LinkedList;

import org.json.JSONObject;

class FPFullScreenImageActivity$6 implements View.OnClickListener {
    public final FPFullScreenImageActivity activity;

    public FPFullScreenImageActivity$6(FPFullScreenImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            if (this.activity.sourceScreen == 10) {
                // Runs before any branch, so it fires even when MyDeals is active.
                JallaTorAPI.getsInstance().trackMugs("no_thanks", new FPFullScreenImageActivity$6$1());
            }
            if (MyDealsSDKManager.getInstance().isMyDealsActive()) {
                this.activity.closeScreen();
                return;
            }
            UpsellManager.getInstance().getClass();
            String fromData = UpsellManager.getUpsellFrom().getSource();
            // A switch on a String throws NullPointerException if getSource returns null; the
            // outer catch then only logs.
            switch (fromData) {
                case "deeplink":
                    UpsellManager.getInstance().leaveUpsellMode();
                    // Deep link data is cleared only for source screen 16, and only when the
                    // current deep link matches the magnet upsell data.
                    if (this.activity.sourceScreen == 16 && DeepLinkController.sharedController().isCurrentDeepLink(UpsellManager.getInstance().getUpsellData(MD_UPSELL_TYPE.MAGNET))) {
                        DeepLinkController.sharedController().clearAllDeepLinkData();
                        DeepLinkController.sharedController().getClass();
                        DeepLinkController.clearUtmData();
                    }
                    this.activity.finish();
                    return;
                case "drawer":
                case "normal":
                    break;
                default:
                    return;
            }
            String shippingMethod = Cart.getInstance().shippingMethod;
            Cart.getInstance().getClass();
            LinkedList<Cart.LastNormalCartOrderInfo> lastNormalCartOrders = Cart.lastNormalCartOrders;
            // With no stored order, drawer and normal sources do nothing.
            if (lastNormalCartOrders != null && !lastNormalCartOrders.isEmpty()) {
                Cart.LastNormalCartOrderInfo orderInfo = lastNormalCartOrders.get(0);
                // orderDate holds JSON text; a missing orderInfo or orderID key throws
                // JSONException, which is logged, and nothing opens.
                if (TextUtils.isEmpty(new JSONObject(orderInfo.orderDate).getJSONObject("orderInfo").getString("orderID"))) {
                    OrderConfirmActivity.actionStart(this.activity, orderInfo.orderDate, orderInfo.summary, shippingMethod, orderInfo.orderNote, null, 0);
                    this.activity.finish();
                    return;
                }
                // The order has an id here, so the no-upsell choice goes to the server instead,
                // and the screen stays open until the listener's response opens confirmation.
                UpsellManager.getInstance().notifyNoUpsellAndClear(new FPFullScreenImageActivity$6$2(this));
            }
        } catch (Exception e2) {
            LoggerUtil.logException("exception", e2);
        }
    }
}
