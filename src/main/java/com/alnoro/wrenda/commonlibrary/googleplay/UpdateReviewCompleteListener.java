/*
 * Handles completion of the Play Core tasks started by AppUpdateHelper and AppReviewHelper,
 * choosing its branch by requestType. For type 0, a successful AppUpdateInfo with an available
 * update triggers a call to the app server, whose upgrade_dialog value chooses between an
 * immediate update flow and a flexible one gated by AppUpdateHelper.updateExpirationTime. Any
 * other type treats the result as a ReviewInfo and launches the review flow on the stored
 * activity. Failed tasks, server failures and missing fields end without a prompt.
 */
package com.alnoro.wrenda.commonlibrary.googleplay;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import org.json.JSONObject;

public final class UpdateReviewCompleteListener
        implements OnCompleteListener {
    /**
     * 0 marks an AppUpdateInfo task; any other value, such as the 1 used by AppReviewHelper, marks
     * a ReviewInfo task.
     */
    public final int requestType;
    /**
     * Activity that hosts the update or review flow it starts.
     */
    public final Activity activity;

    public UpdateReviewCompleteListener(Activity activity, int requestType) {
        this.requestType = requestType;
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task task) {
        switch (this.requestType) {
            case 0: {
                if (task.isSuccessful()) {
                    AppUpdateInfo appUpdateInfo = (AppUpdateInfo) task.getResult();
                    // 2 is UpdateAvailability.UPDATE_AVAILABLE in Play Core; any other state ends
                    // the branch without contacting the server.
                    if (appUpdateInfo.updateAvailability() == 2) {
                        FPApiStores apiStores = ApiClient.getService(FPApiStores.class);
                        // The server decides whether to prompt, through the fields upgrade_dialog,
                        // ts and upgrade_interval_minute.
                        ApiClient.request(apiStores.getAppUpdateInfo(), new ApiCallback<JSONObject>() {

                            @Override
                            public void onSuccess(JSONObject response) {

                                // A missing or JSON null upgrade_dialog means no prompt; values
                                // other than 1 and 2 also do nothing.
                                if (!response.isNull("upgrade_dialog")) {
                                    int upgradeDialog = response.optInt("upgrade_dialog");
                                    Log.i("AppUpdateHelper", "upgrade_dialog　" + upgradeDialog);
                                    if (upgradeDialog == 2) {
                                        try {
                                            // Immediate flow (type 1) with request code 99,
                                            // started on every such check without any throttling.
                                            AppUpdateHelper.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, UpdateReviewCompleteListener.this.activity, 99);
                                        } catch (IntentSender.SendIntentException e2) {
                                            LoggerUtil.logException("exception:", e2);
                                        }
                                    } else if (upgradeDialog == 1) {
                                        // Loads the persisted expiry, default 0, into the shared
                                        // static so onUpdateStatusResult can store the new value
                                        // if the user cancels.
                                        AppUpdateHelper.updateExpirationTime = PersistData.instance().prefs.getLong(0L, "appUpdateExpirationTime");
                                        // Example: a stored 0 with ts 1000 and interval 30 prompts
                                        // now and sets the expiry to 1000 + 30*60 = 2800; a later
                                        // ts of 2000 skips, and a ts of 2800 or more prompts
                                        // again. Since the expiry is persisted only on cancel,
                                        // accepting the prompt leaves the stored value unchanged.
                                        if (AppUpdateHelper.updateExpirationTime <= response.optLong("ts")) {
                                            long ts = response.optLong("ts");
                                            int interval = response.optInt("upgrade_interval_minute");
                                            AppUpdateHelper.updateExpirationTime = ts + (((long) interval) * 60);
                                            try {
                                                // Flexible flow (type 0) with request code 100,
                                                // which matches the cancel handling in
                                                // AppUpdateHelper.onUpdateStatusResult.
                                                AppUpdateHelper.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 0, UpdateReviewCompleteListener.this.activity, 100);
                                            } catch (IntentSender.SendIntentException e22) {
                                                LoggerUtil.logException("exception:", e22);
                                            }
                                        }
                                    }
                                }
                            }

                            // A failed server call ends silently, without a prompt.
                            @Override
                            public void onFailure(String data) {
                            }

                            @Override
                            public void onFinish() {
                            }
                        });
                        break;
                    }
                } else {
                    // A failed Play task is logged and no prompt is shown.
                    Log.e("appUpdateInfoTask", "task failure");
                    break;
                }
                break;
            }
            default:
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
                    // Creates the shared manager if this listener runs before AppReviewHelper has
                    // made one.
                    if (AppReviewHelper.reviewManager == null) {
                        AppReviewHelper.reviewManager = ReviewManagerFactory.create(AppInfo.getApplication());
                    }
                    AppReviewHelper.reviewManager.launchReviewFlow(this.activity, reviewInfo).addOnCompleteListener(new com.nimbusds.jose.shaded.gson.internal.DispatchingCallback(22));
                    return;
                }
                // A failed review request is ignored.
                return;
        }
    }
}
