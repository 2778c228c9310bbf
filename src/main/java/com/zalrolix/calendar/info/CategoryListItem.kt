/*
 * Parcelable category mapped by Gson that carries its themes, with its id and sort order kept
 * private.
 */
package com.zalrolix.calendar.info

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class CategoryListItem(
    @SerializedName("themes")
    val themes: List<ThemesItem> = emptyList(),

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("id")
    private val id: String? = null,

    @SerializedName("sort_order")
    private val sortOrder: Int = 0,
) : Parcelable {
    /**
     * True only when the id is exactly "all"; a null id gives false.
     */
    val isAll: Boolean
        get() = id == "all"

}
