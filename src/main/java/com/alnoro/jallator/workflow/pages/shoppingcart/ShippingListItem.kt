/*
 * Holds one shipping option's title, arrival text and price as serializable display strings.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import java.io.Serializable

data class ShippingListItem(
    val title: String,
    val shippingText: String,
    val amount: String,
): Serializable
