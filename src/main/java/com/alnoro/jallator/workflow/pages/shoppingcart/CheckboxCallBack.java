/*
 * Applies a ShoppingItemDialog toggle result back to a cart checkbox, with behaviour chosen by
 * mode.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart;

import android.widget.CompoundButton;

public final class CheckboxCallBack implements ShoppingItemDialog.ClickCallBack {
  public final int mode;
  public final ShoppingCartFragment fragment;
  public final CompoundButton button;

  public CheckboxCallBack(ShoppingCartFragment f, CompoundButton b, int m) {
    fragment = f;
    button = b;
    mode = m;
  }

  @Override
  public void onToggled(boolean toggled) {
    switch (mode) {
      case 0:
        // Mode 0 refreshes the cart only when the toggle equals the box's current state, for
        // example a checked box and toggled true. The box is then set to the toggle either way.
        if (button.isChecked() == toggled) {
          fragment.refreshCart();
        }
        button.setChecked(toggled);
        break;
      default:
        // Other modes mirror the toggle on the box, and a false toggle also moves on to payment.
        if (toggled) {
          button.setChecked(true);
        } else {
          button.setChecked(false);
          fragment.proceedToPayment();
        }
        break;
    }
  }
}
