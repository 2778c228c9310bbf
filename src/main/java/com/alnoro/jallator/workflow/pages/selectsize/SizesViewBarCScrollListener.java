/*
 * Scroll listener whose onEndScroll and onScrollSettled both throw NullPointerException through
 * throw null.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

class SizesViewBarCScrollListener implements FixedHorizontalScrollView.OnEndScrollListener {
    @Override
    public void onEndScroll() {
        throw null;
    }

    @Override
    public void onScrollSettled(int scrollX) {
        throw null;
    }
}
