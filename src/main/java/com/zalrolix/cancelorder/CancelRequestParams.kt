/*
 * Carries the string fields of one cancel request; any field may be null.
 */
package com.zalrolix.cancelorder

data class CancelRequestParams(
    val mode: String?,
    val optionIDs: String?,
    val orderId: String?,
    val reasonId: String?,
    val msg: String?,
    val email: String?
)
