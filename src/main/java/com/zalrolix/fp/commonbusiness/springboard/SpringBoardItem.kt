/*
 * Holds one springboard entry's display data: title texts, icon, visibility and bold flags, its
 * zone type, and an optional click callback that takes an EAppZoneType.
 */
package com.zalrolix.fp.commonbusiness.springboard

import androidx.compose.runtime.internal.StabilityInferred

import com.zalrolix.fp.commonbusiness.springboard.AppZoneDataHelper.EAppZoneType

@StabilityInferred(parameters = 0)
data class SpringBoardItem(
    val isShowNewText: Boolean = false,
    val title: String? = null,
    val subTitle: String? = null,
    val subTitleVisibility: Boolean = false,
    val iconResId: Int? = null,
    val appZoneType: EAppZoneType? = null,
    val onClick: ((EAppZoneType) -> Unit)? = null,
    val subTitleBold: Boolean? = false,
)
