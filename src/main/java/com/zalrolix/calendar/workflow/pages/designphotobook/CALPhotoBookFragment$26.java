/*
 * Implements CALPhotoBook.RefreshBgListener for the photo book fragment, with no members declared
 * here.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import com.zalrolix.calendar.mode.CALPhotoBook;

class CALPhotoBookFragment$26 implements CALPhotoBook.RefreshBgListener {
}
