/*
 * An APICallBack ignoring every outcome, so a request can be sent without reacting to it.
 */
package com.zalrolix.calendar.utilities.networking;

import org.json.JSONObject;

class CALPhotoBookNoOpCallBack4 extends CALPhotoBookAPI.APICallBack {
    CALPhotoBookNoOpCallBack4() {
    }

    @Override
    public void onSuccess(JSONObject data) {
    }

    @Override
    public void onError(JSONObject errorData) {
    }
}
