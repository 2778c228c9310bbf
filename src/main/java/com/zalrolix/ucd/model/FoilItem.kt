/*
 * One foil choice, where isChecked defaults to false and title and subtitle default to null.
 */
package com.zalrolix.ucd.model

data class FoilItem(
    val isChecked: Boolean=false,
    val foilIcon: String?,
    val foilImage: Any?,
    val id: Int,
    val caption: String,
    val title: String? = null,
    val subtitle: String? = null,
)
