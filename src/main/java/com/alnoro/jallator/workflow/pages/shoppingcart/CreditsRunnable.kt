/*
 * Runnable that writes the credits amount into the fragment's credits total label, formatted as a
 * regional price with a leading minus sign.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.fpie.R

class CreditsRunnable(private val fragment: ShoppingCartFragment, private val creditsAmount: Float) : Runnable {
    override fun run() {
        val txtInfo = "-" + Localize.getRegionPrice(creditsAmount)
        fragment.setTextById(R.id.lblCreditstotal, txtInfo)
    }
}
