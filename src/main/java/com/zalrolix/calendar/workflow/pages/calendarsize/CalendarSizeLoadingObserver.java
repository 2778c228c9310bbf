/*
 * Reacts to LiveData from the size loading page, with kind 0 handling price errors and any other
 * kind handling the loading state. A true error value replaces any showing alert with a new
 * price-error dialog and then closes the progress dialog. Loading values show or dismiss a
 * ProgressDialog that lives on the activity and is created on first use. Both branches share that
 * progressDialog field, so the error path can close a spinner opened by the loading path.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil;
import com.zalrolix.fpie.R;

public final class CalendarSizeLoadingObserver implements Observer {
    // 0: price error, otherwise: loading state
    public final int kind;
    /**
     * Holds the alertDialog and progressDialog fields that both branches manage.
     */
    public final CALCalendarSizeLoadingActivity activity;

    public CalendarSizeLoadingObserver(CALCalendarSizeLoadingActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0: {
                // Both branches unbox a Boolean, so a null value throws NullPointerException.
                Boolean showError = (Boolean) value;
                int flags = CALCalendarSizeLoadingActivity.DEFAULT_FLAGS;
                CALCalendarSizeLoadingActivity activity = this.activity;
                // A false error value does nothing and leaves any shown alert in place.
                if (showError.booleanValue()) {
                    try {
                        String message = null;
                        // The null argument always counts as empty, so the message is chosen only
                        // by whether a network is available.
                        if (TextUtils.isEmpty(null)) {
                            if (NetworkUtil.isNetworkAvailable(activity)) {
                                message = Localize.getString(R.string.cal_DLG_TEXT_JALLATOR_SERVER_ERROR);
                            } else {
                                message = Localize.getString(R.string.cal_DLG_TEXT_PAYPAL_NETWORK_ERROR);
                            }
                        }
                        // Any earlier alert still showing is dismissed before the field is
                        // replaced, so only one error dialog is on screen.
                        Dialog shownDialog = activity.alertDialog;
                        if (shownDialog != null && shownDialog.isShowing()) {
                            activity.alertDialog.dismiss();
                        }
                        AlertDialog.Builder positiveButton = new AlertDialog.Builder(activity).setTitle(R.string.cal_strGetPriceErrorTitle).setMessage(message).setNegativeButton(R.string.cal_strGetPriceErrorLater, new CALCalendarSizeLoadingActivity$2(activity)).setPositiveButton(R.string.cal_strGetPriceErrorAgain, new CALCalendarSizeLoadingActivity$1(activity));
                        activity.alertDialog = positiveButton.create();
                        activity.alertDialog.setMessage(message);
                        activity.alertDialog.show();
                        // A null field means the loading dialog was never created, so there is
                        // nothing to dismiss.
                        Dialog progress = activity.progressDialog;
                        if (progress != null) {
                            progress.dismiss();
                            return;
                        }
                        return;
                    } catch (Throwable th) {
                        // Logging here keeps a failure while showing the dialog from propagating
                        // into LiveData.
                        LoggerUtil.logException("exception:", th);
                        return;
                    }
                }
                return;
            }
            default: {
                Boolean loading = (Boolean) value;
                int flags = CALCalendarSizeLoadingActivity.DEFAULT_FLAGS;
                CALCalendarSizeLoadingActivity activity = this.activity;
                if (loading.booleanValue()) {
                    // The ProgressDialog is created lazily on the first true and reused for every
                    // later one.
                    if (activity.progressDialog == null) {
                        activity.progressDialog = new ProgressDialog(activity);
                    }
                    // Showing is skipped when the dialog is already visible, so repeated true
                    // values do nothing, and when the activity is finishing, so no dialog is
                    // attached to a window that is going away.
                    if (!activity.progressDialog.isShowing() && !activity.isFinishing()) {
                        activity.progressDialog.setMessage(activity.getString(R.string.cal_TXT_LOADING));
                        // Not cancelable, so only a later false value or the error branch removes
                        // it.
                        activity.progressDialog.setCancelable(false);
                        activity.progressDialog.show();
                    }
                } else {
                    // A false value that arrives before any true finds a null field and does
                    // nothing.
                    Dialog progress = activity.progressDialog;
                    if (progress != null) {
                        progress.dismiss();
                    }
                }
                return;
            }
        }
    }
}
