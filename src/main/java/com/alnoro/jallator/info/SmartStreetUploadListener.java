/*
 * Starts upload progress on the given activity once SmartStreet validation ends, whether the
 * address was corrected or an error came back; verifyAddress also calls onAddressCorrected
 * directly when SmartStreet is disabled.
 */
package com.alnoro.jallator.info;

import android.app.Activity;

import com.jallator.shippingaddress.data.SmartStreetData;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.entity.SmartStreetResult;
import com.alnoro.jallator.utilities.networking.ImageUploadHelper;

class SmartStreetUploadListener implements SmartStreetData.SmartStreetListener {
	public final Activity activity;
	public SmartStreetUploadListener(Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onAddressCorrected(ShippingAddress addr, SmartStreetResult data) {
		ImageUploadHelper.showUploadProgress(activity, true);
	}

	@Override
	public void onAddressError(String message) {
		ImageUploadHelper.showUploadProgress(activity, true);
	}
}
