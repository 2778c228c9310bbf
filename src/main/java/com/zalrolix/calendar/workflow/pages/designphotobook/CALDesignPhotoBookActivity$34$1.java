/*
 * Listener for the end of a background refresh whose onFinish does nothing.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import com.zalrolix.calendar.mode.CALPhotoBook;

class CALDesignPhotoBookActivity$34$1 implements CALPhotoBook.RefreshBgListener {
    public CALDesignPhotoBookActivity$34$1() {
    }

    public void onFinish() {
    }
}
