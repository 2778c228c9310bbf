/*
 * Handles a press on a dialog button by acting on a mode fixed at construction. Modes 0 and 1
 * dismiss the dialog and reopen a MagnetFragment's photo picker for the stored position. Any other
 * mode marks the holiday group title at that position as selected in a calendar activity's adapter
 * and refreshes the list. The target is held as Object and cast by mode, so each caller must pair
 * a mode with the matching target type.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.content.DialogInterface;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.calendar.mode.CalendarHolidayData;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALMyCalendarActivity;

public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final Object target;
    public final int position;

    public DialogActionListener(Object target, int position, int mode) {
        this.mode = mode;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so the same action runs for whichever button this
        // listener is attached to.
        switch (mode) {
            case 0:
                MagnetFragment fragment = (MagnetFragment)this.target;
                fragmentClick(position, fragment, dialog);
                break;
            case 1:
                // Mode 1 differs from mode 0 only in guarding the dismiss: a failure there is
                // logged, and the picker still opens.
                showWarningClick(position, (MagnetFragment)target, dialog);
                break;

            default:
                HolidayClick(position, dialog, (CALMyCalendarActivity) target);
                break;

        }
    }

    private void fragmentClick(int position, MagnetFragment fragment, DialogInterface dialog) {
        float[] photoRotations = MagnetFragment.photoRotations;
        dialog.dismiss();
        fragment.openPhotoPicker(fragment.getActivity(), position);
    }

    private void showWarningClick(int position, MagnetFragment fragment, DialogInterface dialog) {
        float[] photoRotations = MagnetFragment.photoRotations;
        try {
            dialog.dismiss();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        fragment.openPhotoPicker(fragment.getActivity(), position);
    }

    private void HolidayClick(int position, DialogInterface dialog, CALMyCalendarActivity calendarActivity) {
        CalendarHolidayData.HolidaysTitle holiday = calendarActivity.holidaysAdapter.getGroupTitles().get(position);
        // This branch never dismisses the dialog. It flags the title and notifies the adapter so
        // the list redraws with the selection.
        holiday.selected = true;
        calendarActivity.holidaysAdapter.notifyDataSetChanged();
    }
}
