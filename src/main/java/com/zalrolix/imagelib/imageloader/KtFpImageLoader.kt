/*
 * Kotlin helpers around FPImageLoader for showing images in an ImageView and sizing the view to an
 * image. display wraps the caller's listener in its own, so it can toggle a placeholder view
 * before passing each callback on. layoutFitWidth sizes a view by listening for global layout
 * passes until its height matches the image's aspect ratio. scaleFitWidth scales a bitmap with a
 * matrix instead of resizing the view.
 */
package com.zalrolix.imagelib.imageloader

import android.graphics.Bitmap
import android.graphics.Matrix
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import java.util.Locale

/**
 * With the default options, images are cached both in memory and on disk. The placeholder is shown
 * while loading and hidden on failure or completion.
 */
@JvmOverloads
inline fun ImageView.display(url: String? , placeholder: View? = null , options: FPDisplayImageOptions? = FPDisplayImageOptions.Builder().apply {
    cacheInMemory = true
    cacheOnDisk = true
}.build() , listener: FPImageLoadingListener? = null) {
    FPImageLoader.getInstance().displayImageWithListener(options , url , this , object : FPImageLoadingListener {
        override fun onLoadingStarted(uri: String? , view: View?) {
            placeholder?.visibility = View.VISIBLE
            // When the options carry a positive loadingImageRes, the placeholder is hidden again
            // right after being shown.
            if (options != null && options.loadingImageRes > 0) {
                placeholder?.visibility = View.GONE
            }
            listener?.onLoadingStarted(uri , view)
        }

        override fun onLoadingFailed(uri: String? , view: View? , reason: FPFailReason?) {
            placeholder?.visibility = View.GONE
            // The fail reason is passed on to the caller's listener.
            listener?.onLoadingFailed(uri , view , reason)
        }

        override fun onLoadingComplete(uri: String? , view: View? , bitmap: Bitmap?) {
            placeholder?.visibility = View.GONE
            listener?.onLoadingComplete(uri , view , bitmap)
        }
    })

}

/**
 * Compares the lowercased string's suffix against three extensions; null or empty input returns
 * false.
 */
fun String?.isImage(): Boolean {
    return if (TextUtils.isEmpty(this)) {
        false
    } else {
        val lowerCase = this!!.lowercase(Locale.ROOT)
        lowerCase.endsWith("jpg") || lowerCase.endsWith("jpeg") || lowerCase.endsWith("png")
    }
}

/**
 * Skips null views and non-positive sizes. The listener stays registered until a layout pass
 * reports the computed height, and only then runs afterLayout.
 */
@JvmOverloads
inline fun layoutFitWidth(imageView: ImageView? , width: Int , height: Int , afterLayout: Runnable? = null) {
    imageView.apply {
        if (this == null) return@apply
        if (width <= 0 || height <= 0) return@apply
        val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val layoutParams = layoutParams
                scaleType = ImageView.ScaleType.CENTER_CROP
                // Example: a 400x200 image gives a ratio of 2, so a view 1080 wide gets a height
                // of 540.
                val realScaleSize = (width.toFloat() / height.toFloat())
                val exceptHeight = this@apply.width / realScaleSize
                layoutParams.height = exceptHeight.toInt()
                layoutParams.width = this@apply.width

                if (layoutParams.height == this@apply.height) {
                    afterLayout?.run()
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                } else {
                    this@apply.layoutParams = layoutParams
                    requestLayout()
                }
            }
        }
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }
}

/**
 * A null bitmap does nothing; otherwise the bitmap's size is used as the aspect ratio.
 */
fun layoutFitWidth(imageView: ImageView? , bitmap: Bitmap? , afterLayout: Runnable?) {
    bitmap?.let {
        layoutFitWidth(imageView , bitmap.width , bitmap.height , afterLayout)
    }
}

/**
 * A null url returns null without calling the loader; otherwise the other two arguments are passed
 * as null.
 */
fun loadImage(url: String?): Bitmap? {
    return url?.let {
        return@let FPImageLoader.getInstance().loadBitmapSync(it , null , null)
    }
}

/**
 * bitmap 的宽高比可能与 imageView 不一致，按 imageView 的宽度等比缩放
 */
fun ImageView?.scaleFitWidth(bitmap: Bitmap?) {
    bitmap?.let {
        this?.apply {
            scaleType = ImageView.ScaleType.MATRIX
            val m = Matrix()
            // Example: a view 1080 wide and a bitmap 540 wide give a scale of 2 on both axes,
            // keeping the bitmap's proportions.
            val scale = width.toFloat() / it.width
            m.postScale(scale , scale)
            imageMatrix = m
            setImageBitmap(it)
        }
    }
}
