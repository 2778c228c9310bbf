/*
 * Shake listener that, on each shake, only calls CALUndoRedoManager.notifyStateChanged(). It holds
 * no state.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2

import com.zalrolix.calendar.helper.CALSensorManageHelper
import com.zalrolix.calendar.workflow.pages.designphotobook.CALUndoRedoManager

internal class CALDesignPhotoBookActivityV2_5 : CALSensorManageHelper.OnShakeListener {
    override fun onShake() {
        CALUndoRedoManager.notifyStateChanged()
    }
}
