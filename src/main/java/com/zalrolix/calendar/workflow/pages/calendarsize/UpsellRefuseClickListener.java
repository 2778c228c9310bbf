/*
 * Handles refusal of the upsell by reverting the current book, closing it, recording the refusal,
 * dismissing the dialog and finishing the size page. The V2 branch also marks the reverted book as
 * normal, and it reports a back step from the product page when the select-style step is hidden.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import android.content.DialogInterface;

import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.libcallback.CALStatusManager;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;

public final class UpsellRefuseClickListener implements DialogInterface.OnClickListener {
    // 0 for CALCalendarSizeActivity, anything else for CALCalendarSizeActivityV2
    public final int kind;
    /**
     * Typed as the shared base and cast according to kind, so a kind that does not match the real
     * activity throws ClassCastException.
     */
    public final CALActivity activity;

    public UpsellRefuseClickListener(CALActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: {
                CALCalendarSizeActivity activity = (CALCalendarSizeActivity) this.activity;
                int flags = CALCalendarSizeActivity.DEFAULT_FLAGS;
                activity.getClass();
                // When no book is current, the revert is skipped, but the close, refusal,
                // dismissal and finish still run.
                CALPhotoBook currentBook = CALPhotoBookManager.getInstance().currentBook;
                if (currentBook != null) {
                    currentBook.revert();
                }
                CALPhotoBookManager.getInstance().onPhotoBookClosed();
                CALStatusManager.refuseUpsell();
                dialog.dismiss();
                activity.finish();
                return;
            }
            default: {
                CALCalendarSizeActivityV2 activity = (CALCalendarSizeActivityV2) this.activity;
                CALPhotoBook currentBook = CALPhotoBookManager.getInstance().currentBook;
                if (currentBook != null) {
                    currentBook.revert();
                    // Only the V2 path marks the reverted book as normal, and only when a current
                    // book exists.
                    CALPhotoBookManager.getInstance().markBookAsNormal(currentBook);
                }
                CALPhotoBookManager.getInstance().onPhotoBookClosed();
                CALStatusManager.refuseUpsell();
                dialog.dismiss();
                activity.finish();
                // This check runs after finish(), which only requests finishing, so the back
                // report is still made on this path.
                if (CALDeveloperPreferences.isHideSelectStyle()) {
                    CALStatusManager.onPDPBack();
                    return;
                }
                return;
            }
        }
    }
}
