/*
 * Deferred step for a forward page change: unless the fragment's current index is 1, it scrolls by
 * half a page (0.5). In every case it then finishes the change with onCurlPageChanged.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

class CALPhotoBookFragment$CurlPageObserver$1$4 implements Runnable {

    public final CALPhotoBookFragment$CurlPageObserver$1 pageChangeTask;

    @Override
    public final void run() {
        CALPhotoBookFragment fragment = pageChangeTask.observer.this$0;
        if (fragment.currentIndex != 1) {
            fragment.animatePageScroll(0.5F, null);
        }
        CALPhotoBookFragment.onCurlPageChanged(pageChangeTask.observer.this$0);
    }

    public CALPhotoBookFragment$CurlPageObserver$1$4(CALPhotoBookFragment$CurlPageObserver$1 pageChangeTask)
    {
        this.pageChangeTask = pageChangeTask;
    }
}
