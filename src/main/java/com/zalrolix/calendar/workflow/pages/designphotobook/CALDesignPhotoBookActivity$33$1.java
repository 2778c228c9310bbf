/*
 * Background refresh listener that declares no methods and keeps no reference to any enclosing
 * object.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import com.zalrolix.calendar.mode.CALPhotoBook;

class CALDesignPhotoBookActivity$33$1 implements CALPhotoBook.RefreshBgListener {
    CALDesignPhotoBookActivity$33$1() {
        super();
        return;
    }
}
