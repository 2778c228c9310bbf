/*
 * Common contract for the rotate views: set label text, attach a click listener, apply ViewParam
 * styling.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.view.View
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell.ViewParam

interface RotateView {
    fun setContent(text: String?)

    /**
     * Casts the implementer to View, so only View subclasses can use this default.
     */
    fun bindOnClickListener(onClickListener: View.OnClickListener) {
        (this as View).setOnClickListener(onClickListener)
    }

    fun setViewParam(viewParam: ViewParam?)
}
