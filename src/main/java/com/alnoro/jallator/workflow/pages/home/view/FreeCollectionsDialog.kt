/*
 * Shows a dialog with the pickup text and sizes it to that text. onCreate settles the text, tracks
 * a display event, inflates the binding and estimates the text height to shrink maxHeight. It then
 * calls updateLayout, which fits a box with that height-to-width ratio onto the screen. A
 * layout-change listener is added to the decor view in onCreate and removed in dismiss, and a
 * close listener is attached to the close image.
 */
package com.alnoro.jallator.workflow.pages.home.view

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.LayoutInflater
import com.amplitude.ampli.HomescreenPickupmodalDisplayed
import com.amplitude.ampli.ampli
import com.google.android.material.carousel.SizeChangeLayoutListener
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.main.databinding.DialogFreeCollectionsBinding
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import app.listeners.DispatchClickListener

/**
 * Because the override defaults to an empty string, the text from Price or the string resource is
 * kept by default.
 */
class FreeCollectionsDialog @JvmOverloads constructor(activity: Activity, private var pickupInfoOverride: String? = "") : Dialog(activity, R.style.WebViewDialog) {
    lateinit var bind: DialogFreeCollectionsBinding


    private val paddingDp = 12
    private val textSizeDp = 15
    private val verticalPadding  = 30

    private val textWidthDp = 280
    /**
     * Starts at 420 and is lowered in onCreate to the estimated text height when that height lies
     * strictly between 120 and 420; updateLayout reads the lowered value.
     */
    private var maxHeight = 420
    private val minHeight = 120
    private lateinit var pickupInfo: String

    private val layoutChangeListener = SizeChangeLayoutListener(this, 4)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Priority order: a non-empty override beats Price.pickupInfo, which beats the
        // TXT_FREE_COLLECTION string used when Price gives null or empty.
        this.pickupInfo = Price.pickupInfo ?: ""
        if (this.pickupInfo.isEmpty()) this.pickupInfo = this.context.getString(R.string.TXT_FREE_COLLECTION)
        if (!pickupInfoOverride.isNullOrEmpty()) pickupInfo = pickupInfoOverride as String
        // The event is tracked only when the session check for its event type passes.
        if (AmplitudeEventHelper.sessionTimesCheckPass((HomescreenPickupmodalDisplayed().eventType))) {
            ampli.track(HomescreenPickupmodalDisplayed())
        }
        // bind must be set before updateLayout runs, because that method reads it.
        bind = DialogFreeCollectionsBinding.inflate(LayoutInflater.from(this.context))

        this.setContentView( bind.root)

        val context = this.context
        val scale = context.resources.displayMetrics.density
        val textPaint = TextPaint()
        textPaint.textSize = textSizeDp * scale
        val desiredWidth = (textWidthDp * scale).toInt()
        // The text is laid out 280dp wide at 15dp only to count wrapped lines; this layout is
        // never drawn.
        val staticLayout = StaticLayout(pickupInfo, textPaint, desiredWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
        val line = staticLayout.lineCount

        // For 10 lines the total is 16 × 10 + 30 = 190, which lies inside (120, 420), so maxHeight
        // becomes 190. For 3 lines the total is 78, so maxHeight stays 420.
        val totalHeight = (textSizeDp + 1) * line + verticalPadding
        Log.i("FreeCollectionsDialog", "line: $line totalHeight: $totalHeight")
        if (totalHeight < maxHeight && totalHeight > minHeight) {
            maxHeight = totalHeight
        }
        // This must follow the maxHeight update, since updateLayout takes the dialog's aspect
        // ratio from it.
        updateLayout()

        bind.messageText.text = pickupInfo

        bind.closeImage.setOnClickListener(DispatchClickListener(this, 10))

        this.window?.decorView?.addOnLayoutChangeListener(layoutChangeListener)
    }

    override fun dismiss() {
        this.window?.decorView?.removeOnLayoutChangeListener(layoutChangeListener)
        super.dismiss()
    }

    /**
     * Only the ratio of maxHeight to textWidthDp matters here; the box fills the screen less a
     * 44dp margin ((12 × 2 + 20)dp) along its limiting side.
     */
    fun updateLayout() {
        val context = this.context
        val metrics = context.resources.displayMetrics
        // On a possible tablet the width is capped at 360dp in pixels, so the dialog does not
        // stretch across the screen.
        val screenWidth = if (DeviceUtil.isPossibleTabletDevice(AppInfo.getApplication())) DeviceUtil.dp2px(360f).toFloat() else DeviceUtil.getScreenWidth(this.context).toFloat()
        val screenHeight = DeviceUtil.getScreenHeight(this.context).toFloat()

        val alertWidth: Float
        val alertHeight: Float
        val screenRatio = screenHeight / screenWidth
        val alertRatio = maxHeight.toFloat() / textWidthDp.toFloat()

        // At density 3 on a 1080 × 2340 screen, 2.17 > 420 / 280 = 1.5, so alertWidth = 1080 − 132
        // = 948 and alertHeight = 420 × 948 / 280 = 1422.
        if (screenRatio > alertRatio) {
            alertWidth = screenWidth - (paddingDp * 2 + 20) * metrics.density
            alertHeight = maxHeight * alertWidth / textWidthDp
        } else {
            alertHeight = screenHeight - (paddingDp * 2 + 20) * metrics.density
            alertWidth = textWidthDp * alertHeight / maxHeight
        }

        val rootParams = bind.rootLayout.layoutParams
        // The root adds 12dp of padding on each side, giving 948 + 72 = 1020 in that example.
        rootParams.width = (paddingDp * metrics.density * 2 + alertWidth).toInt()
        rootParams.height = (paddingDp * metrics.density * 2 + alertHeight).toInt()
        bind.rootLayout.layoutParams = rootParams

        val contentParams = bind.fragmentLayout.layoutParams
        contentParams.width = alertWidth.toInt()
        contentParams.height = alertHeight.toInt()
        bind.fragmentLayout.layoutParams = contentParams

        bind.fragmentLayout.requestLayout()
        bind.rootLayout.requestLayout()
    }
}
