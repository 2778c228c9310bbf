/*
 * An APICallBack that drops both success and error results, for requests needing no follow-up.
 */
package com.zalrolix.calendar.utilities.networking;

import org.json.JSONObject;

class CALPhotoBookNoOpCallBack2 extends CALPhotoBookAPI.APICallBack {
    CALPhotoBookNoOpCallBack2() {
    }

    @Override
    public void onSuccess(JSONObject data) {
    }

    @Override
    public void onError(JSONObject errorData) {
    }
}
