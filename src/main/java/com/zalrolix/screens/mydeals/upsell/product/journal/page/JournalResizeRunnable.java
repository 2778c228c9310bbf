/*
 * Runs after a size change posted by JournalLayoutChangeListener. It logs the old and new
 * dimensions, then rebuilds the JournalFragment's pager while keeping the visible page.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.page;

import com.alnoro.wrenda.commonlibrary.tools.Log;

public final class JournalResizeRunnable implements Runnable {

    public final JournalFragment fragment;
    /**
     * These sizes are used only in the log line.
     */
    public final int oldWidth;
    public final int newWidth;
    public final int oldHeight;
    public final int newHeight;

    public JournalResizeRunnable(
      JournalFragment fragment,
      int oldWidth,
      int newWidth,
      int oldHeight,
      int newHeight) {

        this.fragment = fragment;
        this.oldWidth = oldWidth;
        this.newWidth = newWidth;
        this.oldHeight = oldHeight;
        this.newHeight = newHeight;
    }

    @Override
    public final void run() {
        Log.i("JournalFragment", "oldWidth = " + oldWidth + " newWidth = " + newWidth + " oldHeight = " + oldHeight + " newHeight = " + newHeight); //$NON-NLS-1$
        // re-set the adapter so the pages are rebuilt for the new size
        final int index = fragment.viewPager.getCurrentItem();
        fragment.viewPager.setAdapter(fragment.pagerAdapter);
        // The index is read before setAdapter so the page shown before the rebuild is restored;
        // false jumps there without a scroll animation.
        fragment.viewPager.setCurrentItem(index, false);
    }
}
