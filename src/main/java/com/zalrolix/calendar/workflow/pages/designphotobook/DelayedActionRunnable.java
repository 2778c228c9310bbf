/*
 * Runs one of six deferred UI steps chosen by action, casting the stored target to the type that
 * step needs. Actions 0 and 1 flip the curl view back or forward, but only if the fragment is
 * still at the index checked. Actions 2 and 3 only show the curl view, 4 flips forward, and any
 * other value reorders and relays out CalAddAnotherDialog.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import com.zalrolix.calendar.workflow.pages.designphotobook.animation.CALCurlView;

public final class DelayedActionRunnable implements Runnable {
    public final int action;
    /**
     * The runtime type must match the action: $18 for 0, $20 for 1, ClearCurlRunnable for 2,
     * PageTouchListener for 3, the fragment for 4 and CalAddAnotherDialog otherwise. A mismatch
     * throws ClassCastException.
     */
    public final Object target;

    public DelayedActionRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override public final void run() {
        CALPhotoBookFragment fragment;
        switch (action) {
            case 0:
                fragment = ((CALPhotoBookFragment$18) target).fragment;
                // The index is checked when the runnable runs, not when it was posted. If the page
                // left index 1 in the meantime, nothing happens.
                if (fragment.currentIndex == 1) {
                    fragment.setRealLayerVisible(true);
                    fragment.setCurlViewShown(true);
                    fragment.curlView.flipBackward();
                }
                break;
            case 1:
                fragment = ((CALPhotoBookFragment$20) target).fragment;
                // For example, with pageCount 10 the forward flip runs only at index 9.
                if (fragment.currentIndex == fragment.pageCount - 1) {
                    fragment.setRealLayerVisible(true);
                    fragment.setCurlViewShown(true);
                    fragment.curlView.flipForward();
                }
                break;
            case 2:
                fragment = ((CALPhotoBookFragment.ClearCurlRunnable) target).fragment;
                fragment.setCurlViewShown(true);
                break;
            case 3:
                fragment = ((CALPhotoBookFragment.PageTouchListener) target).photoBookFragment;
                fragment.setCurlViewShown(true);
                break;
            case 4:
                CALCurlView curlView = ((CALPhotoBookFragment) target).curlView;
                // In this branch curlView can be null, and then the flip is skipped.
                if (curlView != null) {
                    curlView.flipForward();
                }
                break;
            default:
                CalAddAnotherDialog dialog = (CalAddAnotherDialog) target;
                // ivContent is raised above its siblings before layoutItems arranges the dialog's
                // items.
                dialog.binding.ivContent.bringToFront();
                dialog.layoutItems();
                break;
        }
    }
}
