/*
 * Routes the sheet's button clicks. ACTION_CANCEL dismisses the dialog, and ACTION_NEXT, like any
 * other action value, calls openPhotoPicker.
 */
package com.zalrolix.calendar.workflow.pages.bottomsheet;

import android.view.View;

public final class CALBottomSheetClickListener implements View.OnClickListener {
    public static final int ACTION_CANCEL = 0;
    public static final int ACTION_NEXT = 1;

    /**
     * Both buttons share the same dialog; only action differs between them.
     */
    public final CALBaseBottomSheetDialog dialog;

    public final int action;

    public CALBottomSheetClickListener(CALBaseBottomSheetDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case ACTION_CANCEL:
                dialog.dismiss();
                break;
            default:
                dialog.openPhotoPicker();
                break;
        }
    }
}
