/*
 * When its BottomSheetDialog is shown, puts the dialog's standard bottom sheet view into the
 * expanded state, so it opens fully instead of at peek height.
 */
package com.zalrolix.gallerylib.local.fragment;

import android.content.DialogInterface;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    public final int action;
    public final BottomSheetDialog dialog;

    public BottomSheetShowListener(BottomSheetDialog bottomSheetDialog, int action) {
        this.action = action;
        this.dialog = bottomSheetDialog;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        BottomSheetDialog bottomSheetDialog = this.dialog;
        // Every action value, 0, 1 or any other, runs the same expansion. The action only tells
        // listener instances apart and does not change behavior.
        switch (this.action) {
            case 0:
                // The sheet view is looked up again on each show instead of being cached in a
                // field.
                BottomSheetBehavior.from(bottomSheetDialog.findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED);
                return;
            case 1:
                BottomSheetBehavior.from(bottomSheetDialog.findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED);
                return;
            default:
                BottomSheetBehavior.from(bottomSheetDialog.findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED);
                return;
        }
    }
}
