/*
 * Holds a theme book decoded by Gson: an optional list of categories and a list of themes,
 * Parcelable so it can pass between Android components.
 */
package com.zalrolix.calendar.info

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class ThemeBookInfo(
    @SerializedName("category_list")
    val categoryList: List<CategoryListItem>?,
    @SerializedName("theme_list")
    val themeList: List<ThemeListItem>
) : Parcelable
