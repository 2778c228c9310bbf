/*
 * Runnable run after a size change. It shows the blank layer, hides the chrome, makes curlView
 * visible on a transparent background (0 is View.VISIBLE) and only then recomputes the cover
 * layout.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.preview;

class CALPhotoBookPreviewFragment$MySizeChangeObserver$1 implements Runnable {
    public final CALPhotoBookPreviewFragment.MySizeChangeObserver observer;

    public CALPhotoBookPreviewFragment$MySizeChangeObserver$1(CALPhotoBookPreviewFragment.MySizeChangeObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void run() {
        CALPhotoBookPreviewFragment.setBlankLayerVisible(this.observer.this$0, true);
        CALPhotoBookPreviewFragment.setChromeVisible(this.observer.this$0, false);
        this.observer.this$0.curlView.setBackgroundResource(android.R.color.transparent);
        this.observer.this$0.curlView.setVisibility(0);
        this.observer.this$0.updateCoverLayout();
    }
}
