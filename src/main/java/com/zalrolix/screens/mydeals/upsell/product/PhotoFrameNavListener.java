/*
 * Arrow handler for PhotoFrameFragment's pager. Mode 0 steps back one page and any other mode
 * steps forward, bounded by page 0 and the last index of items. Both directions refresh the arrow
 * buttons afterwards.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.view.View;

public final class PhotoFrameNavListener implements View.OnClickListener {

    public final int mode;
    public final PhotoFrameFragment fragment;

    public PhotoFrameNavListener(PhotoFrameFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0 :
                previousClick();
                break;
            default:
                nextClick();
                break;
        }
    }

    private void previousClick() {
        int frameIndex = PhotoFrameFragment.FRAME_INDEX;
        // At page 0 no move happens, but the arrows are still refreshed.
        if (fragment.pageIndex > 0) {
            fragment.viewPager.setCurrentItem(fragment.pageIndex - 1);
        }
        fragment.updateArrowButtons();
    }

    private void nextClick() {
        int frameIndex = PhotoFrameFragment.FRAME_INDEX;
        // Example: with 3 items the last index is 2, so from page 2 nothing moves. An empty list
        // gives -1 and blocks every step.
        if (fragment.pageIndex < fragment.items.size() - 1) {
            fragment.viewPager.setCurrentItem(fragment.pageIndex + 1);
        }
        fragment.updateArrowButtons();
    }
}
