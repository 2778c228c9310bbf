/*
 * Click listener that dismisses the given tips dialog, logs a "Dismiss" option event for
 * calendar_select_photo, and clears SelectPhotoPOUtil.tipsDialog. Both switch branches do the same
 * work, so the mode value does not change the behavior.
 */
package com.zalrolix.calendar.tools;

import android.app.Dialog;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper;

public final class DismissClickListener implements View.OnClickListener {
    public final int mode;
    public final TipsDialog dialog;

    public DismissClickListener(TipsDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0: {
                Dialog dialog = this.dialog;
                dialog.dismiss();
                AmplitudePlanEventHelper.poOptionClicked("calendar_select_photo", "Dismiss");
                // Clearing the shared static reference after dismissal means SelectPhotoPOUtil no
                // longer holds this dialog.
                SelectPhotoPOUtil.tipsDialog = null;
                return;
            }
            default: {
                Dialog dialog = this.dialog;
                dialog.dismiss();
                AmplitudePlanEventHelper.poOptionClicked("calendar_select_photo", "Dismiss");
                SelectPhotoPOUtil.tipsDialog = null;
                return;
            }
        }
    }
}
