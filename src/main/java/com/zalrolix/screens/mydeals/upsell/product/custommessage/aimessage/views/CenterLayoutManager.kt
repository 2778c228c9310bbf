/*
 * Extends DisableScrollLayoutManager, which is built on the application context. After the normal
 * layout pass, it moves a lone child into the middle of the RecyclerView; with more children, the
 * parent's layout stands.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views

import android.view.View
import com.alnoro.wrenda.commonlibrary.data.AppInfo

import androidx.recyclerview.widget.RecyclerView

class CenterLayoutManager(orientation: Int, reverse: Boolean) : DisableScrollLayoutManager(AppInfo.getApplication(), orientation, reverse) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        // Center a single child inside the layout
        if (state.itemCount > 0 && childCount == 1) {
            val view: View? = getChildAt(0)
            view?.apply {
                val width = view.measuredWidth
                val height = view.measuredHeight

                // Half the spare space goes on each side, e.g. a 900px child in a 1080px list gets
                // left = 90.
                val left = (this@CenterLayoutManager.width - width) / 2
                val top = (this@CenterLayoutManager.height - height) / 2
                view.layout(left, top, left + width, top + height)
            }
        }
    }
}
