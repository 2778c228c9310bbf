/*
 * Turns a touch on an upselling cell in the cart into the fragment's upsell alert for that cell.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart;

import android.view.MotionEvent;
import android.view.View;

public final class CartItemTouchListener implements View.OnTouchListener {
  public final ShoppingCartFragment fragment;
  /**
   * The cell handed to showUpsellAlert; it is fixed when the listener is built.
   */
  public final CartSummary.UpSellingCell cell;

  public CartItemTouchListener(ShoppingCartFragment cartFragment, CartSummary.UpSellingCell upsellCell) {
    fragment = cartFragment;
    cell = upsellCell;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    ShoppingCartFragment cartFragment = fragment;
    cartFragment.getClass();
    // ACTION_DOWN is consumed and opens the alert at once; other actions are
    // not consumed.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      cartFragment.showUpsellAlert(cell);
      return true;
    }
    // Because the down event was consumed, later events of the same gesture still reach this
    // listener and are passed on by returning false.
    return false;
  }
}
