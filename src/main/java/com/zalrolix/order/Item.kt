/*
 * Holds one ordered line parsed from the order JSON as public mutable fields, and is Serializable.
 * Order.parseItems creates each instance, fills the fields it reads and sets source to PB or FP
 * depending on whether the entry came from the books or items array. Fields left unread by that
 * parser keep their defaults shown here.
 */
package com.zalrolix.order

import com.zalrolix.order.FPBaseOrder.OrderState
import java.io.Serializable

class Item : Serializable {
    @kotlin.jvm.JvmField
    var itemId: String? = null

    @kotlin.jvm.JvmField
    var optionId: String? = null

    /**
     * Holds the strings from option_ids. parseItems sets it to an empty list first, so it is
     * non-null for parsed items.
     */
    @kotlin.jvm.JvmField
    var optionIds: ArrayList<Any>? = null

    @kotlin.jvm.JvmField
    var additionalCancelItems: ArrayList<Any>? = null

    @kotlin.jvm.JvmField
    var realCartItemId: String? = null

    @kotlin.jvm.JvmField
    var title: String? = null

    @kotlin.jvm.JvmField
    var productTypeId: Int = 0

    @kotlin.jvm.JvmField
    var productTypeId2: Int = 0

    @kotlin.jvm.JvmField
    var quantity: Int = 0

    /**
     * Raw numeric item state from JSON. Unlike Order, no OrderStateType is derived for items.
     */
    @OrderState
    @kotlin.jvm.JvmField
    var state: Int = 0

    @kotlin.jvm.JvmField
    var stateDisplay: String? = null

    @kotlin.jvm.JvmField
    var isReturnPending: Boolean? = null

    @kotlin.jvm.JvmField
    var attempt: Int = 0

    /**
     * Holds Int values and stays null unless the item JSON has an attempts key.
     */
    @kotlin.jvm.JvmField
    var attempts: ArrayList<Any>? = null

    @kotlin.jvm.JvmField
    var isMainProduct: Boolean? = null

    @kotlin.jvm.JvmField
    var prQuantity: Int = 0

    @kotlin.jvm.JvmField
    var thumbnail: String? = null

    @kotlin.jvm.JvmField
    var hideButtonKeys: ArrayList<Any>? = null

    @kotlin.jvm.JvmField
    var cover: String? = null

    @kotlin.jvm.JvmField
    var calendarId: String? = null

    @kotlin.jvm.JvmField
    var calendarIdKey: String? = null

    /**
     * parseItems defaults this to true when can_cancel is absent, the only item flag there with a
     * true default.
     */
    @kotlin.jvm.JvmField
    var canCancel: Boolean = false

    @kotlin.jvm.JvmField
    var source: String? = null

    companion object
}
