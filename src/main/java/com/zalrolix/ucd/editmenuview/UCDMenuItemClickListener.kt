/*
 * Handles taps in the layout menu's lists, with the mode choosing which list a tap belongs to.
 * Mode 0 selects a background option in the holder's list. Mode 1, the secondary constructor's
 * default, either applies a background color or opens a color picker dialog. Other modes select a
 * layout option. Each path sets the selection flags, stores the choice on the menu view, fires its
 * callback and refreshes the adapters.
 */
package com.zalrolix.ucd.editmenuview

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.ucd.uistate.UCDSelectLayoutItem
import com.zalrolix.ucd.view.ColorItem
import com.zalrolix.ucd.view.ColorSelectWindow
import com.zalrolix.views.ItemClickSupport

class UCDMenuItemClickListener(val items: List<*>?, val menuView: UCDSelectLayoutMenuView, val holder: UCDSelectLayoutMenuView.WrapperListItemViewHolder, val mode: Int) : ItemClickSupport.OnItemClickListener {

    // 选中底色
    constructor(menuView: UCDSelectLayoutMenuView, items: List<*>?, holder: UCDSelectLayoutMenuView.WrapperListItemViewHolder) : this(items, menuView, holder, 1)

    override fun onItemClicked(recyclerView: RecyclerView, position: Int, clickedView: View) {
        when (mode) {
            0 -> {
                items?.forEachIndexed { index, item ->
                    (item as UCDSelectLayoutItem.BackgroundOption).selected = index == position
                }
                // Only the holder's list keeps a selection, because every entry in the menu's own
                // background list is cleared.
                menuView.backgroundItems?.forEach { item -> (item as UCDSelectLayoutItem.BackgroundOption).selected = false }
                menuView.selectedBackground = items?.get(position) as? UCDSelectLayoutItem.BackgroundOption
                menuView.onNonFrontColorClick?.invoke(menuView.selectedBackground)
                menuView.backgroundAdapter?.notifyDataSetChanged()
                holder.listView.adapter?.notifyDataSetChanged()
            }

            1 -> {
                menuView.backgroundItems?.forEachIndexed { index, item ->
                    (item as UCDSelectLayoutItem.BackgroundOption).selected = index == position
                }
                menuView.colorItems?.forEach { item ->
                    (item as UCDSelectLayoutItem.BackgroundOption).selected = false
                }
                // A tap at position >= items.size opens the picker. For example, with 5 items,
                // position 5 reaches the else branch, and so does any tap when items is null.
                val actualSize = items?.size ?: 0
                if (position < actualSize) {
                    menuView.selectedBackground = items?.get(position) as? UCDSelectLayoutItem.BackgroundOption
                    menuView.onNonFrontColorClick?.invoke(menuView.selectedBackground)
                    menuView.colorAdapter?.notifyDataSetChanged()
                    holder.listView.adapter?.notifyDataSetChanged()
                } else {
                    val baseColorItems = menuView.backgroundItems?.map {
                        it as UCDSelectLayoutItem.BackgroundOption
                        // A missing color defaults to "ffffff", and the picker starts from the
                        // background list's current selection flags.
                        ColorItem(it.color ?: "ffffff", it.selected, false)
                    }.orEmpty()
                    val colorItem = ColorItem("ffffff", false, true)
                    ColorSelectWindow(baseColorItems, colorItem, DebouncedColorSelectListener(menuView, holder))
                        .also { dialog ->
                            val window = menuView.context as FragmentActivity
                            dialog.show(window.supportFragmentManager, "ColorSelectWindow")
                        }
                }

            }

            else -> {
                items?.forEachIndexed { index, item ->
                    (item as UCDSelectLayoutItem.UCDTemplateLayoutOptions).selected = index == position
                }
                val dataItem = items?.get(position) as? UCDSelectLayoutItem.UCDTemplateLayoutOptions
                menuView.selectedLayoutOptions = dataItem
                // The callback receives the current background together with the new layout, so
                // both choices travel together.
                menuView.onNonFrontLayoutClick?.invoke(menuView.selectedBackground, menuView.selectedLayoutOptions)
                holder.listView.adapter?.notifyDataSetChanged()
            }
        }
    }
}
