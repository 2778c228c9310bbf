/*
 * Holds a value key, a default key and an optional source string.
 */
package com.zalrolix.ucd.model.categorys

data class ImageUrlRulePlaceholderWithKey(
    val valueKey: String,
    val valueDefaultKey: String,
    val valueFrom: String?,
)
