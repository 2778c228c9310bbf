/*
 * Callback for a JSON API request whose completion hook does nothing, leaving all handling to the
 * success and failure paths.
 */
package com.zalrolix.fp.commonbusiness.livechat;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;

import org.json.JSONObject;

class FeedbackInitScreenActivity$3$1 extends ApiCallback<JSONObject> {
  @Override
  public final void onSuccess(JSONObject resData) {
    throw null;
  }

  @Override
  public final void onFailure(String errMsg) {
    throw null;
  }

  @Override
  public final void onFinish() {}
}
