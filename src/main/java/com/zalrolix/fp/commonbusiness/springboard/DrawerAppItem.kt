/*
 * Describes one drawer entry for the Compose drawer: texts, icon, zone type, styling strings,
 * optional right button and an optional click handler that replaces the default URL opening.
 */
package com.zalrolix.fp.commonbusiness.springboard

import android.content.Context

data class DrawerAppItem(
    val isShowNewText: Boolean,
    val title: String?,
    val subTitle: String?,
    val subTitleVisibility: Boolean = true,
    val iconResId: Int?,
    val appZoneType: AppZoneDataHelper.EAppZoneType,
    val subTitleBold: Boolean = false,
    val newDrawerAppStyle: Boolean = false,
    val borderColor: String? = null,
    val backgroundColor: String? = null,
    val rightButton: ButtonConfig? = null,
    val sort: Int? = null,
    val onClick: ((Context, AppZoneDataHelper.EAppZoneType) -> Unit)? = null
)
