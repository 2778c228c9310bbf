/*
 * Chains a rewards reload onto another request. On success it calls fetchRewards on the given
 * manager with the stored callback, so that callback hears the fetch result. On error it only
 * logs, and the stored callback is never called.
 */
package com.alnoro.jallator.workflow.pages.rewards;

import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.wrenda.commonlibrary.tools.Log;

import org.json.JSONObject;

class RewardsRetryCallBack extends JallaTorAPI.APICallBack {
    public final RewardsManager.CallBack callBack;

    public final RewardsManager manager;

    public RewardsRetryCallBack(RewardsManager m, RewardsManager.CallBack call) {
        this.manager = m;
        this.callBack = call;
    }

    @Override
    public void handleSuccess(JSONObject response) {
        this.manager.fetchRewards(this.callBack);
    }

    @Override
    public void handleError(JSONObject error) {
        Log.e("RewardsManager", error.toString());
    }
}
