/*
 * Handles a curl page change for the curled index. It first pushes an out-of-range index back to 0
 * or pageCount. If the index did not move, it restores the resting layers and turns touch back on.
 * If it did move, it prepares the real views and either finishes at once through onCurlPageChanged
 * or first hands off to a follow-up runnable that nudges the book with animatePageScroll. It reads
 * and writes the fragment's currentIndex, lastIndex, hasPreviousPage, inProgress, animating and
 * flipState.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.os.Handler;

import com.alnoro.wrenda.commonlibrary.tools.Log;

class CALPhotoBookFragment$CurlPageObserver$1
    implements Runnable
{

    public final CALPhotoBookFragment.CurlPageObserver observer;
    /**
     * Index reported by the curl view; it may fall outside 0..pageCount.
     */
    public final int curlIndex;

    @Override
    public final void run()
    {
        CALPhotoBookFragment fragment = observer.this$0;
        Log.d("bugtest", (new StringBuilder("onCurlPageChanged--->m_PB_curIndex  = ")).append(fragment.currentIndex).append(", m_PB_lastIndex = ").append(fragment.lastIndex).append(" curl index = ").append(curlIndex).toString());
        Log.d("pagination", (new StringBuilder("onCurlPageChanged--->m_PB_curIndex  = ")).append(fragment.currentIndex).append(", m_PB_lastIndex = ").append(fragment.lastIndex).append(" curl index = ").append(curlIndex).toString());
        // Only an out-of-range value is passed to setCurrentPageIndex; an in-range curlIndex is
        // not written here. For example, -1 passes 0, and pageCount + 2 passes pageCount.
        if (curlIndex < 0)
        {
            fragment.setCurrentPageIndex(0);
        } else
        if (curlIndex > fragment.pageCount)
        {
            fragment.setCurrentPageIndex(fragment.pageCount);
        }
        // No move: the blank layer is shown, the real layer is hidden, and touch ends up enabled
        // on every return path.
        if (fragment.currentIndex == fragment.lastIndex)
        {
            Log.e("CALPhotoBookFragment", "onCurlPageChanged--->m_PB_curIndex==m_PB_lastIndex");
            fragment.updatePageLabels(fragment.currentIndex);
            fragment.setBlankLayerVisible(true);
            fragment.setRealLayerVisible(false);
            // The cover background stays VISIBLE (0) on index 0, on pageCount - 1 when the
            // provider's page count is odd, and on pageCount when it is even. Otherwise it becomes
            // INVISIBLE (4) and the spine layer becomes GONE (8).
            if (fragment.currentIndex == 0)
            {
                fragment.coverBackground.setVisibility(0);
            } else
            {
                if (fragment.currentIndex == fragment.pageCount - 1 && CALPageViewProvider.instance().getPageCount() % 2 == 1)
                {
                    fragment.coverBackground.setVisibility(0);
                    fragment.curlView.setEnableTouch(true);
                    return;
                }
                if (fragment.currentIndex == fragment.pageCount && CALPageViewProvider.instance().getPageCount() % 2 == 0)
                {
                    fragment.coverBackground.setVisibility(0);
                } else
                {
                    fragment.coverBackground.setVisibility(4);
                    fragment.spineLayer.setVisibility(8);
                }
            }
            fragment.curlView.setEnableTouch(true);
            return;
        }
        // A real move: the real views are prepared before any scroll or completion call.
        fragment.initRealViews();
        // When not inProgress, the direction of the move picks the flip state that defers work: 1
        // when going back, 2 when going forward. A deferred step runs through runOnUiThread;
        // otherwise onCurlPageChanged runs directly. Reaching index 0 or pageCount also sets
        // hasPreviousPage.
        if (!fragment.inProgress)
        {
            if (fragment.currentIndex < fragment.lastIndex)
            {
                if (fragment.currentIndex == 0)
                {
                    fragment.hasPreviousPage = true;
                    if (fragment.flipState == 1)
                    {
                        fragment.activity.runOnUiThread(new CALPhotoBookFragment$CurlPageObserver$1$1(this));
                        return;
                    } else
                    {
                        CALPhotoBookFragment.onCurlPageChanged(fragment);
                        return;
                    }
                }
                if (fragment.flipState == 1)
                {
                    fragment.activity.runOnUiThread(new CALPhotoBookFragment$CurlPageObserver$1$2(this));
                    return;
                } else
                {
                    CALPhotoBookFragment.onCurlPageChanged(fragment);
                    return;
                }
            }
            if (fragment.currentIndex == fragment.pageCount)
            {
                fragment.hasPreviousPage = true;
                if (fragment.flipState == 2)
                {
                    fragment.activity.runOnUiThread(new CALPhotoBookFragment$CurlPageObserver$1$3(this));
                } else
                {
                    CALPhotoBookFragment.onCurlPageChanged(fragment);
                }
            } else
            if (fragment.flipState == 2)
            {
                fragment.activity.runOnUiThread(new CALPhotoBookFragment$CurlPageObserver$1$4(this));
            } else
            {
                CALPhotoBookFragment.onCurlPageChanged(fragment);
            }
            return;
        }
        // In progress but not animating: a move that starts or ends at 0 or pageCount goes to the
        // $1$5 runnable, and any other move completes directly.
        if (!fragment.animating)
        {
            if ((fragment.currentIndex != 0 || fragment.lastIndex == fragment.currentIndex) && (fragment.currentIndex != fragment.pageCount || fragment.lastIndex == fragment.currentIndex) && fragment.lastIndex != fragment.pageCount && fragment.lastIndex != 0)
            {
                CALPhotoBookFragment.onCurlPageChanged(fragment);
                return;
            }
            // The flag is set to true when landing on an end and false when leaving one. The
            // matching branch in $1$5 then finds the flag in the state it needs, so it does
            // scroll.
            if (fragment.currentIndex != 0 && fragment.currentIndex != fragment.pageCount)
            {
                if (fragment.hasPreviousPage)
                {
                    fragment.hasPreviousPage = false;
                }
            } else
            if (!fragment.hasPreviousPage)
            {
                fragment.hasPreviousPage = true;
            }
            (new Handler()).post(new CALPhotoBookFragment$CurlPageObserver$1$5(this));
            return;
        }
        // While already animating, no extra scroll is scheduled.
        CALPhotoBookFragment.onCurlPageChanged(fragment);
    }

    /**
     * Captures the observer, to reach the fragment, and the reported index for run.
     */
    public CALPhotoBookFragment$CurlPageObserver$1(CALPhotoBookFragment.CurlPageObserver observer, int curlIndex)
    {
        this.observer = observer;
        this.curlIndex = curlIndex;
    }
}
