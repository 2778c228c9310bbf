/*
 * Handles SmartStreet results by starting upload progress only when the corrected address is
 * invalid or an error is reported; a valid result does nothing.
 */
package com.alnoro.jallator.info;

import com.jallator.shippingaddress.data.SmartStreetData;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.entity.SmartStreetResult;
import com.alnoro.jallator.utilities.networking.ImageUploadHelper;

class SmartStreetAddressListener implements SmartStreetData.SmartStreetListener {
	public SmartStreetAddressListener() {
		super();
	}

	@Override
	public void onAddressCorrected(ShippingAddress addr, SmartStreetResult data) {
		if (data.isValid()) {
			return;
		}

		ImageUploadHelper.showUploadProgress(null, true);
	}

	@Override
	public void onAddressError(String msg) {
		ImageUploadHelper.showUploadProgress(null, true);
	}
}
