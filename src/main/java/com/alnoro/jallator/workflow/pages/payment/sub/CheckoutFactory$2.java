/*
 * Handles a checkout API response: handleSuccess does nothing, and handleError re-enables checkout
 * through ResotreOrderManager only for a real server result, then reads the result flag and logs
 * any exception.
 */
package com.alnoro.jallator.workflow.pages.payment.sub;

import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.jallator.workflow.pages.home.ResotreOrderManager;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import org.json.JSONObject;

class CheckoutFactory$2 extends JallaTorAPI.APICallBack {
    @Override
    public void handleSuccess(JSONObject jsonObject) {

    }

    @Override
    public void handleError(JSONObject jsonObject) {
        // A response carrying network_error or frserver_error leaves the checkout-clicked flag as
        // it is, even when it also has a result key.
        if (jsonObject != null && jsonObject.has("result")
                && !jsonObject.has("network_error") && !jsonObject.has("frserver_error") ) {
            //once the server returns a result, we need to re-enable the checkout
            ResotreOrderManager.setCheckoutClicked(false);
        }
        try {
            jsonObject.getBoolean("result");
        } catch (Exception ex) {
            LoggerUtil.logException("exception", ex);
        }
    }
}
