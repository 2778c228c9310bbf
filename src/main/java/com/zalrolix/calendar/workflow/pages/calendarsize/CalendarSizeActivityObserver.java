/*
 * Reacts to one LiveData source of the size page, picking its behaviour from the kind fixed at
 * construction. Kind 0 turns a true value into a price-error dialog. Kind 1 marks one of the two
 * size views as selected for a SKU. Any other kind shows or hides the loading dialog. An activity
 * registers one instance per source with the matching kind, and every branch works on state held
 * by that activity: its pending dialog field and its view binding.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.utils.LoadingHandler;

import java.util.List;

/**
 * Observer for one LiveData of CALCalendarSizeActivity. The kind must match the source it is
 * registered on, because value is cast to Boolean or CALSKU accordingly.
 */
public final class CalendarSizeActivityObserver implements Observer {
    // 0: price error, 1: selected SKU, otherwise: loading state
    public final int kind;
    /**
     * The activity whose dialog field and binding the branches read and write; it is also the
     * Context for the dialog builder and the network check.
     */
    public final CALCalendarSizeActivity activity;

    public CalendarSizeActivityObserver(CALCalendarSizeActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        // Kind never changes after construction, so an instance takes the same branch for its
        // whole life.
        switch (this.kind) {
            case 0: {
                // Unboxing a null Boolean throws NullPointerException, so the source must post
                // only non-null values to kind 0 and the default kind.
                Boolean showError = (Boolean) value;
                int flags = CALCalendarSizeActivity.DEFAULT_FLAGS;
                CALCalendarSizeActivity activity = this.activity;
                // A false value does nothing here: an error dialog already on screen stays up
                // until the next true replaces it.
                if (showError.booleanValue()) {
                    // Any Throwable raised while building or showing the dialog is logged and
                    // dropped, so onChanged never throws back into LiveData.
                    try {
                        String message = null;
                        // TextUtils.isEmpty(null) returns true, so this block always runs and the
                        // message depends only on whether a network is available.
                        if (TextUtils.isEmpty(null)) {
                            if (NetworkUtil.isNetworkAvailable(activity)) {
                                message = Localize.getString(R.string.cal_DLG_TEXT_JALLATOR_SERVER_ERROR);
                            } else {
                                message = Localize.getString(R.string.cal_DLG_TEXT_PAYPAL_NETWORK_ERROR);
                            }
                        }
                        // A dialog still showing from an earlier error is dismissed before the
                        // field is overwritten, so repeated errors do not stack dialogs.
                        Dialog shownDialog = activity.pendingDialog;
                        if (shownDialog != null && shownDialog.isShowing()) {
                            activity.pendingDialog.dismiss();
                        }
                        // The negative (later) and positive (try again) buttons get listeners
                        // bound to the activity; their actions are defined in those classes.
                        AlertDialog.Builder positiveButton = new AlertDialog.Builder(activity).setTitle(R.string.cal_strGetPriceErrorTitle).setMessage(message).setNegativeButton(R.string.cal_strGetPriceErrorLater, new CALCalendarSizeActivity$2(activity)).setPositiveButton(R.string.cal_strGetPriceErrorAgain, new CALCalendarSizeActivity$1(activity));
                        activity.pendingDialog = positiveButton.create();
                        activity.pendingDialog.setMessage(message);
                        activity.pendingDialog.show();
                        // The loading dialog is closed after the error dialog appears, so no
                        // spinner is left behind it.
                        LoadingHandler.dismissProgress(activity);
                        return;
                    } catch (Throwable th) {
                        LoggerUtil.logException("exception:", th);
                        return;
                    }
                }
                return;
            }
            case 1: {
                CALSKU sku = (CALSKU) value;
                int flags = CALCalendarSizeActivity.DEFAULT_FLAGS;
                CALCalendarSizeActivity activity = this.activity;
                activity.getClass();
                List<CALSKU> skus = CALDeveloperPreferences.getSkus();
                // A null SKU or a null SKU list leaves both size views as they were.
                if (sku != null && skus != null) {
                    // Selection follows position in the configured list: index 0 selects the 12
                    // view, and any other index selects the 18 view, including -1 for a SKU not in
                    // the list. With list [a, b], a selects 12, while b or an unknown c selects
                    // 18.
                    if (skus.indexOf(sku) == 0) {
                        activity.binding.size12.setSelected(true);
                        activity.binding.size18.setSelected(false);
                        return;
                    } else {
                        activity.binding.size18.setSelected(true);
                        activity.binding.size12.setSelected(false);
                        return;
                    }
                }
                return;
            }
            default: {
                Boolean loading = (Boolean) value;
                int flags = CALCalendarSizeActivity.DEFAULT_FLAGS;
                CALCalendarSizeActivity activity = this.activity;
                activity.getClass();
                // True shows the loading dialog with the localized loading text; false dismisses
                // it through the same helper the error branch uses.
                if (loading.booleanValue()) {
                    LoadingHandler.showLoadingDialog(FPLocalize.getString(R.string.cal_TXT_LOADING), activity.getString(R.string.cal_TXT_LOADING), false, activity);
                } else {
                    LoadingHandler.dismissProgress(activity);
                }
                return;
            }
        }
    }
}
