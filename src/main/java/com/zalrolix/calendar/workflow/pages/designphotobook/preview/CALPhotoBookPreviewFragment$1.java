/*
 * Runnable that moves the fragment's curlView to an index derived from a position: position 0 maps
 * to index 0, and any other position maps to 2.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.preview;

class CALPhotoBookPreviewFragment$1 implements Runnable {
    public final CALPhotoBookPreviewFragment fragment;
    public final int position;

    public CALPhotoBookPreviewFragment$1(CALPhotoBookPreviewFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void run() {
        this.fragment.curlView.setCurrentIndex((this.position == 0 ? 0 : 2));
    }
}
