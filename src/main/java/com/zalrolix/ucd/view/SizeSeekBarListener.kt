/*
 * Resizes the logo in the view's photo slot from the seek bar progress, keeping its aspect ratio
 * and its centre, and hands a copy with the new bounds to the callback. It runs on every progress
 * change and again on release, and it writes the logo's old width into the shared double ref.
 */
package com.zalrolix.ucd.view

import android.widget.SeekBar
import com.zalrolix.ucd.model.AssetsObject
import kotlin.jvm.internal.Ref

class SizeSeekBarListener(
    private val view: UUCDEditLogoMenuView,
    private val widthRef: Ref.DoubleRef,
    private val assetsCallback: (AssetsObject) -> Unit
) : SeekBar.OnSeekBarChangeListener {
    private fun applySize(seekBar: SeekBar?) {
        if (view.photoSlot is AssetsObject) {
            val newWidth = seekBar?.progress?.toDouble() ?: 12.0
            val logo = view.photoSlot as AssetsObject

            widthRef.element = logo.w ?: 1.0
            // For example, w=100, h=50 and progress 60 give a height of 30, with x shifted by 20
            // and y by 10.
            val newHeight = (logo.h ?: 1.0) / widthRef.element * newWidth
            val newX = (logo.x ?: 0.0) + (widthRef.element - newWidth) / 2
            val newY = (logo.y ?: 0.0) + ((logo.h ?: 1.0) - newHeight) / 2
            val updatedObject = logo.copy(x = newX, y = newY, w = newWidth, h = newHeight)
            assetsCallback.invoke(updatedObject)
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        applySize(seekBar)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        applySize(seekBar)
    }
}
