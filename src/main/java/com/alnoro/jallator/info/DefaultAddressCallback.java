package com.alnoro.jallator.info;

import com.jallator.shippingaddress.AddressCallback;
import com.jallator.shippingaddress.PrisonVerifyCallback;
import com.jallator.shippingaddress.ShippingAddressStatusHelper;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper;
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.utils.MDAmplitudeEventHelper;

class DefaultAddressCallback implements AddressCallback {
	@Override
	public void onAddressGot(ShippingAddress addr) {
		if (MD_UPSELL_TYPE.CALENDAR == UpsellInlineHelper.i()) {
			AmplitudeEventHelper.sendAmplitudeEvent("Calendars.ShippingAddress.Next.Click");
		}
		MDAmplitudeEventHelper.sendEvent("MyDeals.AddressSelection.NextButton", MDAmplitudeEventHelper.baseEventProperties());
		String id = addr.id;
		throw null;
	}

	/**
	 * Cancelling resets My Deals only when UpsellInlineHelper.h().upsellMode is set. A non-null address becomes the
	 * outside selection; a null one leaves the previous id.
	 */
	@Override
	public void onAddressSelectCancelled(ShippingAddress address) {
		if (UpsellInlineHelper.h().upsellMode) {
			MyDealsHelper.resetMyDeals();
		}

		if (address != null) {
			ShippingAddressStatusHelper.setOutsideSelectAddressId(address.id);
		}
	}

	/**
	 * An empty prison callback is given only for US with UpsellInlineHelper.h().upsellMode set and My Deals unavailable.
	 * Every other case returns null.
	 */
	@Override
	public PrisonVerifyCallback getPrisonVerifyCallback() {
		if (UpsellInlineHelper.h().upsellMode && Localize.isUS()) { // MC mode
			if (!MyDealsHelper.isMyDealsAvailable())
				return new EmptyPrisonVerifyCallback();
		}
		return null;
	}

}
