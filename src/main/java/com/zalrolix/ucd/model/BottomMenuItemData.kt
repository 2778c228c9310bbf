/*
 * Describes one bottom menu entry: its kind, an untyped icon value and a title.
 */
package com.zalrolix.ucd.model

data class BottomMenuItemData(
    val type: BottomMenuType,
    val icon: Any?,
    val title: String
)
