/*
 * Image-loader callback that crops a slot's region out of a loaded image, scales it to the slot's
 * size on the page, multiplies it with a pattern bitmap and shows the result in the slot's
 * ImageView. Each early return and the success path end with pageView.markImageLoaded for the
 * slot, as does a failed load, so the page view hears back once per load. Any new exit path must
 * keep that call.
 */
package com.zalrolix.calendar.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil
import com.zalrolix.calendar.mode.CALGraphicSlot
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener

internal class SlotMaskLoadingListener(
    private val pageView: CALPageView,
    private val slot: CALGraphicSlot,
    private val pageId: String?,
    private val page: CALPage,
    private val patternBitmap: Bitmap,
    private val imageView: ImageView
) : FPImageLoadingListener {

    override fun onLoadingStarted(
        imageUri: String?,
        view: View?
    ) {
    }

    override fun onLoadingFailed(
        imageUri: String?,
        view: View?,
        reason: FPFailReason?
    ) {
        val sn = slot.slotName
        pageView.markImageLoaded(sn)
    }

    override fun onLoadingComplete(imageUri: String?, view: View?, bm: Bitmap?) {
        // A null bitmap is handled like a failure: the slot is marked loaded and nothing is drawn.
        if (bm == null) {
            pageView.markImageLoaded(slot.slotName)
            return
        }
        val tag = page.getPageId()
        // Drops a result whose page id no longer matches the id captured at request time, while
        // still marking the slot as loaded.
        if (!TextUtils.equals(pageId, tag)) {
            Log.e("CALPageView", "onLoadingComplete: pageview png loaded too late")
            pageView.markImageLoaded(slot.slotName)
            return
        }

        // Clamp the slot rectangle to the unit square.
        var slotx = slot.x
        var sloty = slot.y
        var slotRight = slot.width
        var slotBottom = slot.height

        slotx = if (slotx < 0) 0f else slotx
        sloty = if (sloty < 0) 0f else sloty
        // Slot values are fractions of the image. For example, x 0.7 with width 0.5 becomes width
        // 0.3, and x -0.1 becomes 0. A negative width is not clamped here, but it fails the size
        // check below.
        slotRight = if (slotRight + slotx > 1) (1 - slotx) else slotRight
        slotBottom = if (slotBottom + sloty > 1) (1 - sloty) else slotBottom

        val scaledSourceLeft = MathUtil.mathRound2Int(bm.width * slotx)
        val scaledSourceTop = MathUtil.mathRound2Int(bm.height * sloty)
        var scaledSourceWidth = MathUtil.mathRound2Int(bm.width * slotRight)
        var scaledSourceHeight = MathUtil.mathRound2Int(bm.height * slotBottom)
        // Keeps the crop inside the bitmap if rounding pushes its right or bottom edge past the
        // bitmap's edge.
        if (scaledSourceLeft + scaledSourceWidth > bm.width) scaledSourceWidth = bm.width - scaledSourceLeft
        if (scaledSourceTop + scaledSourceHeight > bm.height) scaledSourceHeight = bm.height - scaledSourceTop
        if (scaledSourceLeft < 0 || scaledSourceTop < 0 || scaledSourceWidth <= 0 || scaledSourceHeight <= 0) {
            pageView.markImageLoaded(slot.slotName)
            return
        }

        val imgBm = Bitmap.createBitmap(bm, scaledSourceLeft, scaledSourceTop, scaledSourceWidth, scaledSourceHeight)
        // The crop is stretched to the slot's share of the page: a 0.5-wide slot on a 1080 px page
        // is 540 px wide. A page with zero width or height gives 0 here and ends the load.
        val targetWidth = MathUtil.mathRound2Int(pageView.pageWidth * slotRight)
        val targetHeight = MathUtil.mathRound2Int(pageView.pageHeight * slotBottom)
        if (targetWidth <= 0 || targetHeight <= 0){
            pageView.markImageLoaded(slot.slotName)
            return
        }

        val combinedFitThumbnail = Bitmap.createBitmap(
            targetWidth, targetHeight,
            Bitmap.Config.ARGB_8888
        )
        val c = Canvas(combinedFitThumbnail)

        // Create paint for drawing combined bitmap.
        val alphaPaint = Paint()
        alphaPaint.setAntiAlias(true)
        val porterDuffXfermode: PorterDuffXfermode =
            PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)

        c.drawColor(Color.TRANSPARENT)
        val rect = Rect(0, 0, targetWidth, targetHeight)
        val saveFlags = Canvas.ALL_SAVE_FLAG
        // An offscreen layer is used so the MULTIPLY pass blends only with the cropped image just
        // drawn. restoreToCount then composites the layer onto the bitmap.
        val count = c.saveLayer(
            RectF(
                rect
            ), alphaPaint, saveFlags
        )

        // Draw image bitmap first.
        c.drawBitmap(
            imgBm, null, RectF(
                rect
            ), alphaPaint
        )

        alphaPaint.setXfermode(porterDuffXfermode)

        val rf =
            RectF(
                rect
            )
        // With MULTIPLY, each color and alpha channel is image times pattern. White, opaque
        // pattern areas keep the image, dark ones darken it, and transparent ones make the result
        // transparent. The pattern is stretched over the whole target.
        c.drawBitmap(patternBitmap, null, rf, alphaPaint)

        alphaPaint.setXfermode(null)
        c.restoreToCount(count)

        // Set the combined bitmap as image view's image.
        imageView.setImageBitmap(combinedFitThumbnail)
        imageView.setScaleType(ImageView.ScaleType.FIT_XY)
        // Removes any tint left on the view so the combined colors show unaltered.
        imageView.clearColorFilter()
        pageView.markImageLoaded(slot.slotName)

    }
}
