/*
 * End-of-scroll listener whose two callbacks are both empty, ignoring every scroll event.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

class SizesViewBarNew$3 implements FixedHorizontalScrollView.OnEndScrollListener {
  @Override
  public final void onEndScroll() {
  }
  
  @Override
  public final void onScrollSettled(int position) {
  }
}
