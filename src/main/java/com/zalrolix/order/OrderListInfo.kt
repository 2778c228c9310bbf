/*
 * Immutable holder for an order list, a message, a totalLeft count and a result flag.
 */
package com.zalrolix.order

data class OrderListInfo(
    val orderList: List<Any>,
    val message: String,
    val totalLeft: Int,
    val result: Boolean
)
