/*
 * Builds the instant-book banner from bannerJson, which must be set before init. init starts
 * loading the banner image. Its listener then calls addImages, which reads slot boxes from the
 * JSON and scales them to the screen width. addImages then picks a photo from the current book for
 * each slot and adds one distorted, positioned view per slot to bannerGroup.
 */
package com.zalrolix.instantbook

import android.content.Context
import android.graphics.RectF
import android.util.Size
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.views.pcuview.DistortFrameLayout
import org.json.JSONArray
import org.json.JSONObject

/**
 * A JSON array yields each element through optInt, so non-numeric entries become 0. A single Int
 * yields a one-element list. A missing key or any other type yields an empty list.
 */
fun JSONObject.optIntList(key: String): List<Int> {
    val result = mutableListOf<Int>()
    when (val ary = opt(key)) {
        is JSONArray -> {
            for (i in 0 until ary.length()) {
                result.add(ary.optInt(i))
            }
        }
        is Int -> result.add(ary)
    }
    return result
}

object InstantBookBannerUtil {
    /**
     * Shared by init and BannerImageLoadingListener; init does nothing while it is null.
     */
    var bannerJson: JSONObject? = null

    /**
     * Loads the banner image named in bannerJson into bannerGroup; once it is shown, the listener
     * lays the book's photos over it. Without a banner nothing is shown.
     */
    fun init(activity: FragmentActivity, adapter: InstantBookDragAdapter, bannerGroup: FrameLayout) {
        val json = bannerJson ?: return
        FPImageLoader.getInstance().displayImageWithListener(null, json.optString("url"), ImageView(activity),
            BannerImageLoadingListener(activity, adapter, bannerGroup))
    }

    /**
     * Only the base width affects the scale, since slots are scaled uniformly to the screen width.
     */
    internal fun addImages(context: Context, bannerGroup: ViewGroup, res: JSONObject) {
        val baseWidth = res.optInt("width")
        val baseHeight = res.optInt("height")
        val base = Size(baseWidth, baseHeight)
        val windowWidth = DeviceUtil.getScreenWidth(context)
        val infos = mutableListOf<InstantBookBannerInfo>()
        res.optJSONArray("slots")?.let { ary ->
            for (i in 0 until ary.length()) {
                ary.optJSONObject(i).apply {
                    val left = optInt("left")
                    val top = optInt("top")
                    val right = optInt("right")
                    val bottom = optInt("bottom")
                    val margin = optIntList("margins")
                    val info = InstantBookBannerInfo().apply {
                        url = ""
                        this.left = left
                        this.top = top
                        this.right = right
                        this.bottom = bottom
                        margins = margin
                    }
                    // Example: screen width 1080 and base width 540 give a scale of 2, so left 30
                    // becomes 60. toInt truncates fractions. A base width of 0 makes the scale
                    // infinite.
                    val scale = windowWidth.toFloat() / base.width.toFloat()
                    info.apply {
                        info.left = (info.left * scale).toInt()
                        info.top = (info.top * scale).toInt()
                        info.right = (info.right * scale).toInt()
                        info.bottom = (info.bottom * scale).toInt()
                        info.margins = info.margins.map { (it * scale).toInt() }
                    }
                    infos.add(info)
                }
            }
        }

        // This throws if there is no current book.
        val photos = CALPhotoBookManager.getInstance().currentBook!!.getAllPhotoItems()
        // Square photos count as normal, not wide.
        val wideImages = photos.filter {
            it.imageWidth > it.imageHeight
        }

        val normalImages = photos.filterNot {
            it.imageWidth > it.imageHeight
        }
        var wideIndex = 0
        var normalIndex = 0
        // 横向的格子优先用横图，其余格子优先用竖图；用完后停留在最后一张
        infos.forEach {
            // A slot wider than tall takes wide photos first and falls back to normal ones; other
            // slots do the reverse. Each index stops at its last photo, so that photo repeats.
            // Example: three wide slots and two wide photos give wide[0], wide[1], wide[1]. With
            // no photos at all, url stays empty.
            if (it.right - it.left > it.bottom - it.top) {
                if (wideIndex < wideImages.size) {
                    it.url = wideImages[wideIndex].preview
                    if (wideIndex < wideImages.size - 1) {
                        wideIndex++
                    }
                } else if (normalIndex < normalImages.size) {
                    it.url = normalImages[normalIndex].preview
                    if (normalIndex < normalImages.size - 1) {
                        normalIndex++
                    }
                }
            } else {
                if (normalIndex < normalImages.size) {
                    it.url = normalImages[normalIndex].preview
                    if (normalIndex < normalImages.size - 1) {
                        normalIndex++
                    }
                } else if (wideIndex < wideImages.size) {
                    it.url = wideImages[wideIndex].preview
                    if (wideIndex < wideImages.size - 1) {
                        wideIndex++
                    }
                }
            }
        }
        // Each slot gets its own DistortFrameLayout, sized to the slot and offset by its scaled
        // left and top within bannerGroup.
        infos.forEach { item ->
            val distorFrameLayout = DistortFrameLayout(context)
            distorFrameLayout.apply {
                // These defaults are set first; dstMargins and srcRect are replaced below with the
                // slot's values.
                dstMargins = FloatArray(8)
                srcRect = RectF()
                needInterceptTouchEvent = false
                clipRects = arrayOf()
                clipMatrices = arrayOf()
                setWillNotDraw(false)
            }
            // The scaled margins are passed in list order as floats. srcRect spans the slot's own
            // size from the origin.
            val points = item.margins.map { it.toFloat() }.toFloatArray()
            val bounds = RectF(0f, 0f, (item.right - item.left).toFloat(), (item.bottom - item.top).toFloat())
            val gpuImageView = ImageView(context)
            distorFrameLayout.dstMargins = points
            distorFrameLayout.srcRect = bounds
            FPImageLoader.getInstance().displayImage(gpuImageView, item.url)
            gpuImageView.scaleType = ImageView.ScaleType.CENTER_CROP
            // The image fills the slot, and CENTER_CROP crops the photo to the slot's shape.
            distorFrameLayout.addView(gpuImageView, FrameLayout.LayoutParams(item.right - item.left, item.bottom - item.top))
            val lp = FrameLayout.LayoutParams(item.right - item.left, item.bottom - item.top)
            lp.leftMargin = item.left
            lp.topMargin = item.top
            bannerGroup.addView(distorFrameLayout, lp)
        }
    }

}
