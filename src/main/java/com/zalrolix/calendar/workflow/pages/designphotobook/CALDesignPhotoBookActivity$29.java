/*
 * Photo-edited-outside listener that declares no methods and holds no activity reference.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import com.zalrolix.calendar.mode.CALPhotoBookManager;

class CALDesignPhotoBookActivity$29 implements CALPhotoBookManager.IPhotoEditedOutsideListener {
    CALDesignPhotoBookActivity$29() {
        super();
        return;
    }
}
