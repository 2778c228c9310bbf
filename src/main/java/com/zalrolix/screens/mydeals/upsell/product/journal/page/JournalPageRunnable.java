/*
 * Runs one deferred step for a JournalFragment, chosen by action: selecting page 0, building the
 * front photo view, or building the back photo view.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.page;

public final class JournalPageRunnable implements Runnable {

    public final int action;
    public final JournalFragment fragment;

    public JournalPageRunnable(
      JournalFragment fragment,
      int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                // Does nothing while viewPager is null.
                if (fragment.viewPager != null) {
                    fragment.viewPager.setCurrentItem(0);
                }
            } break;
            case 1: {
                // Only the front view is kept in journalView; the back view returned by
                // createPhotoView is discarded.
                fragment.journalView = fragment.createPhotoView(fragment.frontViewStub, 0);
            } break;
            default: {
                fragment.createPhotoView(fragment.backViewStub, 1);
            } break;
        }
    }
}
