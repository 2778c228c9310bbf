/*
 * Builds a Graph API request for the app user's custom-audience third-party id, restricts its
 * fields to that one value, and runs it synchronously, so the nested callback sees the response
 * before run returns. Any exception thrown while building or sending is logged and not rethrown.
 */
package com.zalrolix.fplib.network;

import android.os.Bundle;

import com.facebook.GraphRequest;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fplib.FPLib;

class FacebookAppUserID$1 implements Runnable {
    @Override
    public final void run() {
        try {
            // Create a new request for CaID.
            GraphRequest request = GraphRequest.newCustomAudienceThirdPartyIdRequest(null, FPLib.getInstance().context.getApplicationContext(), new FacebookAppUserID$1$1(this));

            // Set parameters for the request.
            Bundle params = new Bundle();
            params.putString("fields", "custom_audience_third_party_id");
            request.setParameters(params);

            // Execute the request.
            request.executeAndWait();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }
}
