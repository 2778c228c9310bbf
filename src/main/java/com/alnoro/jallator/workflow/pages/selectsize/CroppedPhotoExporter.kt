/*
 * Turns a cropped photo into a framed easel preview JPEG and, in a second role, forwards a photo
 * view's size-ready event to a background task. The constructor picks the role: a bitmap and cart
 * item feed apply, while a page and photo view feed onSizeReady, and both pairs are stored untyped
 * and cast back on use. apply passes the photo through the edit helper's matrix, an optional
 * grayscale pass, a perspective warp from the easel template's insets, the template background and
 * a scaled white square before saving it.
 */
package com.alnoro.jallator.workflow.pages.selectsize

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.RectF

import com.alnoro.jallator.Cart
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.workflow.pages.edit.PhotoEditHelper
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper

import io.reactivex.rxjava3.functions.Function

import java.io.File

import kotlin.math.min

// Used either as a photo view listener (page, photo view) or as the easel preview renderer (bitmap, cart item).
class CroppedPhotoExporter private constructor(
    private val source: Any,
    private val target: Any,
    private val sizeType: BaseSizeTypesHelper.SizeTypeDescription
) : CustomPhotoView.CustomPhotoViewListener, Function<Boolean, String> {

    // owner is the enclosing callback and is not used
    constructor(
        owner: Any?,
        source: Bitmap,
        target: Cart.CartItem,
        sizeType: BaseSizeTypesHelper.SizeTypeDescription
    ) : this(source as Any, target as Any, sizeType)

    /**
     * Listener form; onSizeReady casts source and target back to these two types, so only this
     * constructor suits it.
     */
    constructor(
        page: CustomPageImageListener,
        photoView: CustomPhotoView,
        sizeType: BaseSizeTypesHelper.SizeTypeDescription
    ) : this(page as Any, photoView as Any, sizeType)

    override fun onSizeReady() {
        PurpleRainApp.lastInstance!!.postInMainQuery(
            SelectSizeBackgroundTask(source as CustomPageImageListener, 0, target as CustomPhotoView, sizeType)
        )
    }

    /**
     * Runs synchronously, allocating several bitmaps and writing a file, and returns the saved
     * JPEG path; the casts throw ClassCastException unless this instance came from the bitmap and
     * cart item constructor.
     */
    override fun apply(selectSizeActivity: Boolean): String {
        val croppedBitmap = source as Bitmap
        val cartItem = target as Cart.CartItem
        val overlayShown = SelectSizeActivity.overlayShown

        val imageMeta = cartItem.getEditInfo(sizeType.name)
        val easelTemplate = EaselTemplate.createEaselTemplate(croppedBitmap, sizeType)

        var overrideW: Float = sizeType.width.toFloat()
        var overrideH: Float = sizeType.height.toFloat()
        val photoWidth = easelTemplate.bounds.width().toInt()
        val photoHeight = easelTemplate.bounds.height().toInt()

        val photoEditHelper = PhotoEditHelper()
        photoEditHelper.viewSize = SizeF(photoWidth.toFloat(), photoHeight.toFloat())
        photoEditHelper.padding = RectF(0.0f, 0.0f, 0.0f, 0.0f)

        // When isAlmostSquare is false, a portrait bitmap with a landscape target swaps the
        // target's dimensions, and the next check does the reverse; e.g. a 600x900 bitmap with a
        // 6x4 size type gets a 4x6 target, while nearly square bitmaps keep the size type's order.
        if (!PhotoEditHelperBase.isAlmostSquare(croppedBitmap.width, croppedBitmap.height) && Math.max(croppedBitmap.width, croppedBitmap.height) == croppedBitmap.height && Math.max(overrideW, overrideH) == overrideW) {
            overrideW = sizeType.height.toFloat()
            overrideH = sizeType.width.toFloat()
        }
        if (!PhotoEditHelperBase.isAlmostSquare(croppedBitmap.width, croppedBitmap.height) && Math.max(croppedBitmap.width, croppedBitmap.height) == croppedBitmap.width && Math.max(overrideW, overrideH) == overrideH) {
            overrideW = sizeType.height.toFloat()
            overrideH = sizeType.width.toFloat()
        }
        photoEditHelper.targetSize = SizeF(overrideW, overrideH)
        photoEditHelper.sizeDescription = sizeType.name
        photoEditHelper.setBitmapObject(PhotoEditHelperBase.BitmapObject(croppedBitmap.width, croppedBitmap.height, 4))
        photoEditHelper.setImageMeta(imageMeta)
        // Meta must be set before clamping; the clamped copy is then read back from imageMeta and
        // used to build the matrix.
        photoEditHelper.clampImageToBounds()

        val adjustedMeta = photoEditHelper.imageMeta
        val imageMatrix = photoEditHelper.buildMatrix(adjustedMeta)
        val newBitmap = Bitmap.createBitmap(photoWidth, photoHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)
        canvas.drawBitmap(croppedBitmap, imageMatrix, null)

        // Redraws the rendered photo over itself through a zero-saturation filter, turning it
        // gray.
        if (adjustedMeta.grayscale == 1) {
            val paint = Paint()
            val colorMatrix = ColorMatrix()
            colorMatrix.setSaturation(0.0f)
            paint.setColorFilter(ColorMatrixColorFilter(colorMatrix))
            canvas.drawBitmap(newBitmap, 0.0f, 0.0f, paint)
        }

        val photoRect = RectF(0.0f, 0.0f, photoWidth.toFloat(), photoHeight.toFloat())
        // Both arrays list the corners clockwise from top-left as x,y pairs, so insets[i] shifts
        // one coordinate of one corner and setPolyToPoly maps the rectangle onto that
        // quadrilateral.
        val srcPoints = floatArrayOf(photoRect.left, photoRect.top, photoRect.right, photoRect.top, photoRect.right, photoRect.bottom, photoRect.left, photoRect.bottom)
        val dstBase = floatArrayOf(0.0f, 0.0f, photoWidth.toFloat(), 0.0f, photoWidth.toFloat(), photoHeight.toFloat(), 0.0f, photoHeight.toFloat())
        val dstPoints = FloatArray(8)
        val insets = easelTemplate.insets
        for (i in 0..7) {
            if (insets != null) {
                dstPoints[i] = dstBase[i] + insets[i]
            }
        }
        imageMatrix.reset()
        imageMatrix.setPolyToPoly(srcPoints, 0, dstPoints, 0, 4)
        // createBitmap with a matrix sizes the result to the transformed bounds and moves them to
        // the origin, dropping any negative offset.
        val warpedBitmap = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.width, newBitmap.height, imageMatrix, true)
        // When the warp changed the size, the offset is restored from the leftmost left corner and
        // the topmost top corner; e.g. left corners at x -4 and 12 give left -4.
        val left = (if (photoWidth != warpedBitmap.width) min(dstPoints[0], dstPoints[6]) else 0.0f).toInt()
        val top = (if (photoHeight != warpedBitmap.height) min(dstPoints[1], dstPoints[3]) else 0.0f).toInt()
        val framedBitmap = Bitmap.createBitmap(easelTemplate.contentWidth, easelTemplate.contentHeight, Bitmap.Config.ARGB_8888)
        val framedCanvas = Canvas(framedBitmap)
        framedCanvas.drawBitmap(warpedBitmap, easelTemplate.bounds.left + left, easelTemplate.bounds.top + top, null as Paint?)
        // Drawn after the photo, so the background covers it wherever the background is opaque.
        framedCanvas.drawBitmap(easelTemplate.background, 0.0f, 0.0f, null)

        val shadowEdgeRatio = 0.7f
        // E.g. a 1000x800 framed image scales to 700x560 and is centered in a 700x700 white
        // square, 70 pixels from the top.
        val shadowedWidth = (framedBitmap.width * shadowEdgeRatio).toInt()
        val shadowedHeight = (framedBitmap.height * shadowEdgeRatio).toInt()
        val extraMatrix = Math.max(shadowedWidth, shadowedHeight)
        val outputBitmap = Bitmap.createBitmap(extraMatrix, extraMatrix, Bitmap.Config.ARGB_8888)
        val outputCanvas = Canvas(outputBitmap)
        val fillPaint = Paint()
        fillPaint.setColor(Color.WHITE)
        outputCanvas.drawRect(0f, 0f, extraMatrix.toFloat(), extraMatrix.toFloat(), fillPaint)

        imageMatrix.reset()
        imageMatrix.setScale(shadowEdgeRatio, shadowEdgeRatio)

        val shadowedBitmap = Bitmap.createBitmap(framedBitmap, 0, 0, framedBitmap.width, framedBitmap.height, imageMatrix, true)
        outputCanvas.drawBitmap(shadowedBitmap, ((extraMatrix - shadowedWidth) / 2f), ((extraMatrix - shadowedHeight) / 2f), null as Paint?)

        val externalCacheDir = FileUtil.getFilePath(AppInfo.getApplication())
        // Saved as the current time in milliseconds plus .jpg, in the directory FileUtil returns
        // for the app.
        val filename = System.currentTimeMillis().toString() + ".jpg"
        val mLocalPath = ImageUtil.convertBitmapToJpgFile(outputBitmap, externalCacheDir + File.separator + filename)

        // A null path from the JPEG conversion comes back as an empty string.
        return mLocalPath ?: ""
    }
}
