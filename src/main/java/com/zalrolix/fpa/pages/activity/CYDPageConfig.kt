/*
 * Parcelable section key and slug that ChooseYourDesignActivity.start puts into its launch extras.
 */
package com.zalrolix.fpa.pages.activity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CYDPageConfig(
    val sectionKey: String,
    val slug: String
) : Parcelable
