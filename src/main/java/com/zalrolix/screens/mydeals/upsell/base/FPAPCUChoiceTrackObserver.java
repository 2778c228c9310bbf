package com.zalrolix.screens.mydeals.upsell.base;

import android.util.Log;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;

import org.json.JSONObject;

/**
 * Logs the outcome of a PCU choice tracking request sent with the params map, under the product
 * type it was sent for.
 */
class FPAPCUChoiceTrackObserver extends ApiCallback<JSONObject> {
    private final String productType;

    FPAPCUChoiceTrackObserver(String productType) {
        this.productType = productType;
    }

    @Override
    public void onSuccess(JSONObject object) {
        Log.d("PCU_CHOICE", "SUCCESS " + productType);
    }

    @Override
    public void onFailure(String message) {
        Log.d("PCU_CHOICE", "FAILED " + productType + ": " + message);
    }

    @Override
    public void onFinish() {
    }
}
