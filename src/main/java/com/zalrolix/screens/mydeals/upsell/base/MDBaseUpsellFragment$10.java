/*
 * Logs the outcome of a track-events API call: a non-null success result is logged through its
 * toString, a failure message is logged unchanged, and the finish callback does nothing.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.tools.Log;

class MDBaseUpsellFragment$10 extends ApiCallback {
    @Override
    public void onSuccess(Object result) {
        Object resultObj = result;
        if (resultObj != null) {
            Log.i("trackEvents success", resultObj.toString());
        }
    }

    @Override
    public void onFailure(String error) {
        String errorMsg = error;
        Log.i("trackEvents failure", errorMsg);
    }

    @Override
    public void onFinish() {
    }
}
