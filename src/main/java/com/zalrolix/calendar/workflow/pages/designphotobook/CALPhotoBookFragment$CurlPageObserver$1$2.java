/*
 * Runnable posted from the curl page observer that scrolls the page by -0.5 unless the fragment is
 * on its last page. It reports the curl page change in either case.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

class CALPhotoBookFragment$CurlPageObserver$1$2 implements Runnable {
    public final CALPhotoBookFragment$CurlPageObserver$1 observer;
    
    @Override
    public final void run() {
        // On the last page the scroll is skipped, so with 10 pages index 9 gets no scroll but
        // still reports the change.
        if (this.observer.curlPageObserver.fragment.currentIndex != this.observer.curlPageObserver.fragment.pageCount - 1) {
            this.observer.curlPageObserver.fragment.animatePageScroll(-0.5f, (ICALAnimationListener)null);
        }
        CALPhotoBookFragment.onCurlPageChanged(this.observer.curlPageObserver.fragment);
    }
    
    public CALPhotoBookFragment$CurlPageObserver$1$2(final CALPhotoBookFragment$CurlPageObserver$1 observer) {
        this.observer = observer;
    }
}
