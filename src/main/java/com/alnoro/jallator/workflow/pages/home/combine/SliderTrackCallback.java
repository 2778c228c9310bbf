/*
 * Ignores the response to HomeNewUI's slider-viewed tracking request: success only casts the data
 * to JSONObject, and failure and finish do nothing.
 */
package com.alnoro.jallator.workflow.pages.home.combine;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;

import org.json.JSONObject;

public final class SliderTrackCallback extends ApiCallback<Object> {
    @Override
    public final void onSuccess(Object data) {
        JSONObject json = (JSONObject) data;
    }

    @Override
    public final void onFailure(String msg) {

    }

    @Override
    public final void onFinish() {

    }
}
