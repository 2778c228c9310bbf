/*
 * An APICallBack whose success and error handlers both do nothing with the response.
 */
package com.zalrolix.calendar.utilities.networking;

import org.json.JSONObject;

class CALPhotoBookNoOpCallBack3 extends CALPhotoBookAPI.APICallBack {
    CALPhotoBookNoOpCallBack3() {
    }

    @Override
    public void onSuccess(JSONObject data) {
    }

    @Override
    public void onError(JSONObject errorData) {
    }
}
