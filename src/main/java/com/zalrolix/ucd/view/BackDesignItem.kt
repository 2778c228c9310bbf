/*
 * Immutable value of an id, a name and a checked flag, compared field by field.
 */
package com.zalrolix.ucd.view

data class BackDesignItem(
    val isChecked: Boolean,
    val id: String,
    val name: String
)
