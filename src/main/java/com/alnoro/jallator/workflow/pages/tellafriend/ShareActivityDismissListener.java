/*
 * Finishes the hosting share activity when its bottom sheet is dismissed, so closing the sheet
 * also closes the screen behind it.
 */
package com.alnoro.jallator.workflow.pages.tellafriend;

import android.app.Activity;

import com.flipboard.bottomsheet.OnSheetDismissedListener;
import com.zalrolix.fplib.FBYActivity;
import com.zalrolix.screens.sweepstakes.MDShareActivity;

public final class ShareActivityDismissListener implements OnSheetDismissedListener {
    public final int actionType;
    public final FBYActivity activity;

    public ShareActivityDismissListener(FBYActivity fbyActivity, int actionType) {
        this.actionType = actionType;
        this.activity = fbyActivity;
    }

    @Override
    public final void onDismissed() {
        int i = this.actionType;
        FBYActivity fbyActivity = this.activity;
        // Type 0 expects an FPShareActivity and any other value an MDShareActivity; passing the
        // other kind of activity throws ClassCastException at the cast, before finish is reached.
        switch (i) {
            case 0: {
                Activity shareActivity = (FPShareActivity) fbyActivity;
                FPShareActivity.Companion companion = FPShareActivity.Companion;
                shareActivity.finish();
                return;
            }
            default: {
                Activity shareActivity = (MDShareActivity) fbyActivity;
                shareActivity.finish();
                return;
            }
        }
    }
}
