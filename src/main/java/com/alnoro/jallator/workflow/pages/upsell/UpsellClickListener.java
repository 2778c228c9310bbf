/*
 * Handles three kinds of clicks on the upsell shopping cart screen, chosen by classId: 0 starts
 * the shipping address flow, 1 runs the activity's validateAndSubmit, and any other value runs
 * submitOrder. Every branch acts on the activity passed to the constructor, and in case 0 that
 * activity is also the screen the address manager starts from.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.content.Intent;
import android.view.View;

import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.ShippingAddressStatusHelper;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.info.AddressBookHelper;

public final class UpsellClickListener implements View.OnClickListener {

    // Selects which of the shared call sites this instance serves.
    public final int classId;
    public final UpsellShoppingCartActivity activity;

    @Override
    public final void onClick(View view) {
        UpsellShoppingCartActivity upsellShoppingCartActivity = this.activity;
        switch (this.classId) {
            case 0:
                ShippingAddressManager shippingAddressManager = ShippingAddressManager.getInstance();
                String email = Account.getEmail();
                shippingAddressManager.getClass();
                ShippingAddressRepository.getInstance().getClass();
                // Whether the account's email already has a stored address decides the path:
                // without one a new address is created, with one the current address is opened for
                // editing or selection.
                if (!ShippingAddressRepository.hasAddress(email)) {
                    // When prepareAddressFlow returns true the click ends here; only on false is
                    // the new-address screen opened directly, marked with the Unknown start
                    // source.
                    if (!ShippingAddressManager.getInstance().prepareAddressFlow(upsellShoppingCartActivity, Account.getAddressBook().createAddressCallback(upsellShoppingCartActivity, false))) {
                        ShippingAddressStatusHelper.setStartAddressSourceName(ShippingAddressStatusHelper.StartSource.Unknown);
                        Intent newIntent = ShippingAddressManager.newIntent(upsellShoppingCartActivity);
                        // CLEAR_TOP finishes activities stacked above an existing address screen,
                        // so repeated taps do not pile up copies; the newAddress and useLastEdit
                        // extras are both set to true.
                        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        newIntent.putExtra("newAddress", true);
                        newIntent.putExtra("useLastEdit", true);
                        upsellShoppingCartActivity.startActivity(newIntent);
                        break;
                    }
                } else {
                    Account.getAddressBook().getClass();
                    String currentAddressId = AddressBookHelper.getCurrentAddressId();
                    // Variant B edits the current address directly; otherwise the selection screen
                    // opens on it. Both paths report back through a ShippingAddressCallback.
                    if (FreeSchnorrersHelper.isVariantB()) {
                        ShippingAddressManager.getInstance().editAddress(upsellShoppingCartActivity, currentAddressId, new ShippingAddressCallback(upsellShoppingCartActivity));
                    } else {
                        ShippingAddressManager.getInstance().startSelectAddress(upsellShoppingCartActivity, currentAddressId, true, true, new ShippingAddressCallback(upsellShoppingCartActivity));
                    }
                    ShippingAddressManager.getInstance().getClass();
                    // The start source is recorded as ShoppingCart only on the existing-address
                    // path, after the edit or select screen has been requested.
                    ShippingAddressStatusHelper.setStartAddressSourceName(ShippingAddressStatusHelper.StartSource.ShoppingCart);
                    break;
                }
                break;
            case 1:
                upsellShoppingCartActivity.validateAndSubmit();
                break;
            default:
                // Any classId other than 0 and 1 lands here, negative values included.
                upsellShoppingCartActivity.submitOrder();
                break;
        }
    }

    public UpsellClickListener(UpsellShoppingCartActivity upsellShoppingCartActivity, int classId) {
        this.classId = classId;
        this.activity = upsellShoppingCartActivity;
    }
}
