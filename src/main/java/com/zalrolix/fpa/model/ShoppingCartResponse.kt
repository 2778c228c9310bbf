/*
 * Maps a shopping-cart response from JSON into ShoppingCartResponse and converts the
 * NewShippingAddress it carries into the ShippingAddress entity from another package.
 * convertToOldShippingAddress copies fields one by one, renaming addr1–addr3 to address1–address3
 * and zip to zipCode. It gives nullable source values fallbacks and sets several target fields to
 * fixed values instead of copying them. The response class is a flat Gson model whose keys mix
 * snake_case and camelCase. Its two @Transient flags are skipped by Gson, so only code that builds
 * the object can set them.
 */
package com.zalrolix.fpa.model

import com.jallator.shippingaddress.entity.ShippingAddress
import com.google.gson.annotations.SerializedName

/**
 * Builds a new ShippingAddress and assigns its properties inside apply, so the object returned is
 * the one just configured. The input address is only read.
 */
fun convertToOldShippingAddress(newAddress: NewShippingAddress): ShippingAddress {
    return ShippingAddress().apply {
        // A null id becomes an empty string, so the result never carries a null id.
        id = newAddress.id ?: ""
        firstName = newAddress.firstName
        lastName = newAddress.lastName
        address1 = newAddress.addr1
        address2 = newAddress.addr2
        address3 = newAddress.addr3
        phone = newAddress.phone
        via = newAddress.via
        numeroCivico = newAddress.numeroCivico
        city = newAddress.city
        state = newAddress.state
        zipCode = newAddress.zip
        companyName = newAddress.companyName
        country = newAddress.country
        county = newAddress.county
        // The source holds the referral id as a string. "12" becomes 12, while a null or
        // non-numeric value such as "abc" becomes -1.
        referredFromId = newAddress.referredFromId?.toIntOrNull() ?: -1
        referredOtherText = newAddress.referredFromOtherText
        // A null prison flag is treated as false.
        isPrisonAddress = newAddress.isPrison ?: false

        // Set to default values
        isDefault = false
        lastUsed = false
        // email, displayName, hidden and inmate are set to null rather than copied from the
        // source.
        email = null
        displayName = null
        hidden = null
        inmate = null
        // This is set to 0 even when isPrisonAddress was copied as true a few lines above.
        finish_correctional_facility = 0
    }
}

/**
 * Every constructor parameter has a default, so Kotlin emits a no-argument constructor that Gson
 * can use. Keys missing from the JSON then keep these defaults, but an explicit JSON null still
 * overwrites a non-primitive field, even one typed as non-null. Amounts come in mixed types:
 * discount, subtotal, shipping and storedCreditsDiscount are strings, while total, tax, vatFee and
 * subtotalWithoutCode are doubles. Several amounts have a separate Desc companion key.
 */
data class ShoppingCartResponse(
    @SerializedName("banners_on_shopping_cart")
    val bannersOnShoppingCart: Any? = Any(),
    @SerializedName("discount")
    val discount: String = "0",
    @SerializedName("discountDesc")
    val discountDesc: String? = "",
    @SerializedName("invalid_promos")
    val invalidPromos: List<Any> = listOf(),
    @SerializedName("is_collect_devicedata")
    val isCollectDevicedata: Boolean = false,
    @SerializedName("is_shutterstock")
    val isShutterstock: Boolean = false,
    @SerializedName("items")
    val items: MutableList<ShoppingCartItem> = mutableListOf(),
    @SerializedName("items_count")
    val itemsCount: Int = 0,
    @SerializedName("manufacture_name")
    val manufactureName: String = "",
    @SerializedName("manufacture_price")
    val manufacturePrice: Double = 0.0,
    @SerializedName("offer_discount")
    val offerDiscount: Double = 0.0,
    @SerializedName("promo_description")
    val promoDescription: String = "",
    @SerializedName("code_err_message")
    val codeErrMessage: String = "",
    @SerializedName("shipping_message")
    val shippingMessage: String? = "",
    @SerializedName("promoType")
    val promoType: String? = "",
    @SerializedName("promoCode")
    val promoCode: String? = "",
    @SerializedName("result")
    val result: Boolean = false,
    @SerializedName("error")
    val error: Int = 0,
    @SerializedName("shipping")
    val shipping: String = "",
    @SerializedName("shipping_invalid")
    val shippingInvalid: Boolean = false,
    @SerializedName("shipping_name")
    val shippingName: String = "",
    @SerializedName("shipping_text")
    val shippingText: String = "",
    @SerializedName("shipping_time")
    val shippingTime: ShippingTime = ShippingTime(),
    @SerializedName("shippingAddress")
    val shippingAddress: NewShippingAddress = NewShippingAddress(),
    @SerializedName("shipping_without_code")
    val shippingWithoutCode: Double = 0.0,
    @SerializedName("storedCreditType")
    val storedCreditType: String? = "",
    @SerializedName("stored_credits")
    val storedCredits: Double = 0.0,
    @SerializedName("stored_credits_discount")
    val storedCreditsDiscount: String = "0",
    @SerializedName("storedCreditsDiscountDesc")
    val storedCreditsDiscountDesc: String? = "",
    @SerializedName("subtotal")
    val subtotal: String = "",
    @SerializedName("subtotal_without_code")
    val subtotalWithoutCode: Double = 0.0,
    @SerializedName("subtotalWithoutCodeDesc")
    val subtotalWithoutCodeDesc: String = "",
    @SerializedName("tax")
    val tax: Double = 0.0,
    @SerializedName("taxDesc")
    val taxDesc: String? = "",
    @SerializedName("total")
    val total: Double = 0.0,
    @SerializedName("totalDesc")
    val totalDesc: String = "",
    @SerializedName("ts")
    val ts: Int = 0,
    @SerializedName("vat_fee")
    val vatFee: Double = 0.0,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("subtotalDesc")
    val subtotalDesc: String = "",
    @SerializedName("shippingDesc")
    val shippingDesc: String = "",
    @SerializedName("upsellings")
    val upsellings: List<ArriveDate>? = null,
    @SerializedName("transaction_hash")
    val transactionHash: String = "",
    @SerializedName("address_validation")
    val addressValidation: AddressValidation? = null,
    @Transient
    val showEmptyPage: Boolean = false,
    /** A cached cart shown again after a restore, which tells it from a fresh load. */
    @Transient
    val fromRestore: Boolean = false
)
