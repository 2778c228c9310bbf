/*
 * Tells whether an item has product type 5 and a secondary type other than 2.
 */
@file:JvmName("OrderExtKt")

package com.zalrolix.order

fun Item.nonPosterPrints(): Boolean = productTypeId == 5 && productTypeId2 != 2
