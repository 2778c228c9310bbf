/*
 * Works out whether a shop product's designs are sold out from their outOfStock values, and shows
 * a sold-out bubble as a custom-view Toast placed next to a tapped option view. The popup
 * functions share one file-level toast reference. popupSoldOut cancels the previous toast before
 * showing a new one, a detach listener clears the reference, and cancelSoldOutPopup cancels the
 * current toast.
 */
package com.zalrolix.ucd.exp

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.ucd.fragment.viewmodels.UucdViewModel
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse
import com.pelvobex.lib.network.responses.product.ProductDesign

fun B2BUucdShopProductResponse.isAllSoldOut(): Boolean {
    // A null design list counts as not sold out, but an empty list counts as sold out; a null
    // outOfStock counts as in stock.
    val list = productDesigns ?: return false
    if (list.isEmpty()) return true
    return list.all { (it.outOfStock ?: 0) != 0 }
}

/**
 * Return the default selected filter options if a matching design is still in stock, otherwise
 * return null.
 */
fun B2BUucdShopProductResponse.defaultSelectedFilterSoldOut(): List<String>? {
    val selected = defaultSelected
    // A null or empty selection is returned unchanged, and a null design list leaves matched null,
    // which gives null.
    if (selected.isNullOrEmpty()) return selected
    val matched = productDesigns?.filter { design ->
        if ((design.outOfStock ?: 0) != 0) return@filter false
        if (!UucdViewModel.matchesAllSelections(design.attrValueSort, selected)) return@filter false
        return@filter true
    }
    if (matched.isNullOrEmpty()) return null
    return selected
}

/**
 * Holds only the most recent toast, so a new popup or cancelSoldOutPopup can cancel it.
 */
private var soldOutToast: Toast? = null

fun popupSoldOut(optionView: View) {
    soldOutToast?.cancel()
    val context = optionView.context
    val toast = Toast(context)
    toast.duration = Toast.LENGTH_SHORT

    val soldOutBubbleView = LayoutInflater.from(context).inflate(R.layout.layout_sold_out_bubble, null)
    toast.view = soldOutBubbleView

    // Measures with no size limits so the bubble's natural width and height are known before the
    // toast is placed.
    soldOutBubbleView.measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    val width  = soldOutBubbleView.measuredWidth
    val height = soldOutBubbleView.measuredHeight

    val locations = IntArray(2)
    optionView.getLocationInWindow(locations)
    val x = locations[0]
    val y = locations[1]

    // Center the bubble horizontally on the option view; show it above the view when there is
    // enough room, otherwise below it.
    val centerX = x + (optionView.width - width) / 2
    val statusBarHeight = DeviceUtil.getStatusHeight(context)

    // For example, with a 60px bubble, a 40px status bar and 48dp equal to 144px, the bubble goes
    // above only when y exceeds 264px.
    val showAbove = y > height + statusBarHeight + DeviceUtil.dp2px(48f) + 20f
    if (showAbove) {
        soldOutBubbleView.findViewById<View>(R.id.cl_bubble)?.rotation = 180f
        toast.setGravity(Gravity.TOP or Gravity.START, centerX, y - height - DeviceUtil.getStatusHeight(context))
    } else {
        toast.setGravity(Gravity.TOP or Gravity.START, centerX, y + optionView.height - DeviceUtil.getStatusHeight(context))
    }
    toast.show()
    soldOutToast = toast
    soldOutBubbleView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}

        override fun onViewDetachedFromWindow(v: View) {
            soldOutBubbleView.removeOnAttachStateChangeListener(this)
            // Clears the field only if it still points at this toast, so a newer toast's reference
            // is kept.
            if (v == soldOutToast?.view) {
                soldOutToast = null
            }
        }
    })
}

fun cancelSoldOutPopup() {
    soldOutToast?.cancel()
}
