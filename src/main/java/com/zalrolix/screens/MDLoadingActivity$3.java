/*
 * Callback for the product request, started from onCreate, continueAfterPreferenceLoad or retry
 * code 4. Either outcome goes to continueAfterProductLoad, which checks readiness itself, so the
 * response body is unused.
 */
package com.zalrolix.screens;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;

import org.json.JSONObject;

class MDLoadingActivity$3
        extends ApiCallback<JSONObject> {
    public final MDLoadingActivity activity;

    public MDLoadingActivity$3(MDLoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        MDLoadingActivity.continueAfterProductLoad(activity);
    }

    @Override
    public void onFailure(String message) {
        MDLoadingActivity.continueAfterProductLoad(activity);
    }

    @Override
    public void onFinish() {
    }
}
