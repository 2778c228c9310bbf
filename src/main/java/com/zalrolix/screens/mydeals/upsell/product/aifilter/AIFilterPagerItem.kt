/*
 * One pager page: optional URL, theme and photo, plus an original flag.
 */
package com.zalrolix.screens.mydeals.upsell.product.aifilter

import com.zalrolix.ucd.model.AIPhotoItem

data class AIFilterPagerItem(
    val url: String?,
    val styleTheme: String?,
    val isOriginal: Boolean,
    val photoItem: AIPhotoItem?,
)
