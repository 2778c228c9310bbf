/*
 * Holds everything one tab needs to render: label, colour, optional config, bitmap or solid
 * background, and burst badge and animation flags.
 */
package com.alnoro.jallator.workflow.pages.home.tabs

import android.graphics.Bitmap

data class TabItemUiState(
    val key: String,
    val text: String,
    val textColor: Int,
    val config: HomeTabConfig?,
    val backgroundBitmap: Bitmap?,
    val solidBackgroundColor: Int?,
    val showBurst: Boolean,
    val showBurstAnim: Boolean
)
