/*
 * Shows one overlay image filling this view, loaded asynchronously through FPImageLoader. initView
 * picks the URL to load, switching to a raster variant for some templates. It stores that URL in
 * the ImageView's tag and passes the loader a listener. On completion the bitmap is shown only if
 * the tag still matches, so an older request cannot overwrite a newer one. The caller's optional
 * listener hears of completion or failure unless isCanceled is set, and a decode size comes from
 * the configuration and UI-state scale when both are given.
 */
package com.zalrolix.ucd.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.graphics.drawable.toBitmapOrNull
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.imagelib.imageloader.SimpleFPImageLoadingListener
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.ExtraOverlaysDetail
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.utils.getOverlaySize
import com.zalrolix.ucd.utils.getSelectedOverlayDetail
import com.zalrolix.ucd.utils.isUniversalProduct
import kotlin.math.roundToInt

class UCDOverlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The only child; it stays GONE until a load callback shows it, and its tag holds the URL most
     * recently requested.
     */
    var overlayImage: ImageView
    /**
     * The URL as passed to initView, before any raster substitution; only initView sets it.
     */
    var imageUrl: String? = ""
        private set
    /**
     * Reset to false on each initView; while true, both load callbacks return without touching the
     * view or calling the caller's listener.
     */
    private var isCanceled = false

    init {
        overlayImage = ImageView(context)
        overlayImage.visibility = View.GONE
        overlayImage.scaleType = ImageView.ScaleType.FIT_CENTER
        this.addView(
            overlayImage, LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER
            )
        )
    }

    @SuppressLint("LongLogTag")
    fun initView(
        imageUrl: String?,
        subTemplate: UCDSubTemplate?,
        configuration: UCDConfigurations?,
        viewModelUIState: UCDViewModelUIState? = null,
        myImageLoadingListener: FPImageLoadingListener? = null,
        force: Boolean = false
    ) {
        // FrameLayout skips its own drawing by default; this turns it on.
        setWillNotDraw(false)
        isCanceled = false

        // Sizes that are not positive, including MATCH_PARENT (-1) and WRAP_CONTENT (-2), are
        // replaced with parameters that fill the parent.
        if (layoutParams == null || layoutParams.width <= 0 || layoutParams.height <= 0) {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            )
        }

        this@UCDOverlayView.imageUrl = imageUrl
        // For example "a/web.png" becomes "a/web_raster.png"; a URL without "web.png" passes
        // through replace unchanged.
        var rasterUrl: String? = imageUrl
        // Templates with raster objects or multi-line text use the raster variant of the overlay
        if ((subTemplate?.rasterObjects?.size ?: 0) > 0) {
            rasterUrl = imageUrl?.replace("web.png", "web_raster.png")
        } else if (subTemplate?.textObjects?.any { it.isMultiple == 1 } == true) {
            rasterUrl = imageUrl?.replace("web.png", "web_raster.png")
        }
        // When the same URL was already requested and force is false, nothing reloads, and the
        // caller gets the bitmap shown now, which is null if the earlier load has not finished.
        if ((rasterUrl == overlayImage.tag) && !force) {
            myImageLoadingListener?.onLoadingComplete(
                rasterUrl,
                overlayImage,
                overlayImage.drawable?.toBitmapOrNull()
            )
            return
        }
        // The old image is cleared before the tag changes, so the stale-result check in the
        // callback compares against this request.
        overlayImage.setImageBitmap(null)
        overlayImage.tag = rasterUrl

        // Nothing to load; the tag is already updated and the caller receives the cleared image.
        if (rasterUrl == null || subTemplate == null) {
            myImageLoadingListener?.onLoadingComplete(
                rasterUrl,
                overlayImage,
                overlayImage.drawable?.toBitmapOrNull()
            )
            return
        }

        val myOverlayLoadingListener = object : SimpleFPImageLoadingListener() {
            @SuppressLint("LongLogTag")
            override fun onLoadingComplete(s: String?, v: View?, loadedImage: Bitmap?) {
                if (isCanceled) {
                    Log.d(TAG, " onLoadingComplete isCanceled = true, returning")
                    return
                }
                Log.d(TAG, " onLoadingComplete loadedImage = $loadedImage")
                // Ignore results for a URL that is no longer the current one
                if (overlayImage.tag == rasterUrl) {
                    overlayImage.setImageBitmap(loadedImage)
                    overlayImage.visibility = View.VISIBLE
                }
                // Runs even when the result was dropped as stale, passing the bitmap the ImageView
                // currently holds.
                myImageLoadingListener?.onLoadingComplete(
                    rasterUrl,
                    overlayImage,
                    overlayImage.drawable?.toBitmapOrNull()
                )
            }

            override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FPFailReason?) {
                if (isCanceled) {
                    Log.d(TAG, " onLoadingComplete isCanceled = true, returning")
                    return
                }

                // The failure is reported under rasterUrl, not the loader's URI, and with a null
                // reason.
                myImageLoadingListener?.onLoadingFailed(rasterUrl, view, null)
                Log.e(TAG, " onLoadingFailed imageUri = $imageUri")

            }
        }

        // When this stays null, no target size is passed and the loader decodes without one.
        var imageSize: FPImageSize? = null
        if (configuration != null && viewModelUIState != null) {
            val selectedOverlayDetail: ExtraOverlaysDetail? = configuration.getSelectedOverlayDetail(subTemplate)
            val overlaySize = configuration.getOverlaySize(subTemplate)
            val scaleY = viewModelUIState.clientScale
            // Universal products scale the selected overlay's W/H by overlayScale and round, so
            // 400×300 at 0.5 gives 200×150; a missing detail gives 0 and no size. Others multiply
            // getOverlaySize by clientScale and truncate, so 401 at 0.5 gives 200.
            if (configuration.isUniversalProduct()) {
                val scale = viewModelUIState.overlayScale
                val overlayW = selectedOverlayDetail?.overlayW ?: 0.0
                val overlayH = selectedOverlayDetail?.overlayH ?: 0.0
                val width = (overlayW * scale).roundToInt()
                val height = (overlayH * scale).roundToInt()
                if (width > 0 && height > 0) {
                    imageSize = FPImageSize(width, height)
                }
            } else {
                val width: Int = (overlaySize.first * scaleY).toInt()
                val height: Int = (overlaySize.second * scaleY).toInt()
                if (width > 0 && height > 0) {
                    imageSize = FPImageSize(width, height)
                }
            }
        }

        if (imageSize != null) {
            FPImageLoader.instance.loadBitmapAsync(
                rasterUrl,
                imageSize,
                null,
                myOverlayLoadingListener
            )
        } else {
            FPImageLoader.instance.loadBitmapAsync(
                rasterUrl,
                null,
                null,
                myOverlayLoadingListener
            )
        }
    }

    companion object {
        private const val TAG = "UCDOverlayView"
    }
}
