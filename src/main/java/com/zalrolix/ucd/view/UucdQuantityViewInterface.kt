package com.zalrolix.ucd.view

import android.widget.TextView
import com.pelvobex.lib.network.responses.product.TierDiscountRange
import com.zalrolix.ucd.model.NextDiscountInfo

/** The quantity picker of a UUCD product page, as UucdQuantityLayout shows it. */
interface UucdQuantityViewInterface {
    val currentQuantity: Int

    fun getCurrentQuantityView(): TextView?

    fun setData(nextDiscountInfo: NextDiscountInfo)

    fun setOptionTierDiscountRangeList(optionTierDiscountRanges: List<TierDiscountRange>?)
}
