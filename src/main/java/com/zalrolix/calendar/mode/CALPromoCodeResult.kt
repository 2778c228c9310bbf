/*
 * Immutable value carrying a promo code, its type and a pickup promo code.
 */
package com.zalrolix.calendar.mode

data class CALPromoCodeResult(
    val promoCode: String?,
    val promoType: String?,
    val pickupPromoCode: String?
) {

}
