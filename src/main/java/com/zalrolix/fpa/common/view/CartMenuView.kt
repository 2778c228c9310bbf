/*
 * Drives a cart badge inside an existing layout. bind looks up the icon, red dot, count text and
 * click area in the given view, applies the tint and click handler, and registers this object with
 * FPACartCountManager. After that, each count the manager reports goes to updateBadge.
 */
package com.zalrolix.fpa.common.view

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.view.isVisible
import com.zalrolix.fpa.manager.FPACartCountManager
import com.zalrolix.fpie.R

class CartMenuView : FPACartCountManager.CartCountListener {
    private var cartIcon: ImageView? = null
    private var redDot: View? = null
    private var countView: TextView? = null
    var clickArea: View? = null

    override fun onCartCountChanged(count: Int) {
        updateBadge(count)
    }

    fun bind(content: View, @ColorInt tintColor: Int?, onClickListener: View.OnClickListener) {
        cartIcon = content.findViewById<ImageView>(R.id.view_cart)
        redDot = content.findViewById<View>(R.id.view_cart_red_circle)
        countView = content.findViewById<TextView>(R.id.view_cart_count_textview)
        clickArea = content.findViewById<View>(R.id.fl_click_content)?.apply {
            setOnClickListener(onClickListener)
        }
        // tintColor is dereferenced with !!, so callers must pass a non-null color even though the
        // parameter type allows null.
        cartIcon?.imageTintList = ColorStateList.valueOf(tintColor!!)
        FPACartCountManager.addCartCountListener(this)
    }

    fun updateBadge(count: Int) {
        // The dot shows only for counts above zero, but the text is always written; for example, 0
        // hides the dot and still sets the text to "0".
        redDot?.isVisible = count > 0
        countView?.text = count.toString()
    }
}
