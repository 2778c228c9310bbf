/*
 * Sizes and places an overlay view over a HomeBgImageView in a FrameLayout, with the mode chosen
 * by the order of the secondary constructor's arguments. Mode 0 shows the view and sets its left
 * and bottom margins from HomeImageHelper's click fractions. Any other mode sets width, height and
 * bottom margin from the CTA fractions times the image's scale factors. Each mode caches what it
 * applied on the fragment, so repeated runs skip work when nothing has changed.
 */
package com.alnoro.jallator.workflow.pages.home.combine

import android.view.View
import android.widget.FrameLayout
import com.alnoro.jallator.workflow.pages.home.view.HomeBgImageView
import com.alnoro.jallator.workflow.pages.home.view.HomeImageHelper
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil

class HomeImageLayoutTask private constructor(val mode: Int,
                                              val bgImage: HomeBgImageView,
                                              val view: View?,
                                              val fragment: HomeCombineFragment) :
    Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                this.view!!.visibility = View.VISIBLE

                val layoutParams = this.view.layoutParams as FrameLayout.LayoutParams

                // Recomputes only when no bottom margin is set yet or the image size differs from
                // the size cached on the fragment; an image width of 0 leaves the params and the
                // cache untouched.
                if (layoutParams.bottomMargin <= 0 || bgImage.width != fragment.pendingWidth || bgImage.height != fragment.pendingHeight) {
                    if (bgImage.width != 0) {

                        val clickLayoutParams = HomeImageHelper.getClickLayoutParams(true)
                        val left = clickLayoutParams.left
                        val bottom = clickLayoutParams.bottom

                        // Example: left 0.5 on a 1000 px wide image gives 500 px minus 20 dp;
                        // bottom 0.8 with scaleH 500 gives a bottom margin of (1 - 0.8) * 500 =
                        // 100 px minus 20 dp.
                        val leftMargin =
                            (left * bgImage.width - DeviceUtil.dp2px(20.0f)).toInt().toFloat()
                                .toInt()
                        val bottomMargin =
                            ((1 - bottom) * bgImage.scaleH - DeviceUtil.dp2px(20.0f)).toInt()
                                .toFloat().toInt()

                        layoutParams.leftMargin = leftMargin
                        layoutParams.bottomMargin = bottomMargin
                        // Caching the size these margins were derived from lets the check above
                        // skip later runs until the image size changes.
                        fragment.pendingWidth = bgImage.width
                        fragment.pendingHeight = bgImage.height
                        val tag = "updateHomeAb"
                        Log.i(
                            tag,
                            "leftMargin: $leftMargin, bottomMargin: $bottomMargin"
                        )
                        this.view.layoutParams = layoutParams
                    }
                }
            }
            else -> {
                // A scale factor of zero or below leaves the view unsized.
                if (bgImage.scaleW <= 0.0f || bgImage.scaleH <= 0.0f) {
                    return
                }
                var layoutParams = view!!.layoutParams as FrameLayout.LayoutParams
                // Skips when a bottom margin exists and the current size already equals
                // bannerOffsetX and bannerOffsetY.
                if (layoutParams.bottomMargin > 0) {
                    if (layoutParams.width == fragment.bannerOffsetX) {
                        if (layoutParams.height == fragment.bannerOffsetY) {
                            return
                        }
                    }
                }
                val ctaLayoutParams = HomeImageHelper.getCtaLayoutParams(true)

                // Example: scaleW 2.0 times a CTA width of 150 gives 300; the toInt, toFloat,
                // toInt chain truncates toward zero.
                layoutParams.width = (bgImage.scaleW * ctaLayoutParams.width).toInt().toFloat().toInt()
                layoutParams.height = (bgImage.scaleH * ctaLayoutParams.height).toInt().toFloat().toInt()
                layoutParams.bottomMargin = (bgImage.scaleH * ctaLayoutParams.bottom).toInt().toFloat().toInt()
                view.layoutParams = layoutParams
                fragment.bannerOffsetX = layoutParams.width
                fragment.bannerOffsetY = layoutParams.height
                return
            }
        }
    }

    /**
     * bgImage first selects mode 1; view first, below, selects mode 0.
     */
    constructor(bgImage: HomeBgImageView, view: View?, fragment: HomeCombineFragment) : this (1, bgImage, view, fragment)

    constructor(view: View?, bgImage: HomeBgImageView, fragment: HomeCombineFragment) : this (0, bgImage, view, fragment)
}
