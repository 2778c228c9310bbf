/*
 * When the square-upgrade step completes, opens the size selection flow from the photo selection
 * activity and then finishes that activity, so the size screen replaces it instead of sitting on
 * top of it.
 */
package com.alnoro.jallator.workflow.pages.bestphoto;

import android.app.Activity;

import com.alnoro.jallator.helper.SelectSizeHelper;

public final class SquareUpgradeHandler implements SelectSizeHelper.SquareUpgradeCallBack {
    public final AIPhotoSelectionActivity activity;

    public SquareUpgradeHandler(AIPhotoSelectionActivity aIPhotoSelectionActivity) {
        this.activity = aIPhotoSelectionActivity;
    }

    @Override
    public final void onComplete() {
        Activity aIPhotoSelectionActivity = this.activity;
        SelectSizeHelper.gotoSelectSize(aIPhotoSelectionActivity);
        aIPhotoSelectionActivity.finish();
    }
}
