/*
 * Reacts to size changes of a view in a JournalTextEditFragment by refreshing its views and
 * posting a JournalTextEditRunnable that rebuilds both sides. Every call logs the dimensions, and
 * only a change in width or height goes further.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.tools.Log;

public final class JournalTextLayoutChangeListener implements View.OnLayoutChangeListener {

    public final JournalTextEditFragment fragment;
    public final ViewGroup dataGroup;

    public JournalTextLayoutChangeListener(
      JournalTextEditFragment fragment,
      FrameLayout dataGroup) {
        this.fragment = fragment;
        this.dataGroup = dataGroup;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int oldh = oldBottom - oldTop;
        int oldw = oldRight - oldLeft;
        int newh = bottom - top;
        int neww = right - left;
        Log.i("JournalTextEditFragment", "oldWidth = " + oldw + " newWidth = " + neww + " oldHeight = " + oldh + " newHeight = " + newh); //$NON-NLS-1$
        if (oldw == neww && oldh == newh) {
            return;
        }

        Log.i("JournalTextEditFragment", "refresh ui"); //$NON-NLS-1$
        // refreshViews runs right away, while the rebuild is posted to dataGroup as action 0,
        // which in turn posts the front and back builds.
        fragment.refreshViews();

        dataGroup.post(new JournalTextEditRunnable(fragment, 0));
    }
}
