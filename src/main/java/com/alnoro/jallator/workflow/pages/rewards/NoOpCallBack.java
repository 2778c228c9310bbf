/*
 * API callback whose success and error handlers both do nothing, for requests whose answer nobody
 * needs.
 */
package com.alnoro.jallator.workflow.pages.rewards;

import com.alnoro.jallator.utilities.networking.JallaTorAPI;

import org.json.JSONObject;

class NoOpCallBack extends JallaTorAPI.APICallBack {
    public NoOpCallBack() {
    }

    @Override
    public void handleSuccess(JSONObject response) {
    }

    @Override
    public void handleError(JSONObject error) {
    }
}
