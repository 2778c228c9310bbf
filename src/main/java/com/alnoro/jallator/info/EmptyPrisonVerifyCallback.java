/*
 * Prison-verify callback that DefaultAddressCallback returns for US upsell mode when My Deals is
 * unavailable.
 */
package com.alnoro.jallator.info;

import com.jallator.shippingaddress.PrisonVerifyCallback;

class EmptyPrisonVerifyCallback implements PrisonVerifyCallback {

	public EmptyPrisonVerifyCallback() {
	}

	@Override
	public void onStartOver() {
		throw null;
	}

	@Override
	public void onNewAddress() {
		throw null;
	}
}
