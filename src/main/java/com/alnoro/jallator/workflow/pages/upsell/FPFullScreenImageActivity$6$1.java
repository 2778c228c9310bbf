/*
 * Callback for the trackMugs request: success logs the response JSON under the tag urlTrackMugs,
 * or an empty string when it is null, and errors are ignored.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.wrenda.commonlibrary.tools.Log;

import org.json.JSONObject;

class FPFullScreenImageActivity$6$1 extends JallaTorAPI.APICallBack {
    @Override
    public final void handleError(JSONObject jo) {
    }

    @Override
    public final void handleSuccess(JSONObject jo) {
        Log.d("urlTrackMugs", jo != null ? jo.toString() : "");
    }

    public FPFullScreenImageActivity$6$1() {}
}
