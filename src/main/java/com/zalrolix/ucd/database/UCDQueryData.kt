/*
 * A data class of three values, all used by equality; two of them may be null.
 */
package com.zalrolix.ucd.database

data class UCDQueryData(
  val itemId: String?,
  val saveTimes: Int,
  val clientLocalItemVersion: Int?,
)
