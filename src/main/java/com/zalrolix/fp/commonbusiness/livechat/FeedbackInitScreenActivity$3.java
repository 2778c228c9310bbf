/*
 * Callback for a JSON API response whose success path branches on the response's "accept" flag;
 * its completion hook does nothing.
 */
package com.zalrolix.fp.commonbusiness.livechat;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;

import org.json.JSONObject;

class FeedbackInitScreenActivity$3 extends ApiCallback<JSONObject> {
  @Override
  public final void onSuccess(JSONObject resData) {
    // The default of false means a response without an "accept" key takes the same branch as an
    // explicit false.
    if (!JSONUtil.optBoolean(resData, "accept", false)) {
      throw null;
    }
    throw null;
  }

  @Override
  public final void onFailure(String errMsg) {
    throw null;
  }

  @Override
  public final void onFinish() {}
}
