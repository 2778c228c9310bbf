/*
 * Callback for the deals list request, made by the drawer path when no cached drawer info exists
 * and by retry code 2. Success registers the shared status listener, opens the deals screen with
 * the launch params and cart id, and finishes the activity. Failure offers a retry that repeats
 * this same request.
 */
package com.zalrolix.screens;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.MyDealsSDKManager;

import org.json.JSONObject;

class MDLoadingActivity$4
        extends ApiCallback<JSONObject> {
    public final MDLoadingActivity activity;

    public MDLoadingActivity$4(MDLoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        MyDealStatusManager.setMyDealsStatusListener(MDLoadingActivity.myDealsStatusListener);
        MyDealsSDKManager manager = MyDealsSDKManager.getInstance();
        manager.backToMyDeals(activity, activity.launchParams);
        manager.setCartItemsSource(activity.normalCartId);
        activity.finish();
    }

    @Override
    public void onFailure(String message) {
        activity.showRetryDialog(2);
    }

    @Override
    public void onFinish() {
    }
}
