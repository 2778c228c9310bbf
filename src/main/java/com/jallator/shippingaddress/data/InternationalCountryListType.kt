/*
 * Captures the generic type List<InternationalCountry> as a Gson TypeToken.
 */
package com.jallator.shippingaddress.data

import com.jallator.shippingaddress.entity.InternationalCountry
import com.google.gson.reflect.TypeToken

class InternationalCountryListType : TypeToken<List<InternationalCountry>>()
