/*
 * Clears the fragment's selectPhotoPoImage reference each time the dialog it listens to is
 * dismissed, whatever caused the dismissal.
 */
package com.zalrolix.ucd.fragment;

import android.content.DialogInterface;

public final class CalendarDialogDismissListener implements DialogInterface.OnDismissListener {

    public final UCDCalendarDesignFragment fragment;

    public CalendarDialogDismissListener(UCDCalendarDesignFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.fragment.selectPhotoPoImage = null;
    }
}
