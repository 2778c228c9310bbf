/*
 * Runs the two steps of showing the template list. Index 0 attaches the snap helper to the pager
 * and queues an index 1 instance 200 ms later on the fragment's handler. Index 1 makes the pager
 * visible.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.SnapHelper;

/**
 * Attaches the snap helper to the template list and shows the list shortly after.
 */
public final class TemplateLayoutRunnable implements Runnable
{
    public final int index;
    public final MDSelfInkChooseTemplateFragment fragment;

    public TemplateLayoutRunnable(MDSelfInkChooseTemplateFragment fragment, int index)
    {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void run()
    {
        switch (index) {
            case 0:
                if (fragment.snapHelper != null) {
                    fragment.snapHelper.attachToRecyclerView(fragment.pager);
                }
                // Without a handler no index 1 run is queued, so the pager keeps whatever
                // visibility it had.
                if (fragment.handler != null) {
                    fragment.handler.postDelayed(new TemplateLayoutRunnable(fragment, 1), 200);
                }
                break;

            default:
                fragment.pager.setVisibility(View.VISIBLE);
                break;
        }
    }
}
