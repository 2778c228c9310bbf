/*
 * Dialog click listener that carries only a PhotoWillSelectReturnType, for handlers that need no
 * view or photo. Each of the three static targets receives the return type, the dialog and the
 * which code.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2;

import android.content.DialogInterface;

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;

/**
 * Forwards a dialog button click with a return type to the static BaseSelectPhotoView handler chosen by caseIndex.
 */
public final class WillSelectDialogClickListener implements DialogInterface.OnClickListener {

 public final int caseIndex;

 public final SelectPhotoPicker.PhotoWillSelectReturnType returnType;

 public WillSelectDialogClickListener(SelectPhotoPicker.PhotoWillSelectReturnType returnType, int caseIndex) {
  this.caseIndex = caseIndex;

  this.returnType = returnType;
 }

 @Override
 public final void onClick(DialogInterface dialog, int which) {
  // Any index other than 0 and 1, including negatives, reaches onHalfScreenTypeDialogClick.
  switch (caseIndex) {
   case 0:
    BaseSelectPhotoView.onReturnTypeDialogClick(returnType, dialog, which);
    break;
   case 1:
    BaseSelectPhotoView.onReturnTypeDialogCancel(returnType, dialog, which);
    break;
   default:
    BaseSelectPhotoView.onHalfScreenTypeDialogClick(returnType, dialog, which);
  }
 }
}
