/*
 * Declares no members of its own while implementing the photo book's background refresh listener
 * interface.
 */
package com.zalrolix.instantbook;

import com.zalrolix.calendar.mode.CALPhotoBook;

class InstantPhotoBookActivity$28$1 implements CALPhotoBook.RefreshBgListener {
}
