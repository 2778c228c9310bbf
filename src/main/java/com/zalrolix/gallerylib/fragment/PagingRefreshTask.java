/*
 * Runnable that refreshes a paging gallery fragment's grid and restores its scroll position.
 * Action 0, and any action other than 1 or 2, re-lays out the grid, invalidates item decorations
 * and rebinds every item. It then posts a follow-up task (action 2 from action 0, action 1 from
 * the others) that scrolls back to the fragment's firstVisiblePosition. The fragment and that
 * field are the only shared state, and the follow-up reads the position when it runs, not when it
 * is posted.
 */
package com.zalrolix.gallerylib.fragment;

public final class PagingRefreshTask implements Runnable {
    public final int action;

    public final BaseGalleryContentPagingFragment fragment;

    public PagingRefreshTask(int i,
                             BaseGalleryContentPagingFragment baseGalleryContentPagingFragment) {
        this.action = i;
        this.fragment = baseGalleryContentPagingFragment;
    }

    // Actions 1 and 2 only restore the scroll position; the others redraw the list first
    // and then schedule a restore.
    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                BaseGalleryContentPagingFragment baseGalleryContentPagingFragment = this.fragment;
                // Does no work when the fragment is not attached, so no view of a detached
                // fragment is touched and no restore is scheduled.
                if (baseGalleryContentPagingFragment.isAdded()) {
                    baseGalleryContentPagingFragment.updateGridLayout();
                    baseGalleryContentPagingFragment.getRecyclerView().invalidateItemDecorations();
                    baseGalleryContentPagingFragment.getAdapter2().notifyDataSetChanged();
                    // A saved position of 12 posts a task that scrolls to 12 after 50 ms; a
                    // position of 0 or below schedules nothing.
                    if (baseGalleryContentPagingFragment.firstVisiblePosition > 0) {
                        baseGalleryContentPagingFragment.getRecyclerView().postDelayed(new PagingRefreshTask(2, baseGalleryContentPagingFragment), 50L);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                BaseGalleryContentPagingFragment baseGalleryContentPagingFragment2 = this.fragment;
                // Reads firstVisiblePosition at run time, so a value changed during the 50 ms
                // delay is the one used.
                baseGalleryContentPagingFragment2.scrollToPosition(baseGalleryContentPagingFragment2.firstVisiblePosition);
                return;
            case 2:
                BaseGalleryContentPagingFragment baseGalleryContentPagingFragment3 = this.fragment;
                baseGalleryContentPagingFragment3.scrollToPosition(baseGalleryContentPagingFragment3.firstVisiblePosition);
                return;
            default:
                BaseGalleryContentPagingFragment baseGalleryContentPagingFragment4 = this.fragment;
                // Same refresh as action 0, but the follow-up is action 1. Actions 1 and 2 scroll
                // identically, so the only difference is the action value.
                if (baseGalleryContentPagingFragment4.isAdded()) {
                    baseGalleryContentPagingFragment4.updateGridLayout();
                    baseGalleryContentPagingFragment4.getRecyclerView().invalidateItemDecorations();
                    baseGalleryContentPagingFragment4.getAdapter2().notifyDataSetChanged();
                    if (baseGalleryContentPagingFragment4.firstVisiblePosition > 0) {
                        baseGalleryContentPagingFragment4.getRecyclerView().postDelayed(new PagingRefreshTask(1, baseGalleryContentPagingFragment4), 50L);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
