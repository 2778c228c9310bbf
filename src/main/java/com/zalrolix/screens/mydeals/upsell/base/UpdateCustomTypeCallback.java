/*
 * Logs the result of a JSON API call under the UPDATE_CUSTOM_TYPE tag, success at debug level and
 * failure with its message, and does nothing on finish.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.util.Log;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;

import org.json.JSONObject;

import unnamed.ComposeHelpersKt;

class UpdateCustomTypeCallback extends ApiCallback<JSONObject> {
    UpdateCustomTypeCallback() {
    }

    @Override
    public void onSuccess(JSONObject object) {
        Log.d("UPDATE_CUSTOM_TYPE", "SUCCESS");
    }

    @Override
    public void onFailure(String message) {
        ComposeHelpersKt.logDebug("FAILED", message, "UPDATE_CUSTOM_TYPE");
    }

    @Override
    public void onFinish() {

    }
}
