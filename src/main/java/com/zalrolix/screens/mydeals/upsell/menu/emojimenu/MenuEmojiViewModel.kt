/*
 * Holds the emoji menu's Compose state: the selected item, which is null until a pick, and an
 * observable item list. items is the same list instance as itemList.
 */
package com.zalrolix.screens.mydeals.upsell.menu.emojimenu

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import com.zalrolix.screens.mydeals.upsell.base.model.MenuEmojiItem

class MenuEmojiViewModel(
) : ViewModel() {
    val selectedItem: MutableState<MenuEmojiItem?> = mutableStateOf(null)

    val itemList = mutableStateListOf<MenuEmojiItem>()

    val items: SnapshotStateList<MenuEmojiItem> = itemList
}
