/*
 * Listens for a FixedHorizontalScrollView finishing a scroll and for its settling on a position.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

class SizesViewBarD$1 implements FixedHorizontalScrollView.OnEndScrollListener {
    @Override
    public final void onEndScroll() {
        throw null;
    }

    @Override
    public final void onScrollSettled(int i) {
        throw null;
    }
}
