/*
 * Negative button of the retry dialog. It logs the retry code it was built with and then finishes
 * the activity, which abandons the loading flow at whichever step failed.
 */
package com.zalrolix.screens;

import android.content.DialogInterface;

import com.alnoro.wrenda.commonlibrary.tools.Log;

class MDLoadingActivity$6
        implements DialogInterface.OnClickListener {
    public final MDLoadingActivity activity;
    public final int retryCode;

    public MDLoadingActivity$6(MDLoadingActivity activity, int retryCode) {
        this.activity = activity;
        this.retryCode = retryCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.e("loading page", "exit at showRetryMessage" + retryCode);
        activity.finish();
    }
}
