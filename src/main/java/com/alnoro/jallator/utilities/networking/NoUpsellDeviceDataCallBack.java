/*
 * Runs when BrainTree device-data collection completes and assembles form parameters for a
 * request: the session key when Account holds one, an orig_order entry whose value is null, and
 * device_data set to the BrainTree correlation id when isKountAvailable returns true.
 */
package com.alnoro.jallator.utilities.networking;

import android.text.TextUtils;

import com.alnoro.jallator.info.Preference;
import com.zalrolix.pay.braintreepayments.BrainTreeDeviceDataUtil;

import java.util.HashMap;

class NoUpsellDeviceDataCallBack implements BrainTreeDeviceDataUtil.DeviceDataCallBack {
    @Override
    public void onComplete() {
        JallaTorAPI.getMethodNameQueryMap(Preference.urlNoUpsell());
        HashMap<String, String> requestParams = new HashMap<>();
        JallaTorAPI.addSessionKeyIfHave(requestParams);
        requestParams.put("orig_order", null);
        if (BrainTreeDeviceDataUtil.isKountAvailable()) {
            requestParams.put("device_data", BrainTreeDeviceDataUtil.getBrainTreeCorrelationId());
        }
        String source = null;
        if (!TextUtils.isEmpty(source)) {
            requestParams.put("source", source);
        }
        // The request is never sent; completion always ends in a NullPointerException.
        throw null;
    }
}
