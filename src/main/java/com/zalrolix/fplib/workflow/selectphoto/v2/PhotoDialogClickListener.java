/*
 * DialogInterface.OnClickListener that binds a picker view and a photo at construction. On a press
 * it passes them, together with the dialog and the pressed button's which code, to one of thirteen
 * static BaseSelectPhotoView handlers. The which value is forwarded untouched, so each handler
 * itself tells positive, negative or neutral buttons, or list items, apart. One instance can
 * therefore be set on several buttons of the same dialog. Nothing here dismisses the dialog or
 * checks the photo, and both are left to the chosen handler.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2;

import android.content.DialogInterface;

import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

/**
 * Forwards a dialog button click for a photo to the BaseSelectPhotoView handler chosen by caseIndex.
 */
public final class PhotoDialogClickListener implements DialogInterface.OnClickListener {

    public final int caseIndex;

    public final BaseSelectPhotoView view;
    public final Photo photo;

    public PhotoDialogClickListener(BaseSelectPhotoView view, Photo photo, int caseIndex) {
        this.caseIndex = caseIndex;

        this.view = view;
        this.photo = photo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Indexes 0 to 11 map to named handlers; 12 and every other value, including negatives,
        // fall through to onDoubleFullVersionDialogClick.
        switch (caseIndex) {
            case 0:
                BaseSelectPhotoView.onSelectPhotoDialogClick(this.view, this.photo, dialog, which);
                break;
            case 1:
                BaseSelectPhotoView.onPhotoConfirmDialogClick(this.view, this.photo, dialog, which);
                break;
            case 2:
                BaseSelectPhotoView.onWillSelectDialogClick(this.view, this.photo, dialog, which);
                break;
            case 3:
                BaseSelectPhotoView.onHalfScreenBlockedDialogClick(this.view, this.photo, dialog, which);
                break;
            case 4:
                BaseSelectPhotoView.faceDetectThenSelect(this.view, this.photo, dialog, which);
                break;
            case 5:
                BaseSelectPhotoView.onWillSelectDialogConfirm(this.view, this.photo, dialog, which);
                break;
            case 6:
                BaseSelectPhotoView.onPhotoClickDialogConfirmed(this.view, this.photo, dialog, which);
                break;
            case 7:
                BaseSelectPhotoView.handleHalfScreenPhotoClick(this.view, this.photo, dialog, which);
                break;
            case 8:
                BaseSelectPhotoView.onHalfScreenPhotoRetryClick(this.view, this.photo, dialog, which);
                break;
            case 9:
                BaseSelectPhotoView.onHalfScreenPhotoConfirm(this.view, this.photo, dialog, which);
                break;
            case 10:
                BaseSelectPhotoView.onPhotoStatusDialogClick(this.view, this.photo, dialog, which);
                break;
            case 11:
                BaseSelectPhotoView.onPhotoCheckDialogClick(this.view, this.photo, dialog, which);
                break;
            default:
                BaseSelectPhotoView.onDoubleFullVersionDialogClick(this.view, this.photo, dialog, which);
        }

    }
}
