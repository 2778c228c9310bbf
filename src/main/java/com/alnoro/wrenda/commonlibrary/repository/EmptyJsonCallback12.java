/*
 * Lets a JSONObject request run with no reaction, since the success, failure and finish hooks all
 * have empty bodies.
 */
package com.alnoro.wrenda.commonlibrary.repository;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;

import org.json.JSONObject;

/**
 * Request callback that ignores the response
 *
 */

class EmptyJsonCallback12 extends ApiCallback<JSONObject> {
    @Override
    public void onSuccess(JSONObject result) {
    }
    /**
     * The error text is dropped.
     */
    @Override
    public void onFailure(String errorMsg) {
    }
    @Override
    public void onFinish() {

    }
}
