/*
 * Implements CALPhotoBook.RefreshBgListener while declaring no members of its own.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2

import com.zalrolix.calendar.mode.CALPhotoBook

internal class CALDesignPhotoBookActivityV2_33_1 : CALPhotoBook.RefreshBgListener {
}
