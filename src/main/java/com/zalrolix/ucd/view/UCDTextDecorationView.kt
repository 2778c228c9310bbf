package com.zalrolix.ucd.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.UcdTextDecorationViewBinding
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.utils.calLayoutParamBySlot
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * A frame layout holding a warning text and image, which is placed over a text slot and clamped
 * into the template's safe zone after scaling by the client scale. The warning text's size is
 * measured once into companion fields that every instance shares. layoutText uses those fields to
 * give the warning text either its measured size or the full parent size. The view starts GONE,
 * and layoutText sets only layout params, never visibility.
 */
class UCDTextDecorationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defaultStyle: Int = 0
): FrameLayout(context, attrs, defaultStyle) {
    private val binding: UcdTextDecorationViewBinding
    var textObject: TextObject? = null
    companion object {
        /**
         * Shared by all instances; both stay 0 until the first instance measures them.
         */
        private var warningWidth: Int = 0
        private var warningHeight: Int = 0
    }
    init {
        clipChildren = false
        clipToPadding = false
        binding = UcdTextDecorationViewBinding.inflate(
            LayoutInflater.from(context), this, true)
        // Measures again only while either value is below 5.
        if (warningWidth < 5 || warningHeight < 5) {
            val paint = binding.warnText.paint ?: Paint(Paint.ANTI_ALIAS_FLAG).apply {
                this.textSize = binding.warnText.textSize
                this.typeface = binding.warnText.typeface
            }
            warningWidth = ceil(paint.measureText(resources.getText(R.string.ucd_txt_warning).toString())).toInt()
            val fm = paint.fontMetrics
            // Height is 3.5 line heights; for example, top -30 and bottom 8 give 38 * 3.5 = 133.
            warningHeight = (abs(fm.bottom - fm.top) * 3.5).roundToInt()
        }
        visibility = View.GONE
    }

    fun layoutText(state: UCDViewModelUIState?, textObj: TextObject?, configurations: UCDConfigurations?,
                   template: UCDSubTemplate?) {
        this.textObject = textObj
        // Falls back to the full page rect when the template yields no safe zone.
        val boxSafeZone: RectF = template?.getTexBoxSafeZoneBuffer(configurations, false) ?: RectF(0f, 0f, (template?.webW ?: 0.0).toFloat(),
            (template?.webH ?: 0.0).toFloat())
        // A value of 1 replaces the safe zone with the whole page.
        if (textObj?.ignoreSafezone == 1) {
            boxSafeZone.set(0f, 0f, (template?.webW ?: 0.0).toFloat(),
                (template?.webH ?: 0.0).toFloat())
        }
        val clientScale: Double = state?.clientScale ?: 1.0
        val layoutParam = calLayoutParamBySlot(textObj, clientScale)
        // Maps the safe zone from page units to pixels; for example, a left of 20 at scale 1.5
        // becomes 30.
        val matrix = Matrix()
        matrix.postScale(clientScale.toFloat(), clientScale.toFloat())
        matrix.mapRect(boxSafeZone)
        // Margins are raised to at least the zone's left and top, and width and height are capped
        // at the zone's width and height.
        layoutParam.leftMargin = layoutParam.leftMargin.coerceAtLeast(boxSafeZone.left.roundToInt())
        layoutParam.topMargin = layoutParam.topMargin.coerceAtLeast(boxSafeZone.top.roundToInt())
        layoutParam.width = layoutParam.width.coerceAtMost(boxSafeZone.width().roundToInt())
        layoutParam.height = layoutParam.height.coerceAtMost(boxSafeZone.height().roundToInt())

        // Fixed width applies when the slot is narrower than the text plus the image; for example,
        // warningWidth 120, image 40 and slot 150 give 150 < 160, so the width is 120.
        if (warningWidth > 5 && layoutParam.width < warningWidth + (binding.warnImage.layoutParams?.width ?: 0)) {
            binding.warnText.layoutParams.width = warningWidth
        } else {
            binding.warnText.layoutParams.width = LayoutParams.MATCH_PARENT
        }
        if (warningHeight > 5 && layoutParam.height < warningHeight + (binding.warnImage.layoutParams?.height ?: 0)) {
            binding.warnText.layoutParams.height = warningHeight
        } else {
            binding.warnText.layoutParams.height = LayoutParams.MATCH_PARENT
        }
        layoutParams = layoutParam
    }

}
