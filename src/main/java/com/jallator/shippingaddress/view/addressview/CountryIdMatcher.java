/*
 * Acts as a Kotlin one-argument predicate over InternationalCountry: invoke casts its argument and
 * returns a boxed Boolean that is true when the country's id equals the stored countryId.
 */
package com.jallator.shippingaddress.view.addressview;

import android.text.TextUtils;

import com.jallator.shippingaddress.entity.InternationalCountry;

import kotlin.jvm.functions.Function1;

public final class CountryIdMatcher implements Function1 {
	public final String countryId;

	public CountryIdMatcher(String countryId) {
		this.countryId = countryId;
	}

	@Override
	public final Object invoke(Object countryArg) {
		InternationalCountry country = (InternationalCountry) countryArg;
		int firstPosition = InternationalStateSpinner.FIRST_POSITION;
		// TextUtils.equals treats two nulls as equal, so a null id matches a null countryId.
		return TextUtils.equals(country.getId(), countryId);
	}
}
