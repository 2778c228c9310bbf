/*
 * Dialog button callback that forwards each click to one of two static handlers on
 * FullScreenPhotoBrowserActivity, passing along the activity and return type captured at
 * construction together with the dialog and button index.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.content.DialogInterface;

public final class FullScreenClickListener implements DialogInterface.OnClickListener {
    public final int mBranch;
    public final FullScreenPhotoBrowserActivity mActivity;
    public final SelectPhotoPicker.PhotoWillSelectReturnType mReturnType;

    public FullScreenClickListener(
        FullScreenPhotoBrowserActivity activity,
        SelectPhotoPicker.PhotoWillSelectReturnType returnType,
        int branch
    ) {
        mBranch = branch;
        mActivity = activity;
        mReturnType = returnType;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Branch 0 goes to the confirm handler and every other value, negative ones included, goes
        // to the cancel handler, so one class serves both buttons.
        switch (mBranch) {
        case 0:
            FullScreenPhotoBrowserActivity.onSelectConfirmClicked(mActivity, mReturnType, dialog, which);
            break;
        default:
            FullScreenPhotoBrowserActivity.onSelectCancelClicked(mActivity, mReturnType, dialog, which);
            break;
        }
    }
}
