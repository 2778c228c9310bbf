/*
 * Click handler for the raster menu. Mode 0 closes the menu, and any other mode opens a dropdown
 * popup that lists the template's rasters under the raster label. The popup's RecyclerView uses
 * the menu view's own adapter and scrolls to the default raster. Row clicks go to
 * RasterItemClickListener, and closing the popup hands control to PopupDismissListener.
 */
package com.zalrolix.ucd.editmenuview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.UcdSelectRasterPopupBinding
import com.zalrolix.views.ItemClickSupport

class RasterMenuClickListener(val menuView: UCDSelectRasterMenuView, val mode: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            // The dismiss callback runs before the view is hidden, and the view is hidden even
            // when no callback is set.
            DEFAULT_VALUE -> {
                menuView.dismissCallback?.invoke()
                menuView.visibility = View.GONE
            } else -> {
                val inflater = LayoutInflater.from(menuView.context)
                val binding = UcdSelectRasterPopupBinding.inflate(inflater)
                val layout = binding.root
                // The popup is focusable (last argument true), and its height is a fixed 115 dp
                // converted to pixels.
                val popup = PopupWindow(
                    layout,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DeviceUtil.dipToPixels(115f),
                    true,
                )
                val contentListView = binding.rvRasters
                val adapter = menuView.RvRasterAdapter()
                contentListView.adapter = adapter
                val lm = LinearLayoutManager(menuView.context, LinearLayoutManager.VERTICAL, false)
                contentListView.layoutManager = lm
                val templateListView = menuView.binding
                // The width is replaced by the label's measured width so the dropdown lines up
                // with its anchor; before layout that width is 0.
                popup.width = templateListView.tvRasterList.measuredWidth
                popup.showAsDropDown(templateListView.tvRasterList)
                // This is the first raster with isDefault == 1. A null template or list, or no
                // match, gives -1, and then no scroll happens.
                val index = menuView.template?.rasterObjects?.indexOfFirst { it.isDefault == 1 } ?: -1
                if (index >= 0) {
                    contentListView.scrollToPosition(index)
                }
                ItemClickSupport.addTo(contentListView).mOnItemClickListener = RasterItemClickListener(popup,menuView)
                val animator = AnimationUtils.loadAnimation(menuView.context, R.anim.raster_menu_slide_in_down)
                binding.root.startAnimation(animator)
                with(templateListView) {
                    // The arrow rotation is reset to 0 while the popup is showing.
                    ivArrow.rotation = 0f
                }
                popup.setOnDismissListener(PopupDismissListener(menuView))
            }
        }
    }

    companion object {

        const val DEFAULT_VALUE = 0
    }
}
