/*
 * Drives in-app updates through the Play Core AppUpdateManager. checkoutUpdate registers the
 * shared install listener and requests update info, whose completion goes to
 * UpdateReviewCompleteListener with request type 0. That listener asks the app server and may
 * start an immediate flow with request code 99 or a throttled flexible flow with request code 100.
 * onUpdateStatusResult handles cancellations for those two codes, and a finished flexible download
 * makes InstallStateListener call popupSnackbarForCompleteUpdate. updateExpirationTime is static
 * state shared with UpdateReviewCompleteListener.
 */
package com.alnoro.wrenda.commonlibrary.googleplay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.appsflyer.internal.PostedTaskRunnable;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.firebase.perf.metrics.Trace;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartOptionClickListener;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.ActivityTraceHelper;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;

public class AppUpdateHelper {
    /**
     * Created once when the class loads, using the application context, and shared with
     * UpdateReviewCompleteListener.
     */
    public static final AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(AppInfo.getApplication());
    public static final InstallStateListener installStateListener = new InstallStateListener();
    /**
     * Earliest server ts at which the flexible prompt may reappear. UpdateReviewCompleteListener
     * sets it to ts plus upgrade_interval_minute times 60 before starting that flow, and it is
     * persisted only when the user cancels.
     */
    public static long updateExpirationTime = 0;

    public static void checkoutUpdate(Activity activity) {
        // The trace starts and stops within this method, so when enabled it measures only issuing
        // the request and attaching listeners, not the asynchronous answer.
        Trace trace = DeviceUtil.newTrace(activity, "AppUpdateHelper", "Google_Play_Check_Update_Trace", false);
        if (ActivityTraceHelper.debugTraceEnabled) {
            trace.start();
        }

        Task<AppUpdateInfo> appUpdateInfo = appUpdateManager.getAppUpdateInfo();
        // The same listener instance is registered on every call.
        appUpdateManager.registerListener(installStateListener);
        appUpdateInfo.addOnSuccessListener(new com.nimbusds.jose.shaded.gson.internal.DispatchingCallback(23));
        // Type 0 selects the update branch of the completion listener.
        appUpdateInfo.addOnCompleteListener(new UpdateReviewCompleteListener(activity, 0));

        if (ActivityTraceHelper.debugTraceEnabled) {
            trace.stop();
        }
    }

    public static void completeUpdate() {
        Log.i("AppUpdateHelper", "completeUpdate");
        // Asks Play to install a flexible update that has already been downloaded.
        appUpdateManager.completeUpdate();
    }

    /**
     * Only cancellations lead to any action. For the flexible flow (100), the pending expiry is
     * persisted so the prompt waits until the server ts reaches it; for the immediate flow (99), a
     * task is posted to the main looper. Other result codes are only logged.
     */
    public static void onUpdateStatusResult(int requestCode, int resultCode) {
        Log.i("AppUpdateHelper", "resultCode　" + resultCode);
        if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 100) {
                // putLong takes the value first and the key second.
                PersistData.instance().putLong(AppUpdateHelper.updateExpirationTime, "appUpdateExpirationTime");
            } else if (requestCode == 99) {
                Handler uiHandler = new Handler(Looper.getMainLooper());
                uiHandler.post(new PostedTaskRunnable(23));
            }
        }
    }

    /**
     * Shows a 6000 ms snackbar with an action button on the content view of the most recent
     * activity; the message may wrap to three lines, and any exception is logged.
     */
    public static void popupSnackbarForCompleteUpdate() {
        try {
            Snackbar snackbar =
                    Snackbar.make(
                            BaseActivity.getLastPossibleActivity().findViewById(android.R.id.content),
                            R.string.TXT_APP_UPDATE_SNACK_BAR_CONTENT,
                            6000);
            snackbar.setAction(R.string.TXT_APP_UPDATE_SNACK_BAR_ACTION, new CartOptionClickListener(3));
            View snackbarViewText = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            if (snackbarViewText instanceof TextView) {
                TextView snackbarTextView = (TextView) snackbarViewText;
                snackbarTextView.setMaxLines(3);
            }
            snackbar.setActionTextColor(BaseActivity.getLastPossibleActivity().getResources().getColor(R.color.colorPrimary));
            snackbar.show();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }
}
