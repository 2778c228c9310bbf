/*
 * Callback for the cart-ID change request posted by CALMarketCollectTracker. Success and error
 * both log the JSON result under one tag, or an empty string when the result is null.
 */
package com.zalrolix.calendar.tools;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;

import org.json.JSONObject;

class CALMarketCollectTracker$2 extends CALPhotoBookAPI.APICallBack {
    @Override
    public final void onError(JSONObject result) {
        Log.i("trackCartIDChangedReason-onSuccess", result == null ? "" : result.toString());
    }

    @Override
    public final void onSuccess(JSONObject result) {
        Log.i("trackCartIDChangedReason-onSuccess", result == null ? "" : result.toString());
    }

    public CALMarketCollectTracker$2() {
    }
}
