/*
 * Handles the prison toggle on the split cart row at position. Turning it on, or turning it off
 * once the prison rule is already agreed, writes the change to the Cart singleton and refreshes
 * the cart views at once. Turning it off before the rule is agreed defers the write. A listener is
 * registered with ShippingAddressStatusHelper and the shipping address screen is opened with
 * showPrisonRule set, so the cart changes only after agreement is reported.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import com.jallator.shippingaddress.OnPrisonRuleAgreedListener;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.ShippingAddressStatusHelper;
import com.alnoro.jallator.Cart;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.zalrolix.fp.commonbusiness.pornidentify.PornIdentifyManager;

public final class PrisonToggleListener implements CompoundButton.OnCheckedChangeListener {
  public final ShoppingCartFragment fragment;
  public final int position;

  public PrisonToggleListener(ShoppingCartFragment fragment, int position) {
    this.fragment = fragment;
    this.position = position;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // The tap is logged before any branch, so it is logged whether or not the change is applied.
    AmplitudeEventHelper.shoppingCartScreenPrisonToggleTapped(isChecked);
    ShoppingCartFragment fragment = this.fragment;
    int position = this.position;
    // Example: unchecking before agreement skips this branch, and the row keeps its split state in
    // the Cart for now.
    if (isChecked || PornIdentifyManager.isPrisonRuleAgreed()) {
      Cart.getInstance().updateSplitCart(position, isChecked);
      fragment.refreshCartViews();
      return;
    }
    ShippingAddressManager shippingAddressManager = ShippingAddressManager.getInstance();
    Activity activity = fragment.getActivity();
    // Once the rule is agreed there, the change is written to the Cart as above.
    OnPrisonRuleAgreedListener prisonRuleListener = () -> {
      Cart.getInstance().updateSplitCart(position, isChecked);
      fragment.refreshCartViews();
    };
    shippingAddressManager.getClass();
    // The listener is registered before startActivity so it is already set when the screen can
    // report agreement.
    ShippingAddressStatusHelper.setPrisonRuleAgreedListener(prisonRuleListener);
    Intent intent = ShippingAddressManager.newIntent(activity);
    // This extra asks the address screen to show the prison rule.
    intent.putExtra("showPrisonRule", true);
    activity.startActivity(intent);
  }
}
