/*
 * Callback for a market-collect screen request. It logs the JSON result on success and on error,
 * and logs an empty string when the result is null.
 */
package com.zalrolix.calendar.tools;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;

import org.json.JSONObject;

class CALMarketCollectTracker$1 extends CALPhotoBookAPI.APICallBack {
    @Override
    public final void onSuccess(JSONObject result) {
        Log.i("trackMarketCollectScreen-onSuccess", result == null ? "" : result.toString());
    }

    @Override
    public final void onError(JSONObject result) {
        Log.i("trackMarketCollectScreen-onFailed", result == null ? "" : result.toString());
    }
}
