/*
 * Pairs a display name with a price kept as text rather than a number.
 */
package com.zalrolix.swbusiness.data

data class PriceModel(val name: String, val price: String)
