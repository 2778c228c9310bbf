/*
 * Turns a pay-later message response into styled text on the given TextView. When "result" is true
 * and data.content.default is present, it takes the main text, appends " with [paypal]." and the
 * disclaimer, and draws the PayPal icon over the "[paypal]" token. When meta.click_url is
 * non-empty, it also makes the disclaimer a link. Any exception is logged and leaves the view's
 * text unchanged, and handleError does nothing.
 */
package com.alnoro.jallator.workflow.pages.payment

import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.widget.TextView
import com.alnoro.jallator.tools.ImageSpanUnderQ
import com.alnoro.jallator.tools.UrlClickableSpan
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import org.json.JSONObject

internal class PayLaterTextCallback(private val activity: PaymentActivity, private val textView: TextView) : JallaTorAPI.APICallBack() {
    override fun handleSuccess(json: JSONObject?) {
        try {
            // A null response makes json!! throw; the catch at the end logs it.
            val result = json!!.optBoolean("result")
            if (!result) {
                return
            }
            val dataObj = json.optJSONObject("data") ?: return
            val content = dataObj.optJSONObject("content") ?: return
            val meta = dataObj.optJSONObject("meta")
            val defaultObj = content.optJSONObject("default")
            val genericObj = content.optJSONObject("generic")
            if (defaultObj == null) {
                return
            }
            val text = defaultObj.optString("main")
            val title = genericObj?.optString("main")
            val extra = defaultObj.optString("disclaimer")

            // change text
            var paypalText: String
            // A trailing period is dropped first so the sentence ends once: "Pay in 4." becomes
            // "Pay in 4 with [paypal].".
            paypalText = if (text.endsWith(".")) {
                text.substring(0, text.length - 1) + " with [paypal]."
            } else {
                "$text with [paypal]."
            }
            val disclaimer = paypalText + extra
            val paypalTextSpannable = SpannableString(disclaimer)
            val drawable = activity.resources.getDrawable(R.drawable.icon_paypal_blue)
            val dpHeight = DeviceUtil.dp2px(13F)
            // The icon is 13dp tall and its width keeps the drawable's aspect ratio; e.g. a 60x20
            // intrinsic drawable gives a width of 3 × 13dp.
            val dpWidth = (drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight * dpHeight).toInt()
            drawable.setBounds(0, 0, dpWidth, dpHeight)
            // The range from length-9 to length-1 covers exactly the 8 characters of "[paypal]"
            // before the final period. Android Q and below use ImageSpanUnderQ, and newer versions
            // use ImageSpan directly.
            paypalTextSpannable.setSpan(if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                ImageSpan(drawable, ImageSpan.ALIGN_CENTER)
            } else {
                ImageSpanUnderQ(drawable, ImageSpan.ALIGN_CENTER)
            }, paypalText.length - 9, paypalText.length - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            if (meta != null) {
                val click = meta.optString("click_url")
                if (!TextUtils.isEmpty(click)) {
                    val end = paypalTextSpannable.length
                    // The link title falls back to the localized pay-later string when the generic
                    // block or its main text is missing or empty.
                    val span: ClickableSpan = UrlClickableSpan(activity, click, if (TextUtils.isEmpty(title)) Localize.getString(R.string.TXT_PAYPAL_PAY_LATER) else title!!, activity.getColor(R.color.color_0a75bf))
                    // Only the disclaimer at the end is clickable; an empty disclaimer gives a
                    // zero-length span.
                    paypalTextSpannable.setSpan(span, end - extra.length, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // Without LinkMovementMethod the TextView would not deliver taps to the
                    // ClickableSpan.
                    textView.movementMethod = LinkMovementMethod.getInstance()
                }
            }
            textView.text = paypalTextSpannable
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    override fun handleError(jsonObject: JSONObject?) {}
}
