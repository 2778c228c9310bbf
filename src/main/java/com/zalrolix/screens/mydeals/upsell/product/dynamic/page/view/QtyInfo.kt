/*
 * Quantity state: a plurals resource id, current and maximum quantity, and optional explicit
 * labels.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import com.zalrolix.fpie.R

data class QtyInfo(
  var plurals: Int = R.plurals.none,
  var qty: Int = 1,
  val max: Int = 100,
  var plural: Plural? = null
)
