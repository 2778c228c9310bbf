/*
 * Groups three optional strings; each defaults to null when not passed.
 */
package com.zalrolix.fpa.model

data class AddItemParams(
    val mdData: String? = null,
    val ucdItemId: String? = null,
    val parentItemId: String? = null
)
