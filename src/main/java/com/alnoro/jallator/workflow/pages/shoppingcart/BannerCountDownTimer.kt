/*
 * Counts the gift banner down once a second, showing minutes and zero-padded seconds and saving
 * the whole seconds left on the Cart singleton and in persisted storage; on finish it shows 0:00
 * and hides the banner layout.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.os.CountDownTimer
import android.view.View
import com.alnoro.jallator.Cart
import com.alnoro.jallator.tools.PersistData

internal class BannerCountDownTimer(private val parent: BannerImageLoadListener, remainTime: Long) : CountDownTimer(remainTime, 1000) {
    override fun onFinish() {
        parent.fragment.giftBannerTimeText?.text = "0:00"
        parent.fragment.giftBannerLayout!!.visibility = View.GONE
    }

    override fun onTick(millisUntilFinished: Long) {
        // With no text view the tick returns before saving, so the stored seconds keep the last
        // value written.
        val textView = parent.fragment.giftBannerTimeText ?: return
        // For 125000 ms left this shows 125000/60000 = 2 and 125000%60000/1000 = 5, giving 2:05.
        textView.text = "" + millisUntilFinished / 60000 + ":" + String.format("%02d", millisUntilFinished % 60000 / 1000)
        Cart.getInstance().bannerCountdownSeconds = millisUntilFinished / 1000
        PersistData.instance().putLong(millisUntilFinished / 1000, "banner_countdown_seconds")
    }
}
