/*
 * API callback for the shopping cart fragment's order-info request. On success it parses the JSON
 * into the fragment's orderInfo and updates the action state with an empty message. On error it
 * passes the server message on, and for codes 10 and 15 it finishes the activity, with 15 also
 * recreating the cart GUID. Each step sits in its own try, so a parsing or UI failure is only
 * logged.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.retrofit.MDJallaTorHolidayAPI;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampOrderInfo;

import org.json.JSONObject;

class MDSelfInkWalletFragment$1 extends MDJallaTorHolidayAPI.MDAPICallBack {
    public final MDSelfInkShoppingCartFragment shoppingCartFragment;

    public MDSelfInkWalletFragment$1(MDSelfInkShoppingCartFragment shoppingCartFragment) {
        this.shoppingCartFragment = shoppingCartFragment;
    }

    @Override
    public final void onSuccess(JSONObject result) {
        try {
            // If parsing throws, orderInfo keeps its previous value, but updateActionState below
            // still runs.
            this.shoppingCartFragment.orderInfo = MDSelfInkStampOrderInfo.convertResponseToOrderInfo(result);

            MDSelfInkStampOrderInfo.convertResponseToOrderInfo(result);

        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }

        try {

            this.shoppingCartFragment.updateActionState("", true);

        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    @Override
    public final void onError(JSONObject result) {
        String message = "";

        try {
            if (result == null) {

                // A null result means no server body: loading is set and a generic price error is
                // shown, and the return skips the final updateActionState.
                this.shoppingCartFragment.loading = true;
                this.shoppingCartFragment.updateActionState(Localize.getString(R.string.strGetPriceErrorBody), false);
                return;
            }

            final int errorCode = result.optInt("error");
            // optString yields an empty message if "message" is missing. The code checks still run.
            message = result.optString("message");

            // Codes 10 and 15 both finish the activity if the fragment is still attached; any
            // other code only passes its message on.
            if (10 == errorCode) {

                if (this.shoppingCartFragment.getActivity() != null) {
                    this.shoppingCartFragment.getActivity().finish();
                }
            } else if (15 == errorCode) {

                MDSelfInkStampCart.resetAndRecreateCartGUID(null);

                if (this.shoppingCartFragment.getActivity() != null) {
                    this.shoppingCartFragment.getActivity().finish();
                }
            }

        } catch (Exception e) {

            LoggerUtil.logException("exception:", e);
        }

        try {
            this.shoppingCartFragment.updateActionState(message, false);

        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);

        }
    }
}
