/*
 * Displays a banner that is either an image or a JSON-configured live banner, chosen from what a
 * url resolves to. getBannerByUrl turns a url into an image url, a loaded image or the JSON
 * "value" object; BannerView.updateBanner picks the child view that matches that result's type.
 * The url-based updates run the blocking lookup on the IO dispatcher and then update the views on
 * the main thread. The Deferred from updateBannerByUrl is kept so the view can cancel it when
 * detached from the window, and setFitSize must be called before an image url is shown for width
 * fitting to apply.
 */
package com.zalrolix.views

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.imagelib.imageloader.display
import com.zalrolix.imagelib.imageloader.isImage
import com.zalrolix.imagelib.imageloader.layoutFitWidth
import com.zalrolix.imagelib.imageloader.loadImage
import com.zalrolix.mydeaslib.databinding.MdViewBannerBinding
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.json.JSONObject

@JvmOverloads
fun getBannerByUrl(url: String?, imageAsync: Boolean = false): Any? {
    // Null or empty input yields null, which updateBanner treats as nothing to show.
    if (url.isNullOrEmpty()) return null
    if (url.isImage()) {
        val imageUrl = getBannerImageUrlForDevices(url)
        // With imageAsync the caller gets the result of loadImage instead of the url string.
        return if (imageAsync) loadImage(imageUrl!!) else imageUrl
    }
    return try {
        // blockingFirst blocks the calling thread until the response arrives, so callers in this
        // file run it on Dispatchers.IO; any failure, including a missing response, becomes null.
        ApiClient.getService(ApiStores::class.java)
            .getJSONFromUrl(url).blockingFirst().optJSONObject("value")
    } catch (e: Exception) {
        null
    }
}

/**
 * Replaces the "%@" placeholder in the url with the suffix for the current device type.
 */
fun getBannerImageUrlForDevices(url: String?): String? {
    if (url == null) return null
    // For example "banner%@.png" becomes "banner_ipad.png" on a PAD_3x4 device and "banner.png" on
    // any type not listed.
    return when (DeviceUtil.checkDeviceType(AppInfo.getApplication())) {
        DeviceUtil.DeviceType.PAD_3x4 -> url.replace("%@", "_ipad")
        DeviceUtil.DeviceType.PHONE_1x2 ->
            url.replace("%@", "_aspect_ratio_2")
        else -> url.replace("%@", "")
    }
}

class BannerView(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {

    val binding = MdViewBannerBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )
    /**
     * Set only by updateBannerByUrl, so onDetachedFromWindow can cancel that load.
     */
    var handle: Deferred<Any?>? = null
    /**
     * Both stay 0 until setFitSize; while either is 0, displayImage skips width fitting.
     */
    private var fitWidth: Int = 0
    private var fitHeight: Int = 0

    private fun displayImage(runnable: Runnable?, url: String) {
        binding.ivBanner.visibility = View.VISIBLE
        binding.liveBanner.visibility = View.GONE
        if (fitWidth > 0 && fitHeight > 0) {
            // The runnable is handed on only here, so without a fit size it never runs for an
            // image url.
            layoutFitWidth(binding.ivBanner, fitWidth, fitHeight, runnable)
        }
        binding.ivBanner.display(url, binding.progress)
    }

    fun updateBanner(data: Any?, runnable: Runnable? = null) {
        try {
            if (data == null) {
                return
            }
            if (data is String) {
                if (data!!.isImage()) {
                    displayImage(runnable, data)
                }
            } else if (data is Bitmap) {
                binding.ivBanner.visibility = View.VISIBLE
                binding.liveBanner.visibility = View.GONE
                binding.ivBanner.setImageBitmap(data)
                // A bitmap is always fitted using its own pixel size, independent of setFitSize.
                layoutFitWidth(binding.ivBanner, data.width, data.height, runnable)
            } else if (data !is JSONObject) {
                // Non-JSON types other than String and Bitmap reach this cast, and a failing cast
                // ends in the catch below.
                displayImage(runnable, data as String)
            } else {
                binding.ivBanner.visibility = View.GONE
                binding.liveBanner.visibility = View.VISIBLE
                binding.liveBanner.bindConfig(data)
                // The live banner runs the runnable right after binding, with no layout fitting.
                runnable?.run()
            }
        } catch (e: Exception) {
            LoggerUtil.logException("Exception:", e)
        }
    }

    fun updateBannerByUrl(url: String?) {
        // The empty exception handler discards errors; no runnable is passed on this path.
        handle = GlobalScope.async(CoroutineExceptionHandler { _, _ -> }) {
            val data = withContext(Dispatchers.IO) { getBannerByUrl(url) }
            withContext(Dispatchers.Main) { updateBanner(data) }
        }
    }

    /**
     * Loads the banner data on the IO dispatcher and shows it on the main thread.
     */
    suspend fun updateBannerByUrlSync(url: String?, runnable: Runnable?) {
        // This call is not stored in handle, so it is cancelled only through the caller's own
        // coroutine.
        val data = withContext(Dispatchers.IO) { getBannerByUrl(url) }
        withContext(Dispatchers.Main) { updateBanner(data, runnable) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handle?.let {
            // A load that has already finished or been cancelled is left alone.
            if (it.isActive) {
                try {
                    it.cancel()
                } catch (exception: Exception) {
                    LoggerUtil.logException("exception:", exception)
                }
            }
        }
    }

    fun setFitSize(size: Size) {
        fitWidth = size.width
        fitHeight = size.height
    }
}
