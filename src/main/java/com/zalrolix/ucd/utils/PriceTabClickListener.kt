/*
 * Handles a tab click in the price list dialog: it clears every tab's highlight, bolds the clicked
 * tab, stores its index in the shared selectIndex Ref, then loads that tab's price table.
 */
package com.zalrolix.ucd.utils

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.DialogPdpPriceListBinding
import com.zalrolix.ucd.model.MorePriceTableValue
import kotlin.jvm.internal.Ref

/** A tab of the price list dialog: selecting it marks it and shows its price table. */
class PriceTabClickListener(
    private val binding: DialogPdpPriceListBinding,
    private val selectIndex: Ref.IntRef,
    private val index: Int,
    private val activity: FragmentActivity,
    private val typeface: Typeface?,
    private val priceList: List<MorePriceTableValue>,
    private val tab: TextView
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Clicking the tab already selected does nothing, so its table is not reloaded.
        if (selectIndex.element == index) return
        for (other in binding.titleContainer.children) {
            other.background = null
            (other as? TextView)?.setTypeface(typeface, Typeface.NORMAL)
        }
        tab.setBackgroundResource(R.drawable.rect_bg_white_solid)
        tab.setTypeface(null, Typeface.BOLD)
        selectIndex.element = index
        // Unlike the runnable's getOrNull, this indexes directly, so index must lie within
        // priceList.
        UcdDialogFactory.loadPriceData(activity, typeface, binding, priceList[index])
    }
}
