/*
 * Passes SharedPreferences changes on to a BaseActivity. Only a change to the key "deeplink" calls
 * processGA4FSDKDeeplink, with the stored string or null if the value is absent; every other key
 * is ignored.
 */
package com.alnoro.wrenda.commonlibrary.base;

import android.content.SharedPreferences;

public final class DeeplinkPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final BaseActivity activity;

    public DeeplinkPreferenceListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        String promoAction = BaseActivity.ACTION_GET_PROMOOVERLAY;
        BaseActivity baseActivity = this.activity;
        baseActivity.getClass();
        // Calling equals on the literal means a null key simply fails the test instead of
        // throwing.
        if ("deeplink".equals(key)) {
            baseActivity.processGA4FSDKDeeplink(sharedPreferences.getString(key, null));
        }
    }
}
