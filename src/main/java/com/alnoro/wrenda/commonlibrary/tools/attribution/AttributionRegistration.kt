/*
 * Pairs a user id with the login type label passed to providers.
 */
package com.alnoro.wrenda.commonlibrary.tools.attribution

data class AttributionRegistration(
    val userId: String,
    val loginTypeValue: String,
)
