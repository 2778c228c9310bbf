package com.zalrolix.ucd.model

/**
 * 提取UI主菜单栏对应的数据集
 */

data class MenuBarItem(
    val type: MenuBarType,
    val icon: Any?,
    val title: String,
    val isEnabled: Boolean = true
)
