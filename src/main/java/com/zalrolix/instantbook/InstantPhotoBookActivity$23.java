/*
 * Declares no members of its own while implementing the photo book manager's photo-edited-outside
 * listener interface.
 */
package com.zalrolix.instantbook;

import com.zalrolix.calendar.mode.CALPhotoBookManager;

class InstantPhotoBookActivity$23 implements CALPhotoBookManager.IPhotoEditedOutsideListener {
}
