/*
 * When the banner bitmap finishes loading, lays the gift banner out at full screen width with
 * height scaled to the bitmap, then places the countdown text and the mark button inside it using
 * fractions read from the JSON config. It then cancels any timer held in the fragment's
 * rushCountDownTimer and, unless hideCountdown is set, starts a BannerCountDownTimer from the
 * seconds stored on the Cart. That timer reaches the banner views back through this listener's
 * fragment property. The start and failure callbacks do nothing, so a failed load leaves the
 * layout and the timer as they were.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import com.alnoro.jallator.Cart
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener
import org.json.JSONObject

internal class BannerImageLoadListener(val fragment: ShoppingCartFragment, val config: JSONObject, val hideCountdown: Boolean) : FPImageLoadingListener {
    override fun onLoadingStarted(imageUri: String, view: View) {}
    override fun onLoadingFailed(imageUri: String, view: View, failReason: FPFailReason) {}
    override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
        /* set image size */
        val lp: FrameLayout.LayoutParams = fragment.giftBannerImage!!.layoutParams as FrameLayout.LayoutParams
        val scrWidth = DeviceUtil.getScreenWidth(fragment.activity)
        lp.width = scrWidth
        // Keeps the bitmap's aspect ratio, with the multiplication done before the integer
        // division: a 750x300 bitmap on a 1080 px wide screen gives 300*1080/750 = 432 px.
        lp.height = loadedImage.height * scrWidth / loadedImage.width
        fragment.giftBannerImage!!.layoutParams = lp

        /* set count down */
        val llp: FrameLayout.LayoutParams = fragment.giftBannerTimeText!!.layoutParams as FrameLayout.LayoutParams
        // Each config value is a fraction of the banner's size, so with a width of 1080 and
        // countdown_txt_width 0.25 the text is 270 px wide; optDouble gives NaN for a missing key,
        // and NaN.toInt() is 0.
        llp.width = (lp.width * config.optDouble("countdown_txt_width")).toInt()
        llp.height = (lp.height * config.optDouble("countdown_txt_height")).toInt()
        llp.topMargin = (lp.height * config.optDouble("countdown_txt_top")).toInt()
        llp.leftMargin = (lp.width * config.optDouble("countdown_txt_left")).toInt()
        fragment.giftBannerTimeText!!.layoutParams = llp
        fragment.giftBannerTimeText!!.textSize = 18.0f
        // Only devices classified as PAD_3x4 get the larger size; all others keep 18.
        if (DeviceUtil.checkDeviceType(AppInfo.getApplication()) === DeviceUtil.DeviceType.PAD_3x4) {
            fragment.giftBannerTimeText!!.textSize = 26.0f
        }
        fragment.giftBannerTimeText!!.paint.isFakeBoldText = true

        /* set mark text */
        val flp: FrameLayout.LayoutParams = fragment.giftMarkText!!.layoutParams as FrameLayout.LayoutParams
        flp.width = (lp.width * config.optDouble("mark_btn_width")).toInt()
        flp.height = (lp.height * config.optDouble("mark_btn_height")).toInt()
        flp.topMargin = (lp.height * config.optDouble("mark_btn_top")).toInt()
        flp.leftMargin = (lp.width * config.optDouble("mark_btn_left")).toInt()
        fragment.giftMarkText!!.layoutParams = flp
        // The click listener gets action code 1 together with this listener and the same config.
        fragment.giftMarkText!!.setOnClickListener(CartActionClickListener(1, this, config))
        // Cancelling the previous timer before starting a new one keeps a repeated image load from
        // leaving two timers writing to the same text.
        if (fragment.rushCountDownTimer != null) {
            fragment.rushCountDownTimer!!.cancel()
            fragment.rushCountDownTimer = null
        }
        if (!hideCountdown) {
            // Stored seconds are turned into milliseconds for the timer: 300 seconds gives a
            // 300000 ms countdown that starts at 5:00.
            val remain: Long = Cart.getInstance().loadBannerCountdownSeconds() * 1000L
            fragment.rushCountDownTimer = BannerCountDownTimer(this, remain).also {
                it.start()
            }
        }
    }
}
