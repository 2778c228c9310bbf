/*
 * APICallBack whose error and success handlers both do nothing, so it ignores every reply it
 * receives.
 */
package com.alnoro.jallator.utilities.networking;

import org.json.JSONObject;

class EmptyCallBack extends JallaTorAPI.APICallBack {
    @Override
    public void handleError(JSONObject error_data) {

    }

    @Override
    public void handleSuccess(JSONObject jsonResult) {

    }
}
