/*
 * Parcelable launch options for the designer screen. itemId, isPetPortrait and
 * isExtraTemplateDesign have no defaults, so callers that skip isPdpDesign must name the later
 * required ones.
 */
package com.zalrolix.fpa.pages.activity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DesignerPageConfig(
    val itemId: String,
    val isPdpDesign: Boolean = false,
    val isPetPortrait: Boolean,
    val isExtraTemplateDesign: Boolean,
    val selectedPhoto: String? = null,
    val isEditFromCart: Boolean = false,
    val sectionKey: String? = null,
    val isFromReorder: Boolean = false,
) : Parcelable
