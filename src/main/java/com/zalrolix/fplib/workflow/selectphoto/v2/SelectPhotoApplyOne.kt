/*
 * Clears isApplyAll and waits for the view to select the photo with the face result. It then fires
 * the cancel listener, not the ok listener, and refreshes the title and menu.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2

import android.content.DialogInterface

import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.Photo

internal suspend fun selectPhotoApplyOne(
    photo: Photo,
    view: BaseSelectPhotoView,
    faceResult: WDFaceResult?,
    willSelectReturnType: SelectPhotoPicker.PhotoWillSelectReturnType,
    dialog: DialogInterface, which: Int
) {
    photo.isApplyAll = false
    view.awaitSelectPhoto(photo, faceResult)
    willSelectReturnType.cancelListener?.onClick(dialog, which)
    view.refreshTitleAndMenu()
}
