package com.zalrolix.screens.mydeals.upsell.base;

import android.util.Log;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;

import org.json.JSONObject;

/**
 * Logs the outcome of a PCU choice tracking request; tracking has no follow-up on success or
 * failure.
 */
class PCUChoiceTrackObserver extends ApiCallback<JSONObject> {

    @Override
    public void onSuccess(JSONObject object) {
        Log.d("PCU_CHOICE", "SUCCESS");
    }

    @Override
    public void onFailure(String message) {
        Log.d("PCU_CHOICE", "FAILED " + message);
    }

    @Override
    public void onFinish() {
    }
}
