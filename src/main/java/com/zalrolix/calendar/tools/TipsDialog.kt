/*
 * Dialog that shows a promo image from POInfo at the largest size that fits the screen with its
 * aspect ratio kept. A close icon and a blank overlay view over the image's button area both
 * dismiss it, and touches outside do not. onCreate inflates the binding and adds the overlay
 * before calling updateLayout, so updateLayout does nothing until onCreate has run.
 */
package com.zalrolix.calendar.tools

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.alnoro.wrenda.commonlibrary.base.IAdaptable
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.calendar.databinding.CalLayoutTipsPoBinding
import com.zalrolix.imagelib.imageloader.display
import org.json.JSONObject

class TipsDialog(context: Activity, private val poInfo: POInfo):Dialog(context), IAdaptable {
    private var binding: CalLayoutTipsPoBinding? = null
    /**
     * A height of 0 gives Infinity, or NaN when the width is also 0.
     */
    private val aspectRatio: Double = poInfo.width.toDouble() / poInfo.height
    private var overlayView: View? = null

    fun updateLayout() {
        binding?.let {
            val screenSize = DeviceUtil.getScreenSize(context)
            val screenMarginPx = DeviceUtil.dp2px(20f)

            var targetWidth = screenSize.width - screenMarginPx*2
            var targetHeight = screenSize.height - screenMarginPx*2
            // With a 960 by 2220 area, ratio 0.75 needs height 1280 and fits, so the height
            // shrinks to 1280; ratio 0.3 needs 3200 and overflows, so the width becomes 666.
            if ((targetWidth/aspectRatio).toInt() > targetHeight) {
                targetWidth = (targetHeight*aspectRatio).toInt()
            }else {
                targetHeight = (targetWidth/aspectRatio).toInt()
            }

            // The root size is applied only if the root already has layout params.
            it.root.layoutParams?.apply {
                width = targetWidth
                height = targetHeight
            }

            val buttonLayoutParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
                (targetWidth * poInfo.buttonWidth).toInt(),
                (targetHeight * poInfo.buttonHeight).toInt()
            )
            // The button values are fractions of the fitted size: buttonLeft 0.25 on width 960
            // gives a 240 px margin.
            buttonLayoutParams.leftMargin = (targetWidth * poInfo.buttonLeft).toInt()
            buttonLayoutParams.topMargin = (targetHeight * poInfo.buttonTop).toInt()
            overlayView?.layoutParams = buttonLayoutParams
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CalLayoutTipsPoBinding.inflate(LayoutInflater.from(context))
        val b = binding ?: return

        setContentView(b.root)

        b.contentImage.display(poInfo.url)
        b.closeIcon.setOnClickListener { dismiss() }

        overlayView = View(context)
        overlayView?.setOnClickListener { dismiss() }
        // The overlay is added after the image, so it sits on top and receives taps first.
        b.root.addView(overlayView)

        setCanceledOnTouchOutside(false)

        updateLayout()
    }

    data class POInfo(
        val width: Int,
        val height: Int,
        val buttonLeft: Double,
        val buttonTop: Double,
        val buttonWidth: Double,
        val buttonHeight: Double,
        val url: String
    ) {
        companion object {
            /**
             * A null JSON gives null. Missing numeric keys become 0 or NaN, and a NaN fraction
             * turns into 0 px in updateLayout.
             */
            fun fromJson(it: JSONObject?):POInfo? {
                return it?.run {
                    POInfo(
                        optInt("width"),
                        optInt("height"),
                        optDouble("button_left"),
                        optDouble("button_top"),
                        optDouble("button_width"),
                        optDouble("button_height"),
                        optString("url")
                    )
                }
            }
        }
    }
}
