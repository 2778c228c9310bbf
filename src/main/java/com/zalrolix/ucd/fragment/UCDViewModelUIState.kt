/*
 * Holds the UI scales and display flags as one immutable value; every field has a default, so
 * UCDViewModelUIState() is the starting state and copy() changes single fields.
 */
package com.zalrolix.ucd.fragment

import com.pelvobex.corelib.model.FoldedOverlayInfo

data class UCDViewModelUIState(
    val currentSubTemplate: Int = 0, // 当前的SubTemplate
    val clientScale: Double = 1.0,
    val foldedOverlayInfo: FoldedOverlayInfo? = null,
    val isShowEditMenu: Boolean = false,
    val isNeedPadding: Boolean = true,
    val isPreview: Boolean = false,// 预览模式
    val overlayScale: Double = 1.0,
    val needDetectBgColor: Boolean = false, // 是否需要探测当前背景色
    val isSideMode: Boolean = false,
    val alwaysShowAddImage: Boolean = false,// 始终显示增加照片
    val isUnfolded: Boolean = false, // 是否展开
)
