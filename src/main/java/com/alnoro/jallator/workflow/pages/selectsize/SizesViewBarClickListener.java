/*
 * Handles clicks in the size bar, with the action code choosing the behaviour. Code 0 reports the
 * tapped size key to the bar's listener. Code 1 and any other code step the bar's curItemIndex one
 * item left or right, skipping one extra item when findEaselIndexInScreen returns a positive
 * value. They then smooth-scroll to that item and refresh the arrow states.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.Log;

public final class SizesViewBarClickListener implements View.OnClickListener {
    public final int action;
    public final SizesViewBar bar;

    @Override
    public final void onClick(View view) {
        int i = this.action;
        if (i == 0) {
            SizesViewBar sizesViewBar = this.bar;
            SizesViewBar.SizesViewBarListener sizesViewBarListener = sizesViewBar.listener;
            if (sizesViewBarListener != null) {
                ((SizesViewBarManager$1) sizesViewBarListener).onSizeSelected((String) sizesViewBar.sizeTypeKeys.get(((SizesViewBar.ViewHolder) view.getTag()).index));
            }
        } else if (i == 1) {
            SizesViewBar sizesViewBar2 = this.bar;
            // At index 0, a left click does nothing.
            if (sizesViewBar2.curItemIndex > 0) {
                sizesViewBar2.curItemIndex--;
                int findEaselIndexInScreen = sizesViewBar2.findEaselIndexInScreen(sizesViewBar2.curItemIndex);
                // Example: curItemIndex 3 becomes 2; a positive result moves it to 1 and scrolls
                // to sizeViews[1]. If 2 was already index 0, the extra step is skipped and no
                // scroll happens.
                if (findEaselIndexInScreen > 0) {
                    if (sizesViewBar2.curItemIndex <= 0) {
                        return;
                    }
                    sizesViewBar2.curItemIndex--;
                } else if (findEaselIndexInScreen == -2) {
                    Log.e("test", "onClickLeftArrow--->error!");
                    return;
                }
                // isScrolling is set before the smooth scroll starts.
                sizesViewBar2.isScrolling = true;
                sizesViewBar2.scrollView.smoothScrollTo(sizesViewBar2.sizeViews[sizesViewBar2.curItemIndex].getLeft(), 0);
                sizesViewBar2.updateArrowStates(sizesViewBar2.curItemIndex);
            }
        } else {
            SizesViewBar sizesViewBar3 = this.bar;
            // At the last index, a right click does nothing.
            if (sizesViewBar3.curItemIndex < sizesViewBar3.sizeViews.length - 1) {
                sizesViewBar3.curItemIndex++;
                int findEaselIndexInScreen2 = sizesViewBar3.findEaselIndexInScreen(sizesViewBar3.curItemIndex);
                // Mirrors the left arrow: a positive result skips one more item unless that would
                // pass the last index, in which case it returns without scrolling.
                if (findEaselIndexInScreen2 > 0) {
                    if (sizesViewBar3.curItemIndex >= sizesViewBar3.sizeViews.length - 1) {
                        return;
                    }
                    sizesViewBar3.curItemIndex++;
                } else if (findEaselIndexInScreen2 == -2) {
                    Log.e("test", "onClickRightArrow--->error!");
                    return;
                }
                sizesViewBar3.isScrolling = true;
                sizesViewBar3.scrollView.smoothScrollTo(sizesViewBar3.sizeViews[sizesViewBar3.curItemIndex].getLeft(), 0);
                sizesViewBar3.updateArrowStates(sizesViewBar3.curItemIndex);
            }
        }
    }

    public SizesViewBarClickListener(SizesViewBar sizesViewBar, int action) {
        this.action = action;
        this.bar = sizesViewBar;
    }
}
