package com.alnoro.jallator.workflow.pages.selectsize;

import android.widget.HorizontalScrollView;

import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;

class SizesViewBarManager$1$1 implements Runnable {
    public final SizesViewBar visibleBar;
    public final int position;

    public SizesViewBarManager$1$1(SizesViewBar sizesViewBar, int i) {
        this.visibleBar = sizesViewBar;
        this.position = i;
    }

    @Override
    public final void run() {
        SizesViewBar sizesViewBar = this.visibleBar;
        HorizontalScrollView scrollView = sizesViewBar.scrollView;
        int i = this.position;
        int i3 = i;
        int i4 = 0;
        int i2;
        // Count slots from the tapped item on (easel sizes take two) until one screen is overfilled
        while (true) {
            // The search stops with no target at the list end or past sizeCountInOneScreen - 1
            // entries ahead.
            if (i3 >= sizesViewBar.sizeViews.length || i3 - i > sizesViewBar.sizeCountInOneScreen - 1.0f) {
                i2 = -1;
                break;
            }
            String str = (String) sizesViewBar.sizeTypeKeys.get(i3);
            if (str != null && BaseSizeTypesHelper.isEaselType(str)) {
                i4 += 2;
            } else {
                i4++;
            }
            // Example with sizeCountInOneScreen 3 and position 2: keys normal, normal, easel give
            // slots 1, 2, 4. Since 4 exceeds 3, the target is 3. A total of exactly 5 targets
            // position + 2.
            if (((float) i4) > sizesViewBar.sizeCountInOneScreen) {
                if (((float) i4) == sizesViewBar.sizeCountInOneScreen + 2.0f) {
                    i2 = i + 2;
                } else {
                    i2 = i + 1;
                }
                break;
            }
            i3++;
        }
        if (i2 >= 0) {
            int left = sizesViewBar.dividers[i2].getLeft();
            // This reduces to the divider's right edge.
            int target = sizesViewBar.dividers[i2].getRight() - sizesViewBar.dividers[i2].getLeft() + left;
            sizesViewBar.setcurItemIndex(i2);
            scrollView.smoothScrollTo(target, 0);
            sizesViewBar.updateArrowStates(i2);
            return;
        }
        // When nothing overflows one screen, the tapped item's divider left edge is scrolled into
        // place.
        sizesViewBar.setcurItemIndex(i);
        scrollView.smoothScrollTo(sizesViewBar.dividers[i].getLeft(), 0);
        sizesViewBar.updateArrowStates(i);
    }
}
