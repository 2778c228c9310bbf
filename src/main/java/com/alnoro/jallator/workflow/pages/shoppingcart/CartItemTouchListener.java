package com.alnoro.jallator.workflow.pages.shoppingcart;

import android.view.MotionEvent;
import android.view.View;

public final class CartItemTouchListener implements View.OnTouchListener {
  public final ShoppingCartFragment fragment;
  public final CartSummary.UpSellingCell cell;

  public CartItemTouchListener(ShoppingCartFragment f, CartSummary.UpSellingCell c) {
    fragment = f;
    cell = c;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    ShoppingCartFragment f = fragment;
    f.getClass();
    // 0 is MotionEvent.ACTION_DOWN. It is consumed and opens the alert at once; other actions are
    // not consumed.
    if (event.getAction() == 0) {
      f.showUpsellAlert(cell);
      return true;
    }
    return false;
  }
}
