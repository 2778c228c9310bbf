/*
 * Posted by the curl observer when a page change touches either end of the book. It applies a
 * quarter-page scroll (-0.25 or 0.25), flips hasPreviousPage, and then completes the change with
 * onCurlPageChanged.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

class CALPhotoBookFragment$CurlPageObserver$1$5 implements Runnable {

    public final CALPhotoBookFragment$CurlPageObserver$1 pageChangeTask;

    @Override
    public final void run() {
        CALPhotoBookFragment fragment = pageChangeTask.observer.this$0;
        // Branches are tried in this order: arriving at index 0, arriving at pageCount, leaving
        // pageCount, leaving 0. Each branch flips hasPreviousPage after it scrolls, so the same
        // nudge cannot run a second time while the flag keeps that value.
        if (fragment.currentIndex == 0 && fragment.lastIndex != fragment.currentIndex)
        {
            if (fragment.hasPreviousPage)
            {
                fragment.animatePageScroll(-0.25F, null);
                pageChangeTask.observer.this$0.hasPreviousPage = false;
            }
        } else
        if (fragment.currentIndex == fragment.pageCount && fragment.lastIndex != fragment.currentIndex)
        {
            if (fragment.hasPreviousPage)
            {
                fragment.animatePageScroll(0.25F, null);
                pageChangeTask.observer.this$0.hasPreviousPage = false;
            }
        } else
        if (fragment.lastIndex == fragment.pageCount)
        {
            if (!fragment.hasPreviousPage)
            {
                fragment.animatePageScroll(-0.25F, null);
                pageChangeTask.observer.this$0.hasPreviousPage = true;
            }
        } else
        if (fragment.lastIndex == 0 && !fragment.hasPreviousPage)
        {
            fragment.animatePageScroll(0.25F, null);
            pageChangeTask.observer.this$0.hasPreviousPage = true;
        }
        // Runs whether or not any branch scrolled.
        CALPhotoBookFragment.onCurlPageChanged(pageChangeTask.observer.this$0);
    }

    public CALPhotoBookFragment$CurlPageObserver$1$5(CALPhotoBookFragment$CurlPageObserver$1 pageChangeTask)
    {
        this.pageChangeTask = pageChangeTask;
    }
}
