/*
 * An abstract base for photo picker listeners. It lets every photo be selected and answers
 * CAN_SELECT on dismissal, and subclasses provide everything else.
 */
package com.zalrolix.fpa.helper

import com.zalrolix.fplib.helper.SimpleSelectPhotoListenerV2
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams
import com.zalrolix.fplib.workflow.selectphoto.common.Photo

abstract class FPASelectPhotoListener : SimpleSelectPhotoListenerV2() {

    /**
     * The id, photo and custom parameters are ignored, so even a null photo is allowed.
     */
    override fun internalPhotoWillSelect(id: String?, photo: Photo?, customParams: CustomParams?): SelectPhotoPicker.PhotoWillSelectReturnType {
        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
    }

    override fun willDismissed(): SelectPhotoPicker.PhotoWillSelectReturnType {
        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
    }
}
