/*
 * Listener that the no-thanks handler passes to notifyNoUpsellAndClear. onNoUpsellRequest shows a
 * non-cancelable progress dialog held in activity.progressDialog. onNoUpsellResponse dismisses it
 * and acts on the JSON result: null shows a network error toast, true updates the account, builds
 * a CartSummary and opens order confirmation, and false toasts the server message. The response
 * side only dismisses a dialog that is showing, so it still works if none was shown.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.fpie.R;

import org.json.JSONObject;

class FPFullScreenImageActivity$6$2 implements UpsellManager.INoUpsellRequestListener {
    public final FPFullScreenImageActivity$6 clickListener;

    public FPFullScreenImageActivity$6$2(FPFullScreenImageActivity$6 fPFullScreenImageActivity$6) {
        this.clickListener = fPFullScreenImageActivity$6;
    }

    @Override
    public final void onNoUpsellResponse(JSONObject result) {
        FPFullScreenImageActivity activity = this.clickListener.activity;
        try {
            // The field is cleared after dismissing, so the next request builds a fresh dialog.
            Dialog dialog = activity.progressDialog;
            if (dialog != null && dialog.isShowing()) {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
            }
        } catch (Throwable e) {}
        try {
            if (result == null) {
                SafeToast.makeText(activity, Localize.getString(R.string.DLG_TEXT_NETWORK_ERROR_PAYMENT), Toast.LENGTH_LONG).show();
            } else if (result.getBoolean("result")) {
                Account.updateDirectly(result.optJSONObject("customerInfo"));
                CartSummary summary = new CartSummary();
                CartSummary.convertPayResponseToOrderInfo(result, summary);
                try {
                    String shippingMethod = Cart.getInstance().shippingMethod;
                    // The raw result JSON goes in as the order data, and the pay method's enum
                    // name takes the place that other callers give to the order note.
                    OrderConfirmActivity.actionStart(activity, result.toString(), summary, shippingMethod, activity.payMethod.name(), null, 0);
                    // Upsell mode is left only after actionStart succeeds; if it throws, the
                    // screen and upsell mode both stay.
                    UpsellManager.getInstance().leaveUpsellMode();
                    activity.finish();
                } catch (Exception e) {
                    LoggerUtil.logException("exception", e);
                }
            } else if (!result.getBoolean("result")) {
                SafeToast.makeText(activity, result.optString("message"), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }
    }

    @Override
    public final void onNoUpsellRequest() {
        FPFullScreenImageActivity activity = this.clickListener.activity;
        try {
            if (activity.progressDialog == null) {
                // Created on the first request and reused on later ones.
                activity.progressDialog = new ProgressDialog(activity);
            }
            // A dialog that is already visible is not set up or shown again.
            if (!activity.progressDialog.isShowing()) {
                activity.progressDialog.setTitle(R.string.TXT_PAYPAL_SUBMITTING);
                activity.progressDialog.setMessage(Localize.getString(R.string.TXT_GETTING_HISTORY_MSG));
                activity.progressDialog.setCancelable(false);
                activity.progressDialog.show();
            }
        } catch (Throwable e) {}
    }
}
