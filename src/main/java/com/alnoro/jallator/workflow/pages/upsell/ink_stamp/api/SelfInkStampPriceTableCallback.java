/*
 * Feeds a successful price table response into SelfInkStampPriceTable.update; errors are ignored,
 * so values from the last successful response stay in effect.
 */
package com.alnoro.jallator.workflow.pages.upsell.ink_stamp.api;

import com.alnoro.jallator.utilities.networking.JallaTorAPI;

import org.json.JSONObject;

class SelfInkStampPriceTableCallback extends JallaTorAPI.APICallBack {
    SelfInkStampPriceTableCallback() {
    }

    @Override
    public final void handleSuccess(JSONObject jsonResult) {
        SelfInkStampPriceTable.update(jsonResult);
    }

    @Override
    public final void handleError(JSONObject errorData) {
    }
}
