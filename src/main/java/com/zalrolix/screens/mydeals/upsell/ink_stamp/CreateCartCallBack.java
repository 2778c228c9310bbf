/*
 * Handles the server's reply to a create-cart request made for the self-ink stamp screen. On
 * success it stores the returned cart id and cookie in the shared cart. On error it sends the same
 * request again with a fresh callback, counting attempts on the activity, so at most two retries
 * follow the first request.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import com.zalrolix.retrofit.MDJallaTorHolidayAPI;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardAPIPreference;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;

import java.util.HashMap;

import org.json.JSONObject;

class CreateCartCallBack extends MDJallaTorHolidayAPI.MDAPICallBack {

    private final MDSelfInkStampActivity activity;

    public CreateCartCallBack(MDSelfInkStampActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(JSONObject msg) {
        // onCreate resets the counter to 0, so counts 0 and 1 allow a retry. For example, failures
        // at counts 0 and 1 each resend, and the third failure stops quietly.
        if (activity.mCreateCartRetryCount < 2) {
            activity.mCreateCartRetryCount++;
            MDJallaTorHolidayAPI.getInstance();
            CreateCartCallBack callBack = new CreateCartCallBack(activity);
            HashMap<String, String> methodNameQueryMap = MDJallaTorHolidayAPI.getMethodNameQueryMap(MDHolidayCardAPIPreference.urlCreateCart());
            HashMap<String, String> params = new HashMap<>();
            MDJallaTorHolidayAPI.addSessionKeyIfHave(params);
            MDJallaTorHolidayAPI.postRequest3(methodNameQueryMap, params, callBack);
        }
    }

    @Override
    public final void onSuccess(JSONObject json) {
        // A null reply or a false result flag leaves the stored cart id and cookie as they were.
        if (json != null && json.optBoolean("result")) {
            String cartId = json.optString("cart_id");
            String cartCookie = json.optString("cart_cookie");
            MDSelfInkStampCart.getInstance().setCartIds(cartId, cartCookie);
        }
    }
}
