/*
 * Handles a button click in an address dialog, with action choosing the branch. Action 0 sets the
 * view model's screenEvent to 1 and reports a new-address click. Any other value reports a
 * start-over click. Both branches pass the model's contextTag and current address to
 * ShippingAddressStatusHelper and then dismiss the dialog.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.DialogInterface;

import com.jallator.shippingaddress.ShippingAddressStatusHelper;
import com.jallator.shippingaddress.view.ShippingAddressViewModel;

import java.util.Objects;

public final class AddressDialogClickListener implements DialogInterface.OnClickListener {
	public final int action;
	public final ShippingAddressViewModel model;

	public AddressDialogClickListener(ShippingAddressViewModel model, int action) {
		this.action = action;
		this.model = model;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		switch (action) {
		case 0:
			ShippingAddressViewModel model = this.model;
			Objects.requireNonNull(model);
			model.screenEvent.setValue(1);
			ShippingAddressStatusHelper.clickNewAddress(model.contextTag, model.getAddress());
			dialogInterface.dismiss();
			return;
		default:
			ShippingAddressViewModel model2 = this.model;
			ShippingAddressStatusHelper.clickStartOver(model2.contextTag, model2.getAddress());
			dialogInterface.dismiss();
			return;
		}
	}
}
