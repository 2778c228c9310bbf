/*
 * Handles a click in the shopping cart in one of two ways chosen by mode. Mode 0 opens the
 * shipping address picker from the cart's host activity. Any other mode calls the fragment's
 * onContinueClicked.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart;

import android.view.View;

import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.ShippingAddressStatusHelper;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.info.AddressBookHelper;

public final class AddressClickListener implements View.OnClickListener {
  public final int mode;
  public final ShoppingCartFragment fragment;

  public AddressClickListener(ShoppingCartFragment f, int m) {
    mode = m;
    fragment = f;
  }

  @Override
  public void onClick(View v) {
    switch (mode) {
      case 0:
        // The cast expects the fragment to be hosted by ShoppingCartActivity; any other host
        // throws ClassCastException here.
        ShoppingCartActivity shoppingCartActivity = (ShoppingCartActivity) fragment.getActivity();
        shoppingCartActivity.getClass();
        Account.getAddressBook().getClass();
        String currentAddressId = AddressBookHelper.getCurrentAddressId();
        // The picker starts at the address book's current address id, and its result goes to a
        // ShoppingCartActivity$1 callback bound to the same activity.
        ShippingAddressManager.getInstance()
            .startSelectAddress(
                shoppingCartActivity, currentAddressId, true, true, new ShoppingCartActivity$1(shoppingCartActivity));
        ShippingAddressManager.getInstance().getClass();
        // The cart is recorded as the start source after the picker has been launched.
        ShippingAddressStatusHelper.setStartAddressSourceName(
            ShippingAddressStatusHelper.StartSource.ShoppingCart);
        break;
      default:
        fragment.onContinueClicked();
        break;
    }
  }
}
