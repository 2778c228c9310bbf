package com.alnoro.jallator;

import com.alnoro.jallator.info.Account;
import com.alnoro.wrenda.commonlibrary.tools.Log;

import org.json.JSONObject;

/**
 * Receives the result of the login an automation deep link asks for (DeepLinkLoginDelegate); the
 * account state itself is updated by Account before this runs.
 */
public final class DeepLinkController$5 implements Account.AccountAPICallback {
    @Override
    public void onSuccess(JSONObject json) {
        Log.i("DeepLinkController", "automation login succeeded");
    }

    @Override
    public void onFailure2(JSONObject json) {
        Log.i("DeepLinkController", "automation login failed: " + Account.getFailReason());
    }
}
