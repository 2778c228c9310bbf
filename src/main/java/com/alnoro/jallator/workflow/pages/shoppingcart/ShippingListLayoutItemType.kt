/*
 * Source-only marker for the adapter's layout type integer, with no runtime check.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class ShippingListLayoutItemType
