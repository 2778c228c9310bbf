/*
 * Background refresh listener that declares no methods and holds no activity reference.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import com.zalrolix.calendar.mode.CALPhotoBook;

class CALDesignPhotoBookActivity$31 implements CALPhotoBook.RefreshBgListener {
    CALDesignPhotoBookActivity$31() {
        super();
        return;
    }
}
