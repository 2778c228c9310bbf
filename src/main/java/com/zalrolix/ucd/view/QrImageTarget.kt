/*
 * Handles the Glide bitmap load for UCDEditQRCodeView's QR image. When a load starts, it disables
 * the download row and shows an animated spinner in ivQrCode. On success, it stops the spinner,
 * shows the bitmap, keeps it in qrBitmap for saving and asks for download to be re-enabled. On
 * failure, only the spinner stops, so download stays disabled.
 */
package com.zalrolix.ucd.view

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zalrolix.fpie.R

class QrImageTarget(private val view: UCDEditQRCodeView): CustomTarget<Bitmap>() {
    /**
     * Holds the spinner from onLoadStarted so the later callbacks can stop it; it stays null if
     * create returned null.
     */
    private var loadingSpinner: AnimatedVectorDrawableCompat? = null
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        loadingSpinner?.apply { stop() }
        view.apply {
            binding.ivQrCode.setImageBitmap(resource)
            qrBitmap = resource
            // setDownloadClickable(true) still leaves the row disabled while qrText is empty.
            setDownloadClickable(true)
        }
    }

    override fun onLoadStarted(placeholder: Drawable?) {
        view.apply {
            setDownloadClickable(false)
            binding.clDownload.setOnClickListener(null)
            val drawable = AnimatedVectorDrawableCompat.create(context, R.drawable.vector_loading_spinner)
            binding.ivQrCode.setImageDrawable(drawable)
            drawable?.start()
            loadingSpinner = drawable
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        loadingSpinner?.apply {
            stop()
        }
    }
}
