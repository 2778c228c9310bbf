/*
 * Logs the result of a JSON API call under the UPDATE_CUSTOM_TYPE tag and, for VIEWINSTORE
 * choices, checks the response for an auto-launch countdown. When app_auto_result is B, the
 * response is stored in AutoLaunchHelper.pushConfig. A timer of app_count_down seconds then runs
 * before handing off to a MultiActionHandler on the main thread.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.util.Log;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage.MultiActionHandler;
import com.zalrolix.screens.mydeals.upsell.AutoLaunchHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import kotlin.text.StringsKt;

import org.json.JSONObject;

import unnamed.ComposeHelpersKt;

class ViewInStoreCallback extends ApiCallback<JSONObject> {
    private final String choice;

    ViewInStoreCallback(String choice) {
        this.choice = choice;
    }

    @Override
    public void onSuccess(JSONObject object) {
        Log.d("UPDATE_CUSTOM_TYPE", "SUCCESS");
        if ("VIEWINSTORE".equals(choice)) {
            autoLoadCheck(object);
        }
    }

    @Override
    public void onFailure(String message) {
        ComposeHelpersKt.logDebug("FAILED", message, "UPDATE_CUSTOM_TYPE");
    }

    @Override
    public void onFinish() {

    }

    private void autoLoadCheck(JSONObject object) {
        // fall back to the stored config when the response has no body
        JSONObject config = object == null ? AutoLaunchHelper.pushConfig : object;
        // The comparison ignores case, and a null config never matches.
        if (StringsKt.equals("B", config != null ? config.optString("app_auto_result") : null, true)) {
            // Stores the response itself, which is null when only the stored config matched.
            AutoLaunchHelper.pushConfig = object;
            int autoResult = 0;
            if (object != null) {
                autoResult = object.optInt("app_count_down", 0);
            }
            // A zero, absent or negative countdown starts no timer.
            if (autoResult > 0) {
                Observable.timer(autoResult, TimeUnit.SECONDS, Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MultiActionHandler(11),
                                new MultiActionHandler(12),
                                Functions.EMPTY_ACTION);
            }
        }
    }
}
