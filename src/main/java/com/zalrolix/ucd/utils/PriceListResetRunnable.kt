/*
 * Reloads the price table of whichever tab selectIndex holds, through
 * UcdDialogFactory.loadPriceData; the index sits in a shared Ref, so each run reads the value last
 * stored there.
 */
package com.zalrolix.ucd.utils

import android.graphics.Typeface
import androidx.fragment.app.FragmentActivity
import com.zalrolix.mydeaslib.databinding.DialogPdpPriceListBinding
import com.zalrolix.ucd.model.MorePriceTableValue
import kotlin.jvm.internal.Ref

/** Shows the price table of the selected tab in the price list dialog. */
class PriceListResetRunnable(
    private val typeface: Typeface?,
    private val activity: FragmentActivity,
    private val binding: DialogPdpPriceListBinding,
    private val priceList: List<MorePriceTableValue>,
    private val selectIndex: Ref.IntRef
) : Runnable {
    override fun run() {
        // An index outside the list loads nothing.
        priceList.getOrNull(selectIndex.element)?.let { UcdDialogFactory.loadPriceData(activity, typeface, binding, it) }
    }
}
