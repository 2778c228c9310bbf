/*
 * A no-op ApiCallback for JSONObject responses, for requests whose outcome needs no handling.
 */
package com.alnoro.wrenda.commonlibrary.repository;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;

import org.json.JSONObject;

class EmptyJsonCallback4 extends ApiCallback<JSONObject> {
    /**
     * The parsed JSONObject is dropped unread.
     */
    @Override
    public void onSuccess(JSONObject result) {
    }
    @Override
    public void onFailure(String errorMsg) {
    }
    @Override
    public void onFinish() {

    }
}
