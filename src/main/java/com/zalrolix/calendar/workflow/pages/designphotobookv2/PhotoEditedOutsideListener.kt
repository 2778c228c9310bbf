/*
 * Implements the photo book manager's photo-edited-outside listener interface, adding no members
 * of its own.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2

import com.zalrolix.calendar.mode.CALPhotoBookManager

internal class PhotoEditedOutsideListener : CALPhotoBookManager.IPhotoEditedOutsideListener
