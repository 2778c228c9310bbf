/*
 * Counts the rush banner down once a second as minutes and zero-padded seconds, skipping ticks
 * while the text view is null; on finish it shows 0:00 and refreshes the cart.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.os.CountDownTimer

class RushBannerTimer(private val fragment: ShoppingCartFragment, remainTime: Long) : CountDownTimer(remainTime, 1000) {
    override fun onFinish() {
        fragment.rushBannerText?.text = "0:00"
        fragment.refreshCart()
    }

    override fun onTick(millisUntilFinished: Long) {
        val textView = fragment.rushBannerText ?: return
        textView.text = "" + millisUntilFinished / 60000 + ":" + String.format("%02d", millisUntilFinished % 60000 / 1000)
    }
}
