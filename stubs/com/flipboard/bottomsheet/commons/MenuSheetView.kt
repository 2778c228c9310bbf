// Stand-in for Flipboard's bottomsheet library (not served here): a sheet that lists a menu's visible
// items under a title and hands the clicked item to its listener.
package com.flipboard.bottomsheet.commons

import android.content.Context
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView

class MenuSheetView(context: Context, title: CharSequence?, private val listener: OnMenuItemClickListener?) :
    LinearLayout(context) {

    fun interface OnMenuItemClickListener {
        fun onMenuItemClick(item: MenuItem)
    }

    val menu: Menu = PopupMenu(context, this).menu
    private var itemBackgroundColor: Int? = null
    private val padding = (16 * resources.displayMetrics.density).toInt()

    init {
        orientation = VERTICAL
        if (!title.isNullOrEmpty()) {
            addView(TextView(context).apply { text = title; setPadding(padding, padding, padding, padding) })
        }
    }

    /** Adds the items of the menu resource [menuRes] and lists them. */
    fun inflateMenu(menuRes: Int) {
        MenuInflater(context).inflate(menuRes, menu)
        updateMenu()
    }

    fun setMenuItemBackgroundColor(color: Int) {
        itemBackgroundColor = color
        updateMenu()
    }

    /** Lists the menu's visible items again. */
    fun updateMenu() {
        while (childCount > 0 && getChildAt(childCount - 1).tag is MenuItem) removeViewAt(childCount - 1)
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            if (!item.isVisible) continue
            addView(TextView(context).apply {
                tag = item
                text = item.title
                isEnabled = item.isEnabled
                setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null)
                compoundDrawablePadding = padding
                setPadding(padding, padding, padding, padding)
                itemBackgroundColor?.let { setBackgroundColor(it) }
                setOnClickListener { listener?.onMenuItemClick(item) }
            })
        }
    }
}
