/*
 * Handles the photo book fragment's left arrow (action 0) and right arrow (any other action). A
 * click is dropped while any swipe, curl or animation flag is set, or when GestureUtil reports a
 * fast click. Otherwise flipState and currentIndex decide between a curl flip on curlView and a
 * slide through animateRealViewLayer. The fragment's fields are only read here.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.android.GestureUtil;

public final class PageArrowClickListener implements View.OnClickListener {
    public final int action;
    public final CALPhotoBookFragment fragment;

    public PageArrowClickListener(CALPhotoBookFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: // leftArrow
                Log.d("CALPhotoBookFragment", " onClick leftArrow,  isSwipeAnimInProgress = " + fragment.swipeAnimating + " isCurlInProgress = " + fragment.animating);
                // Checking all three flags plus the fast-click test keeps a click from starting a
                // second animation over one still running.
                if (fragment.swipeAnimating || fragment.animating || fragment.animationRunning || GestureUtil.isFastClick()) {
                    Log.e("CALPhotoBookFragment", " onClick leftArrow,  anim in progress, return");
                    return;
                }
                // In flipState 2, leaving index 1 uses the curl view and deeper pages slide
                // through animateRealViewLayer. In any other state the curl view flips back from any index
                // above 0.
                if (fragment.flipState == 2) {
                    if (fragment.currentIndex == 1) {
                        fragment.curlView.flipBackward();
                    } else if (fragment.currentIndex > 0) {
                        // true slides backward, and the right arrow passes false to slide forward.
                        fragment.animateRealViewLayer(true);
                    }
                } else {
                    if (fragment.currentIndex > 0) {
                        fragment.curlView.flipBackward();
                    }
                }
                break;
            default: // rightArrow
                Log.d("CALPhotoBookFragment", " onClick rightArrow,  isSwipeAnimInProgress = " + fragment.swipeAnimating + " isCurlInProgress = " + fragment.animating);
                if (fragment.swipeAnimating || fragment.animating || fragment.animationRunning || GestureUtil.isFastClick()) {
                    Log.e("CALPhotoBookFragment", " onClick rightArrow,  anim in progress, return");
                    return;
                }
                // The forward side tests flipState 1 rather than 2. The last index curls forward
                // and lower ones slide. For example, with pageCount 5, index 4 curls and index 2
                // slides.
                if (fragment.flipState == 1) {
                    if (fragment.currentIndex == fragment.pageCount - 1) {
                        fragment.curlView.flipForward();
                    } else if (fragment.currentIndex < fragment.pageCount) {
                        fragment.animateRealViewLayer(false);
                    }
                } else {
                    // In any other state, every index below pageCount curls forward.
                    if (fragment.currentIndex < fragment.pageCount) {
                        fragment.curlView.flipForward();
                    }
                }
                break;
        }
    }
}
