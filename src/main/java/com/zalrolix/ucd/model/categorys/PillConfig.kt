/*
 * Holds one JSON-read flag, false when built without arguments.
 */
package com.zalrolix.ucd.model.categorys

import com.google.gson.annotations.SerializedName

data class PillConfig(
    @SerializedName("is_single_choice")
    val isSingleChoice: Boolean = false
)
