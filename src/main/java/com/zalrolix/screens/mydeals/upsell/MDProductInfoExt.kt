@file:JvmName("MDProductInfoExt")

package com.zalrolix.screens.mydeals.upsell

/**
 * True only for a non-null product whose first category has a non-empty itemTitle. No categories
 * gives false.
 */
fun MDProductFactory.MDProductInfo?.hasCategoryName(): Boolean {
    return !this?.categories?.firstOrNull()?.itemTitle.isNullOrEmpty()
}
