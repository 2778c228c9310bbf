/*
 * Reacts to one LiveData source of the V2 size page, picking its behaviour from the kind fixed at
 * construction. Kind 0 shows a price-error dialog when the value is true, kind 1 highlights the
 * size view that matches a SKU, kind 2 toggles the loading dialog, and any other kind writes the
 * quantity into its text view. Each LiveData needs its own instance with the matching kind. The
 * dialog field and view binding it changes belong to the activity it holds.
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
 * Observer for one LiveData of CALCalendarSizeActivityV2. The kind must match the source, because
 * value is cast to Boolean, CALSKU or Integer accordingly.
 */
public final class CalendarSizeActivityV2Observer implements Observer {
    // 0: price error, 1: selected SKU, 2: loading state, otherwise: quantity
    public final int kind;
    /**
     * Provides the promptDialog field, the binding and the Context used by every branch.
     */
    public final CALCalendarSizeActivityV2 activity;

    public CalendarSizeActivityV2Observer(CALCalendarSizeActivityV2 activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0: {
                // This cast and the Boolean cast in kind 2 unbox without a null check, so a null
                // posted to either source throws NullPointerException.
                Boolean showError = (Boolean) value;
                CALCalendarSizeActivityV2 activity = this.activity;
                // Only true acts; false neither shows nor dismisses the error dialog.
                if (showError.booleanValue()) {
                    // Failures while showing the dialog are logged and swallowed, so LiveData
                    // never receives an exception from this observer.
                    try {
                        String message = null;
                        // The test is on a literal null, which counts as empty, so the message is
                        // always picked by network state: server error when connected, network
                        // error when offline.
                        if (TextUtils.isEmpty(null)) {
                            if (NetworkUtil.isNetworkAvailable(activity)) {
                                message = Localize.getString(R.string.cal_DLG_TEXT_JALLATOR_SERVER_ERROR);
                            } else {
                                message = Localize.getString(R.string.cal_DLG_TEXT_PAYPAL_NETWORK_ERROR);
                            }
                        }
                        // A still-visible earlier prompt is dismissed first, because the field is
                        // about to be overwritten and the old dialog would otherwise remain on
                        // screen.
                        Dialog shownDialog = activity.promptDialog;
                        if (shownDialog != null && shownDialog.isShowing()) {
                            activity.promptDialog.dismiss();
                        }
                        // Later and try again map to the refresh dismiss and refresh click
                        // listeners, both bound to this activity.
                        AlertDialog.Builder positiveButton = new AlertDialog.Builder(activity).setTitle(R.string.cal_strGetPriceErrorTitle).setMessage(message).setNegativeButton(R.string.cal_strGetPriceErrorLater, new CalendarSizeRefreshDismissListener(activity)).setPositiveButton(R.string.cal_strGetPriceErrorAgain, new CalendarSizeRefreshClickListener(activity));
                        activity.promptDialog = positiveButton.create();
                        activity.promptDialog.setMessage(message);
                        activity.promptDialog.show();
                        // The progress indicator is removed once the error dialog is up.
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
                CALCalendarSizeActivityV2 activity = this.activity;
                activity.getClass();
                List<CALSKU> skus = CALDeveloperPreferences.getSkus();
                // Nothing changes when either the SKU or the configured list is null.
                if (sku != null && skus != null) {
                    // Only the first SKU in the list selects the 12 view; every other value,
                    // including one that indexOf reports as -1, selects the 18 view. With list [x,
                    // y], value y gives 18 selected and 12 cleared.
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
            case 2: {
                Boolean loading = (Boolean) value;
                CALCalendarSizeActivityV2 activity = this.activity;
                activity.getClass();
                // The loading dialog uses the localized loading text for both of its text
                // arguments.
                if (loading.booleanValue()) {
                    LoadingHandler.showLoadingDialog(FPLocalize.getString(R.string.cal_TXT_LOADING), activity.getString(R.string.cal_TXT_LOADING), false, activity);
                } else {
                    LoadingHandler.dismissProgress(activity);
                }
                return;
            }
            default: {
                Integer quantity = (Integer) value;
                // String concatenation turns the Integer into text, so 3 shows as "3" and a null
                // value shows as "null" instead of throwing.
                this.activity.binding.tvQty.setText("" + quantity);
                return;
            }
        }
    }
}
