/*
 * Glide listener that applies the colour string "00000000" as the editor's foreground colour once
 * a foil bitmap is ready.
 */
package com.zalrolix.ucd.view

import android.graphics.Bitmap

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

internal class UpdateFoilSwitchListener(private val textEditView: UCDEditTextView) : RequestListener<Bitmap> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
        // Returning false lets Glide pass the failure on to the target as usual.
        return false;
    }

    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        textEditView.applyForegroundColor("00000000")
        // Returning false still lets Glide deliver the bitmap to the target after the colour
        // change.
        return false;
    }
}
