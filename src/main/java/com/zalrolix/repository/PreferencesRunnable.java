/*
 * Wraps a deferred callback into PreferencesRepository as a Runnable: mode picks which static
 * handler receives the stored receiver and params.
 */
package com.zalrolix.repository;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;

import org.json.JSONObject;

public final class PreferencesRunnable implements Runnable {

    public final Object receiver;
    public final JSONObject params;
    public final int mode;

        public PreferencesRunnable(Object receiver, JSONObject params, int mode) {
            this.mode = mode;
            this.receiver = receiver;
            this.params = params;
        }

        @Override
        public final void run() {
            // Mode 0 casts receiver to ApiCallback; any other mode casts it to
            // PreferencesRepository, so a mismatched receiver throws ClassCastException when run.
            switch (mode) {
                case 0: {
                    PreferencesRepository.runOnSuccessCallback((ApiCallback)receiver, params);
                    break;
                }

                default: {
                    PreferencesRepository.runUpdateProductsSuccess((PreferencesRepository)receiver, params);
                    break;
                }
            }
        }
}
