/*
 * Carries the order id, address id, chosen option ids and greeting data to the address step as a
 * Parcelable.
 */
package com.zalrolix.myorders.orderdetail.reprint

import android.os.Parcelable
import com.zalrolix.order.Order
import com.zalrolix.utils.GreetingParam
import kotlinx.parcelize.Parcelize

@Parcelize
data class ReprintParams(
    val orderId: String,
    val addressId: String?,
    val optionIds: List<String>?,
    val greetingParam: GreetingParam?,
) : Parcelable {
    /**
     * Builds the parameters from an order, copying the vararg option ids into a list.
     */
    constructor(order: Order, greetingParam: GreetingParam?, vararg optionIds: String) :
            this(order.orderId, order.addressId, optionIds.toMutableList(), greetingParam)
}
