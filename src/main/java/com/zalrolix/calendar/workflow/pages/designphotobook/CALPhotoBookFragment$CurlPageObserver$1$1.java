/*
 * Runnable posted from the curl page observer. It scrolls the page by -0.5 with no completion
 * listener and then reports the curl page change to the fragment. The scroll runs every time, even
 * on the last page.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

class CALPhotoBookFragment$CurlPageObserver$1$1 implements Runnable {
    public final CALPhotoBookFragment$CurlPageObserver$1 observer;
    
    @Override
    public final void run() {
        final float pageScale = CALPhotoBookFragment.PAGE_SCALE;
        this.observer.curlPageObserver.fragment.animatePageScroll(-0.5f, (ICALAnimationListener)null);
        CALPhotoBookFragment.onCurlPageChanged(this.observer.curlPageObserver.fragment);
    }
    
    public CALPhotoBookFragment$CurlPageObserver$1$1(final CALPhotoBookFragment$CurlPageObserver$1 observer) {
        this.observer = observer;
    }
}
