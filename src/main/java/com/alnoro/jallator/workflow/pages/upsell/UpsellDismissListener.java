/*
 * Reacts to a dialog being dismissed, with classId picking one of three owner and target pairs
 * that the constructor stores untyped. 0 clears the upsell activity's overlay dialog, 1 refreshes
 * a calendar activity after its start date picker closes, and other values cancel a pending
 * runnable on a RecyclerView. Each branch casts owner and target, so a mismatched pair throws
 * ClassCastException.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.jallator.tools.OverlayDialog;
import com.zalrolix.calendar.mode.CALStartDate;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALMyCalendarActivity;
import com.zalrolix.calendar.workflow.pages.calendarsize.MonthSizeStartDatePicker;
import com.zalrolix.taskmanager.impl.utils.MultiActionRunnable;

import java.util.Calendar;

public final class UpsellDismissListener implements DialogInterface.OnDismissListener {

    // Selects which of the shared call sites this instance serves.
    public final int classId;
    public final Object target;
    /**
     * Typed as KeyEvent.Callback because both Activity and View implement it, so one field can
     * hold either the activity or the RecyclerView.
     */
    public final KeyEvent.Callback owner;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.classId) {
            case 0:
                UpsellShoppingCartActivity upsellShoppingCartActivity = (UpsellShoppingCartActivity) this.owner;
                OverlayDialog overlayDialog = (OverlayDialog) this.target;
                // Only the dialog that is still registered is cleared, so dismissing an older
                // dialog leaves a newer one in place.
                if (upsellShoppingCartActivity.getOverlayDialog() == overlayDialog) {
                    upsellShoppingCartActivity.setOverlayDialog(null);
                    break;
                }
                break;
            case 1:
                CALMyCalendarActivity cALMyCalendarActivity = (CALMyCalendarActivity) this.owner;
                MonthSizeStartDatePicker monthSizeStartDatePicker = (MonthSizeStartDatePicker) this.target;
                cALMyCalendarActivity.getClass();
                Calendar selectedStartDate = monthSizeStartDatePicker.getSelectedStartDate();
                CALStartDate fromCalendar = CALStartDate.fromCalendar(selectedStartDate);
                // A null current date, or one that differs from the picked date, triggers the
                // title update and holiday request; picking the same date does nothing.
                if (cALMyCalendarActivity.currentStartDate == null || !cALMyCalendarActivity.currentStartDate.equals(fromCalendar)) {
                    cALMyCalendarActivity.updateMonthTitle(selectedStartDate);
                    cALMyCalendarActivity.requestHolidays();
                    break;
                }
                break;
            default:
                ((RecyclerView) this.owner).removeCallbacks((MultiActionRunnable) this.target);
                break;
        }
    }

    public UpsellDismissListener(KeyEvent.Callback callback, Object target, int classId) {
        this.classId = classId;
        this.owner = callback;
        this.target = target;
    }
}
