/*
 * run() sets a TextView's text directly, so it has to execute on the activity's UI thread. The
 * minus sign is added whatever the discount value is.
 */
package com.alnoro.jallator.workflow.pages.upsell

import android.widget.TextView
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.fpie.R

/**
 * Renders the discount total with a `-` prefix.
 */
class DiscountTotalRunnable(val activity: UpsellShoppingCartActivity, val discount: Float) : Runnable {
    override fun run() {
        val price = "-" + Localize.getRegionPrice(discount)
        activity.findViewById<TextView>(R.id.lblDiscounttotal).text = price
    }
}
