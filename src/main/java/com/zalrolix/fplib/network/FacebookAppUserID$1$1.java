/*
 * Graph API callback that takes the custom_audience_third_party_id string from a completed
 * response. It yields null when the response is null, lacks that field, or throws while being
 * read, for example when getJSONObject returns null.
 */
package com.zalrolix.fplib.network;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper;

import org.json.JSONObject;

class FacebookAppUserID$1$1 implements GraphRequest.Callback {
    public final FacebookAppUserID$1 runner;

    public FacebookAppUserID$1$1(FacebookAppUserID$1 runner) {
        this.runner = runner;
    }

    @Override
    public final void onCompleted(GraphResponse response) {
        String facebookId;
        try {
            facebookId = null;
            if (response != null) {
                String thirdPartyId = null;
                JSONObject responseObj = response.getJSONObject();
                // Checking has() first keeps a missing key at null rather than the empty string
                // that optString returns for absent keys.
                if (responseObj.has("custom_audience_third_party_id")) {
                    thirdPartyId = responseObj.optString("custom_audience_third_party_id");
                }
                facebookId = thirdPartyId;
            }
        } catch (Exception e) {
            facebookId = null;
        }
        if (facebookId != null) {
            // No callback is attached, so a found id ends in a NullPointerException.
            throw null;
        }
        UpsellInlineHelper.u("FacebookAppUserID: ", facebookId, "MyApp");
    }
}
