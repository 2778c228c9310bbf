/*
 * Routes the bottom picker view's cancel callback to finishing the owning activity.
 */
package com.zalrolix.fpa.pages.activity

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView

class SelectPhotoBottomListener(
    private val activity: SelectPhotoHolderActivity,
) : SelectPhotoBottomView.ISelectPhotoBottomViewListener {

    override fun onPickerDoneClick() {
   }

    override fun onPickerCancel() {
       activity.finish()
    }

}
