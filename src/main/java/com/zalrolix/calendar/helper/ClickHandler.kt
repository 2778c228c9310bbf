/*
 * Routes a click by kind. 0 calls target as a lambda with the position, and 1 calls the view
 * holder's year callback. 2 moves single selection in a SheetTextAdapter, 3 sends the chosen theme
 * from the theme menu, and any other value updates every DesignerPreview child and then reports
 * the position.
 */
package com.zalrolix.calendar.helper

import android.util.Log
import android.view.View
import com.zalrolix.gallerylib.local.fragment.YearSelectAdapter
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.adapter.DesignerPreview
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.adapter.DesignerPreviewItemView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SheetTextAdapter
import com.zalrolix.ucd.model.UCDCalendarThemeUIState
import com.zalrolix.ucd.view.UCDSelectCalendarThemeMenuView

// Shared click listener; `kind` selects which target type and action apply
class ClickHandler(
  val target: Any,
  val position: Int,
  private val kind: Int,
) : View.OnClickListener {
  /**
   * The casts are unchecked, so a target that does not match kind throws ClassCastException at
   * click time.
   */
  override fun onClick(v: View?) {
    when (kind) {
      0 -> (target as (Int) -> Any?).invoke(position)
      1 -> (target as YearSelectAdapter.ViewHolder).onYearClick.invoke(position)
      2 -> {
        val adapter = target as SheetTextAdapter
        // A null items list throws here, and a position outside the list throws on the next line.
        val items = adapter.items!!
        val item = items[position]
        // Clicking the already selected item does nothing. Otherwise only the first selected item
        // found is cleared before the new item is marked, the list redrawn and the listener told.
        if (!item.selected) {
          items.find { it.selected }?.selected = false
          item.selected = true
          adapter.notifyDataSetChanged()
          adapter.listener?.onItemSelected(position, item)
        }
      }
      3 -> {
        val themeMenuView = target as UCDSelectCalendarThemeMenuView
        // The theme is delivered only when the adapter has a click listener set, and a missing
        // theme list or null entry is skipped.
        if (themeMenuView.themeAdapter.itemClickListener != null) {
          Log.d("UCDSelectCalendarThemeMenuView", " onItemClick = ${position} ")
          val theme: UCDCalendarThemeUIState? = themeMenuView.themeList?.get(position)
          if (theme != null) {
            themeMenuView.onThemeSelected?.invoke(theme)
          }
        }
      }
      else -> {
        target as DesignerPreview
        val childCount = target.childCount
        var i = 0
        while (i < childCount) {
          val childAt = target.getChildAt(i)
          childAt as DesignerPreviewItemView
          childAt.setChecked(i != position)
          i++
        }
        target.onItemClick?.invoke(position)
      }
    }
  }
}
