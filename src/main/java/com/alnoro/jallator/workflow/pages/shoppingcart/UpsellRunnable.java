/*
 * A deferred call that shows the storage box gift box for an upselling cell inside the given
 * layout, using the fragment's activity.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart;

import android.widget.FrameLayout;

import com.alnoro.jallator.workflow.pages.selectbox.StorageBoxUpsellUtil;

public final class UpsellRunnable implements Runnable {
  public final int mode;
  public final ShoppingCartFragment fragment;
  public final CartSummary.UpSellingCell cell;
  public final FrameLayout layout;

  public UpsellRunnable(ShoppingCartFragment f, CartSummary.UpSellingCell c, FrameLayout l, int m) {
    mode = m;
    fragment = f;
    cell = c;
    layout = l;
  }

  @Override
  public void run() {
    // Mode 0 and every other mode make the same showGiftBox call.
    switch (mode) {
      default:
        {
          // The activity is read when the runnable runs, not when it is built.
          StorageBoxUpsellUtil.INSTANCE.showGiftBox(fragment.getActivity(), cell, layout);
          return;
        }
      case 0:
        {
          StorageBoxUpsellUtil.INSTANCE.showGiftBox(fragment.getActivity(), cell, layout);
          return;
        }
    }
  }
}
