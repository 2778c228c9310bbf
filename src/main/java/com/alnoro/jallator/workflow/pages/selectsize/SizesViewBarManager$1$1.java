/*
 * Scroll task for a tapped size. It counts screen slots from the tapped item onward, with easel
 * sizes taking two slots. If the items would overfill one screen, it smooth-scrolls so the view
 * lands one or two items later. Otherwise it scrolls to the tapped item. In both cases the chosen
 * index becomes current before the scroll and the arrows update after it.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.widget.HorizontalScrollView;

import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;

class SizesViewBarManager$1$1 implements Runnable {
    public final SizesViewBar visibleBar;
    public final int position;

    public SizesViewBarManager$1$1(SizesViewBar sizesViewBar, int position) {
        this.visibleBar = sizesViewBar;
        this.position = position;
    }

    @Override
    public final void run() {
        SizesViewBar sizesViewBar = this.visibleBar;
        HorizontalScrollView scrollView = sizesViewBar.scrollView;
        int tappedIndex = this.position;
        int index = tappedIndex;
        int slots = 0;
        int targetIndex;
        // Count slots from the tapped item on (easel sizes take two) until one screen is overfilled
        while (true) {
            // The loop stops with no target at the end of the list, or once more than a screen's
            // worth of items has been checked.
            if (index >= sizesViewBar.sizeViews.length || index - tappedIndex > sizesViewBar.sizeCountInOneScreen - 1.0f) {
                targetIndex = -1;
                break;
            }
            String sizeTypeKey = (String) sizesViewBar.sizeTypeKeys.get(index);
            if (sizeTypeKey != null && BaseSizeTypesHelper.isEaselType(sizeTypeKey)) {
                slots += 2;
            } else {
                slots++;
            }
            if (((float) slots) > sizesViewBar.sizeCountInOneScreen) {
                // With sizeCountInOneScreen 4, the order plain, plain, easel, easel counts 1, 2,
                // 4, 6. Since 6 equals 4 + 2, the target is tapped + 2. For plain, plain, plain,
                // easel the count is 5, so the target is tapped + 1.
                if (((float) slots) == sizesViewBar.sizeCountInOneScreen + 2.0f) {
                    targetIndex = tappedIndex + 2;
                } else {
                    targetIndex = tappedIndex + 1;
                }
                break;
            }
            index++;
        }
        if (targetIndex >= 0) {
            int left = sizesViewBar.dividers[targetIndex].getLeft();
            // right - left + left is just the divider's right edge. For example, left 300 and
            // right 304 give 304.
            int target = sizesViewBar.dividers[targetIndex].getRight() - sizesViewBar.dividers[targetIndex].getLeft() + left;
            sizesViewBar.setcurItemIndex(targetIndex);
            scrollView.smoothScrollTo(target, 0);
            sizesViewBar.updateArrowStates(targetIndex);
            return;
        }
        sizesViewBar.setcurItemIndex(tappedIndex);
        // With no overflow, the view aligns to the left edge of the tapped item's divider.
        scrollView.smoothScrollTo(sizesViewBar.dividers[tappedIndex].getLeft(), 0);
        sizesViewBar.updateArrowStates(tappedIndex);
    }
}
