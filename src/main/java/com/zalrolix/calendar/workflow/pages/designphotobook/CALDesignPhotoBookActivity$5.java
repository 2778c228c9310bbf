/*
 * Each detected shake only calls CALUndoRedoManager.notifyStateChanged().
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import com.zalrolix.calendar.helper.CALSensorManageHelper;

class CALDesignPhotoBookActivity$5 implements CALSensorManageHelper.OnShakeListener {
    public CALDesignPhotoBookActivity$5() {
    }

    @Override
    public void onShake() {
        CALUndoRedoManager.notifyStateChanged();
    }
}
