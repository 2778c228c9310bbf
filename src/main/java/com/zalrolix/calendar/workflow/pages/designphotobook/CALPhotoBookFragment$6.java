/*
 * Runnable that makes the right-side warning icon visible when the given page view has a
 * low-resolution photo slot. Any other view, or an instant book, leaves the icon as it is.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.view.View;

import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.view.CALPageView;

class CALPhotoBookFragment$6 implements Runnable {
    public final CALPhotoBookFragment fragment;
    public final View view;
    
    @Override
    public final void run() {
        if (this.view instanceof CALPageView && ((CALPageView)this.view).hasLowResolutionPhotoSlot() && CALConstants.getCurrentBookType() != CALPhotoBook.CALBookType.InstantBook) {
            this.fragment.rightWarningIcon.setVisibility(View.VISIBLE);
        }
    }
    
    public CALPhotoBookFragment$6(final CALPhotoBookFragment fragment, final View view) {
        this.fragment = fragment;
        this.view = view;
    }
}
