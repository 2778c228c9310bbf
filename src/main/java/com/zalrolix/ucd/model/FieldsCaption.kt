/*
 * Gson-parsed caption field settings; all properties are nullable, so missing JSON keys read as
 * null.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName

data class FieldsCaption(
    val caption: String?,
    val designId: Int?,
    val fontSizes: List<Int?>?,
    @SerializedName("hint_text")
    val hintText: String?,
    val id: String?,
    val maxCharCount: Int?,
    val showFontsList: Boolean?,
    val size: String?,
    val sort: Int?,
    val sortOrder: Int?,
    val group_id: Int?
)
