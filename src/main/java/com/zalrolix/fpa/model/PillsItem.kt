/*
 * Gson-mapped item carrying an id, a name and an all-design flag.
 */
package com.zalrolix.fpa.model

import com.google.gson.annotations.SerializedName

data class PillsItem(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("is_all_design")
    val isAllDesign: Boolean
)
