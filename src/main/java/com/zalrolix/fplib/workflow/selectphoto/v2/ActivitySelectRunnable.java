/*
 * Runnable that defers one of two static BaseSelectPhotoView steps, using the view, activity and
 * return type captured at construction. All fields are final, so an instance always runs the same
 * step with the same arguments.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2;

import android.app.Activity;

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;

/**
 * Runs the BaseSelectPhotoView step chosen by caseIndex for the given activity and return type.
 */
public final class ActivitySelectRunnable implements java.lang.Runnable {

    public final int caseIndex;

    public final BaseSelectPhotoView view;
    public final Activity activity;
    public final SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelectReturnType;

    public ActivitySelectRunnable(BaseSelectPhotoView view, Activity activity, SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelectReturnType, int caseIndex) {
        this.caseIndex = caseIndex;

        this.view = view;
        this.activity = activity;
        this.photoWillSelectReturnType = photoWillSelectReturnType;
    }

    @Override
    public final void run() {
        // Only index 0 is special and shows the file-too-large dialog; every other value,
        // including negatives, continues the will-select flow.
        switch (caseIndex) {
            case 0:
                BaseSelectPhotoView.showFileTooLargeDialogFor(this.view, this.activity, this.photoWillSelectReturnType);
                break;
            default:
                BaseSelectPhotoView.continueWillSelectPhoto(this.view, this.activity, this.photoWillSelectReturnType);
                break;
        }
    }
}
