/*
 * Deferred task that moves a size bar to one item.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

class SizesViewBarD$2 implements Runnable {
    public final SizesViewBarD bar;
    public final int selectedItem;

    public SizesViewBarD$2(SizesViewBarD bar, int selectedItem) {
        this.bar = bar;
        this.selectedItem = selectedItem;
    }

    @Override
    public final void run() {
        // It records the item as current, jumps there without animation and refreshes the arrows,
        // in that order.
        bar.setcurItemIndex(selectedItem);
        // selectedItem must be a valid index into sizeViews.
        bar.scrollView.scrollTo(bar.sizeViews[selectedItem].getLeft(), 0);

        bar.updateArrowStates(selectedItem);
    }
}
