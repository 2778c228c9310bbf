/*
 * Parcelable search page settings; unlike PDPPageConfig, every field is required.
 */
package com.zalrolix.fpa.pages.activity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SearchPageConfig(
    val slug: String,
    val sectionKey: String,
    val showPDP: Boolean,
) : Parcelable
