/*
 * API callback that logs the success response under the urlTrackMugs tag, or an empty string for a
 * null response; errors are ignored.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.wrenda.commonlibrary.tools.Log;

import org.json.JSONObject;

class FPFullScreenImageActivity$24 extends JallaTorAPI.APICallBack {
    public FPFullScreenImageActivity$24() {
    }

    @Override
    public final void handleSuccess(JSONObject response) {
        Log.d("urlTrackMugs", response != null ? response.toString() : "");
    }

    @Override
    public final void handleError(JSONObject response) {
    }
}
