/*
 * Decides whether V2 is on. enterBLifecycle takes precedence; otherwise the A/B response decides,
 * where null counts as false and sends a not-available notice on every check.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2

object SelectPhotoV2 {
    var isSelectPhotoResponseB : Boolean? = null
    var enterBLifecycle: Boolean = false

    fun isEnableSelectPhotoV2(): Boolean {
        return if (enterBLifecycle) {
            true
        } else {
            if(isSelectPhotoResponseB == null) {
                SelectPhotoABManager.onABResponseNotAvailable()
            }
            isSelectPhotoResponseB ?: false
        }
    }
}
