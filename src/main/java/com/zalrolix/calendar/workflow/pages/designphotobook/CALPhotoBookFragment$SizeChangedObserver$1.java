/*
 * Re-lays out the owning photo book fragment after a size change, calling updateLayout and then
 * refreshUI, in that order.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

class CALPhotoBookFragment$SizeChangedObserver$1
    implements Runnable
{

    public final CALPhotoBookFragment.SizeChangedObserver observer;

    @Override
    public final void run()
    {
        CALPhotoBookFragment fragment = observer.this$0;
        fragment.updateLayout();
        fragment.refreshUI();
    }

    public CALPhotoBookFragment$SizeChangedObserver$1(CALPhotoBookFragment.SizeChangedObserver observer)
    {
        this.observer = observer;
    }
}
