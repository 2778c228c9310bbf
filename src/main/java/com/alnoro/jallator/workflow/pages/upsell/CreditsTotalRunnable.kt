/*
 * Writes the credits amount into the lblCreditstotal label, formatted by Localize.getRegionPrice
 * and prefixed with a minus sign.
 */
package com.alnoro.jallator.workflow.pages.upsell

import android.widget.TextView
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.fpie.R

class CreditsTotalRunnable(val activity: UpsellShoppingCartActivity, val credits: Float) : Runnable {
    override fun run() {
        val price = "-" + Localize.getRegionPrice(credits)
        activity.findViewById<TextView>(R.id.lblCreditstotal).text = price
    }

}
