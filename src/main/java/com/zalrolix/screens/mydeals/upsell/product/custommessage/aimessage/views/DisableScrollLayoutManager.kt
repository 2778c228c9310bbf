/*
 * A LinearLayoutManager whose scrolling can be switched off. While scrollDisabled is true, both
 * direction checks return false, so the RecyclerView ignores scroll gestures. Otherwise the
 * orientation decides as usual.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

open class DisableScrollLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {

    var scrollDisabled = false

    final override fun canScrollHorizontally(): Boolean {
        return !scrollDisabled && super.canScrollHorizontally()
    }

    final override fun canScrollVertically(): Boolean {
        return !scrollDisabled && super.canScrollVertically()
    }

}
