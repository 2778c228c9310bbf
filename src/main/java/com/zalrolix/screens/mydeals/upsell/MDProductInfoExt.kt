@file:JvmName("MDProductInfoExt")

package com.zalrolix.screens.mydeals.upsell

/**
 * True only for a non-null product whose first category has a non-empty itemTitle. No categories
 * gives false.
 */
fun MDProductFactory.MDProductInfo?.hasCategoryName(): Boolean {
    return !this?.categories?.firstOrNull()?.itemTitle.isNullOrEmpty()
}

/**
 * True for a product that the My Deals list shows as a gifts corner row: a ucdmd product with
 * categories, or a PCMD product that is not an item banner. Null gives false.
 */
fun MDProductFactory.MDProductInfo?.isGiftsCorner(): Boolean {
    if (this == null) return false
    if ("ucdmd" == pcuName) return categories != null
    return "item_banner" != itemViewType && MD_UPSELL_TYPE.PCMD_PRODUCTS == upsellType
}
