/*
 * Runnable that shows the fragment's right low-resolution warning when the captured view is a
 * CALPageView with a low-resolution photo slot. It only ever makes the warning visible and never
 * hides it.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.preview;

import android.view.View;

import com.zalrolix.calendar.view.CALPageView;

class CALPhotoBookPreviewFragment$5 implements Runnable {
    public final CALPhotoBookPreviewFragment fragment;
    public final View newView;

    public CALPhotoBookPreviewFragment$5(CALPhotoBookPreviewFragment fragment, View newView) {
        this.fragment = fragment;
        this.newView = newView;
    }

    @Override
    public final void run() {
        if((this.newView instanceof CALPageView)) {
            if(((CALPageView)this.newView).hasLowResolutionPhotoSlot()) {
                this.fragment.rightWarning.setVisibility(View.VISIBLE);
            }
        }
    }
}
