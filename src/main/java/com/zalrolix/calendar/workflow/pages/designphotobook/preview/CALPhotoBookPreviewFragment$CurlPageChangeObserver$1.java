/*
 * Runnable that reacts to a curl page change on the fragment. It clamps the requested index,
 * rebuilds the page views for currentIndex and starts a short scroll animation whose direction
 * depends on where the book is now and where it was before. unusedIndex holds the index handled on
 * the previous run. When currentIndex equals it, only the page text, blank layer and chrome are
 * refreshed. Both paths end by showing the blank layer and hiding the chrome.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.preview;

import com.alnoro.wrenda.commonlibrary.tools.Log;

class CALPhotoBookPreviewFragment$CurlPageChangeObserver$1 implements Runnable {
    public final CALPhotoBookPreviewFragment.CurlPageChangeObserver observer;
    public final int index;

    public CALPhotoBookPreviewFragment$CurlPageChangeObserver$1(CALPhotoBookPreviewFragment.CurlPageChangeObserver observer,
            int index) {
        this.observer = observer;
        this.index = index;
    }

    @Override
    public final void run() {
        CALPhotoBookPreviewFragment fragment = this.observer.this$0;
        Log.d("CALPhotoBookPreviewFragment", "onCurlPageChanged--->m_PB_curIndex  = " + fragment.currentIndex);
        // Keep the requested index within the book's range
        if(this.index < 0) {
            fragment.setIndexOfBook(0);
        }
        else if(this.index > fragment.sheetCount) {
            fragment.setIndexOfBook(fragment.sheetCount);
        }

        if(fragment.currentIndex == fragment.unusedIndex) {
            Log.e("CALPhotoBookPreviewFragment", " onCurlPageChanged ---> m_PB_curIndex == m_PB_lastIndex");
            fragment.updatePageText(fragment.currentIndex);
            CALPhotoBookPreviewFragment.setBlankLayerVisible(fragment, true);
            CALPhotoBookPreviewFragment.setChromeVisible(fragment, false);
            return;
        }

        // 8 is View.GONE, so both progress indicators are hidden before the views are rebuilt.
        fragment.leftProgress.setVisibility(8);
        fragment.rightProgress.setVisibility(8);
        fragment.initRealView();
        fragment.initCurlViews(fragment.currentIndex);
        // Uses the same mapping as the fragment's other runnable: sheet 0 shows curl index 0, and
        // any other sheet shows 2.
        fragment.curlView.setCurrentIndex((fragment.currentIndex == 0 ? 0 : 2));
        Log.d("CALPhotoBookPreviewFragment", "onCurlPageChanged--->mScreenMode = " + fragment.pageMode);
        // Sets the scroll direction: -0.25 at the first sheet and +0.25 at the last. Otherwise,
        // leaving the last sheet gives -0.25, leaving the first gives +0.25, and a move between
        // two inner sheets is not animated. For example, sheetCount 10, unusedIndex 10 and
        // currentIndex 9 give -0.25.
        if(fragment.currentIndex == 0) {
            fragment.animatePageScroll(-0.25f);
        }
        else if(fragment.currentIndex == fragment.sheetCount) {
            fragment.animatePageScroll(0.25f);
        }
        else if(fragment.unusedIndex == fragment.sheetCount) {
            fragment.animatePageScroll(-0.25f);
        }
        else if(fragment.unusedIndex == 0) {
            fragment.animatePageScroll(0.25f);
        }

        // This is recorded only after the direction is chosen, because that choice reads the
        // previous value.
        fragment.unusedIndex = fragment.currentIndex;
        Log.d("CALPhotoBookPreviewFragment", "onCurlPageChanged--->2 m_PB_lastIndex = " + fragment.unusedIndex + ", m_PB_curIndex = " + fragment.currentIndex);
        fragment.updatePageText(fragment.currentIndex);
        CALPhotoBookPreviewFragment.setBlankLayerVisible(fragment, true);
        CALPhotoBookPreviewFragment.setChromeVisible(fragment, false);
    }
}
