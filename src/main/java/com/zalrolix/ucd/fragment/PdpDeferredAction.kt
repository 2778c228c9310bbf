package com.zalrolix.ucd.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.utils.ResHelper
import com.zalrolix.ucd.fragment.adapter.UucdPdpOptionAdapter

/**
 * Deferred runnable switched on [action]:
 * - UPDATE_OPTION_WIDTHS: size the option columns to the sold-out button width, capped at the max content width.
 * - HIDE_LOADING_DIALOG: hide the progress dialog.
 * - any other value: mark options without a selection and scroll to the first of them.
 */
internal class PdpDeferredAction(
    private val pdpFragment: B2BUucdPdpFragment,
    private val action: Int
) : Runnable {
    companion object {
        const val UPDATE_OPTION_WIDTHS = 0
        const val HIDE_LOADING_DIALOG = 1
    }

    override fun run() {
        when (action) {
            UPDATE_OPTION_WIDTHS -> {
                // This runs after a delay, so the fragment may have been detached or its binding
                // cleared. requireActivity would throw if the fragment is not added.
                if (pdpFragment._binding != null && pdpFragment.isAdded && pdpFragment.optionRows != null) {
                    val maxWidth = DeviceExtUtil.getMaxContentWidth(pdpFragment.requireActivity())
                    val oosWidth = pdpFragment.viewBinding.btSoldOutNotify.width
                    // The width is 0 before layout. Examples: sold-out 300 and max 360 give 300,
                    // while sold-out 0 gives 360.
                    val equalWidth = if (oosWidth > 0) minOf(oosWidth, maxWidth) else maxWidth
                    pdpFragment.updateOptionWidths(equalWidth)
                }
            }

            HIDE_LOADING_DIALOG -> {
                pdpFragment.hideProgressDialog()
            }

            else -> {
                // Records the first row without a selection, in optionRows iteration order, as the
                // scroll target.
                var firstEmpty: View? = null
                pdpFragment.optionRows?.forEach { (_, triple) ->
                    val (rowView, optionAdapter, _) = triple
                    if (!optionAdapter.hasSelection()) {
                        if (firstEmpty == null) firstEmpty = rowView
                        // PCA and GIA rows are handled by posting a UcdDeferredTask instead of a
                        // placeholder. This assumes the row view is a RecyclerView, or the cast
                        // throws.
                        if (AppInfo.isPCA() || AppInfo.isGIA()) {
                            (rowView as RecyclerView).post(
                                UcdDeferredTask(0, rowView, triple)
                            )
                        } else {
                            // Show the "make a selection" placeholder on the option
                            triple.second.setPlaceholder(ResHelper.getString(R.string.pdp_make_a_selection))
                        }
                    }
                }
                // Scrolls only when at least one row lacks a selection.
                firstEmpty?.let { pdpFragment.scrollViewIntoView(it) }
            }
        }
    }
}
