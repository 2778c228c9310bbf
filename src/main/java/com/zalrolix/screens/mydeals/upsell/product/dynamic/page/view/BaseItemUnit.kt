/*
 * Base class for item views. Subclasses bind an ItemInfo with optional view params, show a
 * highlight and set subtitle visibility, while info and checked are kept here. The view takes
 * every touch so that its children never get one.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell

abstract class BaseItemUnit(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    lateinit var info : ItemInfo
    var checked = false

    abstract fun bind(info: ItemInfo, param: DynamicUiCell.ViewParam?)

    abstract fun setHighlighted(highlighted: Boolean)

    abstract fun setSubtitleVisible(visible : Int)

    /**
     * Returning true sends each touch to this unit's own onTouchEvent and none to its children.
     * Being final, subclasses cannot change that.
     */
    final override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        return true
    }
}
