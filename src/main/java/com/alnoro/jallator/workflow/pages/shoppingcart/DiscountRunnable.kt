/*
 * Runnable that writes the discount amount into the fragment's discount total label, formatted as
 * a regional price with a leading minus sign.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.fpie.R

class DiscountRunnable(private val fragment: ShoppingCartFragment, private val discountAmount: Float) : Runnable {
    override fun run() {
        val txtInfo = "-" + Localize.getRegionPrice(discountAmount)
        fragment.setTextById(R.id.lblDiscounttotal, txtInfo)
    }
}
