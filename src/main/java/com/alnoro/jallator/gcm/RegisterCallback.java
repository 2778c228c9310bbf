/*
 * API callback for push-token registration: on success it saves the token it was built with as the
 * stored id, and on error it logs the response's message field.
 */
package com.alnoro.jallator.gcm;

import com.alnoro.jallator.tools.MyLog;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;

import org.json.JSONObject;

class RegisterCallback extends JallaTorAPI.APICallBack {

    public final String token;
    public RegisterCallback(String token) {
        this.token = token;
    }

    @Override
    public final void handleSuccess(JSONObject json) {
        ServerUtilities.setRegisterID(this.token);
    }

    @Override
    public final void handleError(JSONObject errJson) {
        MyLog.error(errJson.optString("message"));
    }
}
