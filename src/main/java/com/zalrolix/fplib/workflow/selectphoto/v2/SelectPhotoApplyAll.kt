/*
 * Marks the photo as apply-all and waits for the view to select it with the face result. It then
 * fires the dialog's ok listener and refreshes the title and menu.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2

import android.content.DialogInterface

import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.Photo

internal suspend fun selectPhotoApplyAll(
    photo: Photo,
    view: BaseSelectPhotoView,
    faceResult: WDFaceResult?,
    willSelectReturnType: SelectPhotoPicker.PhotoWillSelectReturnType,
    dialog: DialogInterface, which: Int
) {
    photo.isApplyAll = true
    view.awaitSelectPhoto(photo, faceResult)
    willSelectReturnType.okListener?.onClick(dialog, which)
    view.refreshTitleAndMenu()
}
