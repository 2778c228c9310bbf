/*
 * Dialog click listener that binds a return type and a picker view, then hands both, plus the
 * dialog and the which code, to one of five static BaseSelectPhotoView handlers. Unlike the
 * return-type-only listener it carries the view, so its handlers can act on the picker after the
 * press.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2;

import android.content.DialogInterface;

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;

/**
 * Forwards a dialog button click with a return type to the BaseSelectPhotoView handler chosen by caseIndex.
 */
public final class WillSelectDialogListener implements DialogInterface.OnClickListener {

 public final int caseIndex;

 public final SelectPhotoPicker.PhotoWillSelectReturnType returnType;
 public final BaseSelectPhotoView view;

 public WillSelectDialogListener(SelectPhotoPicker.PhotoWillSelectReturnType returnType, BaseSelectPhotoView view, int caseIndex) {
  this.caseIndex = caseIndex;

  this.returnType = returnType;
  this.view = view;
 }

 @Override
 public final void onClick(DialogInterface dialog, int which) {
  // Indexes 0 to 3 are explicit; 4 and any other value run continueWithReturnType.
  switch (caseIndex) {
   case 0:
    BaseSelectPhotoView.confirmPhotoSelectClick(returnType, view, dialog, which);
    break;
   case 1:
    BaseSelectPhotoView.onFileTooLargeDialogClick(returnType, view, dialog, which);
    break;
   case 2:
    BaseSelectPhotoView.dismissAndGoNext(returnType, view, dialog, which);
    break;
   case 3:
    BaseSelectPhotoView.onHalfScreenDialogConfirm(returnType, view, dialog, which);
    break;
   default:
    BaseSelectPhotoView.continueWithReturnType(returnType, view, dialog, which);
  }
 }
}
