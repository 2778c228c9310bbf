/*
 * Applies the result of a bitmap load to a mask view as a Runnable, in one of two modes chosen by
 * the public constructor used. Mode 0 sets the back-frame and front-background bitmaps and decides
 * which container is visible and on top; every other mode fills one photo slot. Both paths read
 * and change the view reached through owner.view, including its containers, layout params and the
 * per-slot maps photoViews and warnViews, which are keyed by photo id. In slot mode a loaded
 * bitmap gets a newly configured edit helper, and the image meta it computes is written back to
 * the mask item's photo. A null bitmap instead shows an add-photo placeholder and resizes the
 * front container.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.view

import android.graphics.Bitmap
import android.graphics.RectF
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.common.MDCart
import com.zalrolix.fpie.R
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskPhoto
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplate
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplateManager
import com.zalrolix.views.CustomPhotoView

import java.util.Locale

/**
 * The private constructor takes a raw mode and an untyped payload, and run() casts payload
 * according to mode. The public constructors are what keep payload a Bitmap? for mode 0 and a
 * String for mode 1.
 */
class McMaskViewBitmapUpdater private constructor(
    // 0: apply the background bitmaps, 1: load a photo into its slot view
    private val mode: Int,
    private val owner: McMaskViewTarget,
    private val bitmap: Bitmap?,
    private val payload: Any?,
) : Runnable {

    /**
     * Mode 0: bitmap goes to the back frame view, and backgroundBitmap, carried as payload, goes
     * to the front background view.
     */
    constructor(owner: McMaskViewTarget, bitmap: Bitmap?, backgroundBitmap: Bitmap?) :
            this(0, owner, bitmap, backgroundBitmap)

    /**
     * Mode 1: photoId names the slot, and a null bitmap selects the placeholder path in
     * onRunImagePlaceholder.
     */
    constructor(owner: McMaskViewTarget, photoId: String, bitmap: Bitmap?) :
            this(1, owner, bitmap, photoId)

    override fun run() {
        when (mode) {
            // Any mode other than 0 takes the photo path.
            0 -> onRunBackgroundSet(payload as Bitmap?)
            else -> onRunImagePlaceholder(payload as String)
        }
    }

    /**
     * The progress bar is hidden here only when maskView.maskTemplate has no slots. The visibility
     * decision below reads the template looked up through MaskTemplateManager by the item's
     * templateId, not maskView.maskTemplate.
     */
    private fun onRunBackgroundSet(backgroundBitmap: Bitmap?) {
        val maskView = owner.view

        if (maskView.maskTemplate.photoSlots.size<=0) {
            maskView.progressBar.visibility = View.GONE
        } else {
            // Mask type 3 puts the photo container on top, and every other type raises the front
            // background container.
            if (maskView.maskType == 3) {
                // bring edit photo view to front
                maskView.photoContainer!!.bringToFront()
            } else {
                maskView.frontBgContainer!!.bringToFront()
            }
            val task = maskView.maskItem
            val template: MaskTemplate? = if (task != null) MaskTemplateManager.getMaskTemplate(task.templateId) else null

            // Without an item or a resolvable template, the front container is visible only in
            // read-only mode and gone otherwise.
            if (task == null || template == null) {
                maskView.frontBgContainer!!.visibility =
                    if (maskView.readOnly) View.VISIBLE else View.GONE
            } else if (template.photoSlots.size <= 0) {
                maskView.frontBgContainer!!.visibility = View.GONE
                maskView.photoContainer!!.visibility = View.VISIBLE
            } else {
                val photos = task.photos
                // The same read-only rule applies while the item has no photos; once any photo
                // exists, the photo container replaces the front container.
                if (photos == null || photos.size <= 0) {
                    maskView.frontBgContainer!!
                        .visibility = if (maskView.readOnly) View.VISIBLE else View.GONE
                 } else {
                    maskView.frontBgContainer!!.visibility = View.GONE
                    maskView.photoContainer!!.visibility = View.VISIBLE
                }
            }
        }
        // Both bitmaps are set on every path, including the no-slot one, and a null bitmap clears
        // that image.
        maskView.backFrameView.setImageBitmap(bitmap)
        maskView.frontBgView.setImageBitmap(backgroundBitmap)
    }

    /**
     * The progress bar is hidden first whatever the outcome. touchView must exist for photoId
     * whenever a bitmap is delivered, because it is dereferenced with !!.
     */
    private fun onRunImagePlaceholder(photoId: String) {
        val maskView = owner.view
        maskView.progressBar.visibility = View.GONE
        val touchView = maskView.photoViews[photoId]
        if (bitmap != null) {
            touchView!!.scaleType = ImageView.ScaleType.MATRIX

            // refresh edithelper
            try {
                val maskHelper = touchView.maskHelper
                if (maskHelper == null) {
                    Log.e("Mc_Mask", "resetImageTouchViewEditHelper--->photoEditHelper==null!")
                } else {
                    val item = maskView.maskItem!!.findCartItem(photoId)
                    val photo = maskView.maskItem!!.findPhoto(photoId)
                    if (item != null && photo != null) {
                        val meta = photo.imageMeta
                        if (meta != null) {
                            maskHelper.mergeMeta(meta)
                        }
                    }
                    // setRectFromCartItem runs even when item is null and after any merge, and
                    // fitting comes last so it works on the merged meta.
                    maskHelper.setRectFromCartItem(item)
                    maskHelper.fitImageToFrame()
                    touchView.setInitialMaskHelper_AlwaysApplyFilter(maskHelper)
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }

            maskView.setBackgroundResource(android.R.color.white)

            touchView.setCustomPhotoViewMode(CustomPhotoView.Mode.FRAME_MODE)
            touchView.setImageBitmap(bitmap)

            val photoLayoutParams = maskView.getPhotoLayoutParams(photoId)
            // The fresh helper is sized to the slot's layout params, e.g. 300x200 px gives
            // sizeDescription "300x200".
            val maskViewEditHelper = `McMaskView$5`(maskView)
            maskViewEditHelper.viewSize =
                SizeF(photoLayoutParams.width.toFloat(), photoLayoutParams.height.toFloat())
            // The crop rect starts empty, the frame size equals the view size, and the bitmap
            // object carries the loaded bitmap's width and height.
            maskViewEditHelper.cropRect = RectF(0f, 0f, 0f, 0f)
            maskViewEditHelper.frameSize =
                SizeF(photoLayoutParams.width.toFloat(), photoLayoutParams.height.toFloat())
            maskViewEditHelper.sizeDescription = String.format(
                Locale.getDefault(),
                "%dx%d",
                photoLayoutParams.width,
                photoLayoutParams.height
            )
            val cartItem: MDCart.MDCartItem? = maskView.maskItem!!.findCartItem(photoId)
            maskViewEditHelper.setBitmap(PhotoEditHelperBase.BitmapObject(bitmap.width, bitmap.height, 4))
            if (cartItem != null) {
                maskViewEditHelper.imageSize =
                    SizeF(
                        cartItem.imageWidth.toFloat(),
                        cartItem.imageHeight.toFloat()
                    )
            }
            maskViewEditHelper.setRectFromCartItem(cartItem)
            val targetPhoto: MaskPhoto? = maskView.maskItem!!.findPhoto(photoId)
            val modifiedSlot = maskView.maskTemplate.getPhotoSlotByName(photoId)
            // Saved meta wins: when the photo already has imageMeta, it is merged, and for mask
            // type 6 with faces the helper is only flagged faceDetected instead of running
            // detection again.
            var photoMeta: PhotoEditHelperBase.ImageMeta? = null
            if (cartItem != null && targetPhoto != null) {
                photoMeta = targetPhoto.imageMeta
            }
            if (cartItem != null && targetPhoto != null && photoMeta!=null) {
                maskViewEditHelper.mergeMeta(photoMeta)

                if (maskView.maskType == 6 &&
                    maskViewEditHelper.bitmap != null &&
                    maskViewEditHelper.getFrameBounds() != null &&
                    !maskViewEditHelper.faceRects!!.isEmpty() &&
                    modifiedSlot != null && modifiedSlot.needWidth > 0f && modifiedSlot.needHeight > 0f
                ) {
                    maskViewEditHelper.faceDetected = true
                }
            } else {
                // With no saved meta, the helper starts from reset meta. For mask type 6 with
                // detected faces and a slot whose needWidth and needHeight are positive, the
                // pre-crop meta is kept as originMeta and imageMeta is replaced by the face-based
                // result; otherwise refreshMeta recomputes it.
                maskViewEditHelper.resetImageMeta()

                if (maskView.maskType == 6 &&
                    maskViewEditHelper.bitmap != null &&
                    maskViewEditHelper.getFrameBounds() != null &&
                    !maskViewEditHelper.faceRects!!.isEmpty() &&
                    modifiedSlot != null && modifiedSlot.needWidth > 0f && modifiedSlot.needHeight > 0f
                ) {
                    val meta = maskViewEditHelper.imageMeta
                    maskViewEditHelper.originMeta = meta
                    val rect =
                        maskViewEditHelper.applyFaceDetection(meta, modifiedSlot.needWidth, modifiedSlot.needHeight)
                    maskViewEditHelper.imageMeta = rect
                } else {
                    maskViewEditHelper.refreshMeta()
                }
                maskViewEditHelper.fitImageToFrame()
                // Writing the normalized meta back means the next run for this photo takes the
                // saved-meta branch above.
                if (targetPhoto != null) {
                    targetPhoto.imageMeta = maskViewEditHelper.toNormalizedImageMeta()
                }
            }
            // This helper replaces the one refreshed in the try block, and the low-res warning is
            // computed from this new helper.
            touchView.setInitialMaskHelper_AlwaysApplyFilter(maskViewEditHelper)

            // update low res warning
            maskView.updateLowResWarn(photoId, maskViewEditHelper)
        } else {
            if (touchView != null) {
                // refresh UI
                touchView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                val maskType = maskView.maskType
                // Types other than 2 and 6 get mask_add_logo. Types 2 and 6 get add_image_48dp
                // when the template has more than one slot, else mask_add_photo; for example, type
                // 6 with 3 slots shows add_image_48dp.
                touchView.setImageResource(
                    if (maskType != 2 && maskType != 6) R.drawable.mask_add_logo
                    else if (maskView.maskTemplate.photoSlots.size > 1) R.drawable.add_image_48dp
                    else R.drawable.mask_add_photo
                )
            }
            val backFrameLp = maskView.frontBgView.layoutParams as FrameLayout.LayoutParams
            val maskItemViewLp = maskView.frontBgContainer!!
                .layoutParams as FrameLayout.LayoutParams
            // Read-only fills the whole view. Editable mode sizes the container by slot ratios,
            // e.g. viewWidth 1000 × w 0.5 = 500 px, with an 80dp back frame.
            if (maskView.readOnly) {
                maskItemViewLp.width = maskView.viewWidth
                maskItemViewLp.height = maskView.viewHeight
                backFrameLp.width = maskItemViewLp.width
                backFrameLp.height = maskItemViewLp.height
            } else {
                val maskType = maskView.maskType
                // Mask types 2 and 6 raise the back frame view above the other children.
                if (maskType == 2 || maskType == 6) {
                    maskView.backFrameView!!.bringToFront()
                }
                // Editable mode requires photoId to name a slot in maskView.maskTemplate. slot.h
                // scales the height the same way as width, e.g. viewHeight 800 × h 0.25 = 200 px.
                val slot = maskView.maskTemplate.getPhotoSlotByName(photoId)
                maskItemViewLp.width = (maskView.viewWidth  * slot!!.w).toInt()
                maskItemViewLp.height = (maskView.viewHeight * slot.h).toInt()
                backFrameLp.width =
                    DeviceUtil.dipToPixels(AppInfo.getApplication(), 80f)
                backFrameLp.height =
                    DeviceUtil.dipToPixels(AppInfo.getApplication(), 80f)
            }
        }

        // Listeners are attached on both paths, and setOnClickListener replaces any listener set
        // by an earlier run for this slot.
        touchView!!.setOnClickListener(ActionClickListener(maskView, photoId, 1))


        touchView.setImageOnClickListener(ImageClickListener(maskView, photoId))

        // Bring the warning icon of the single photo to front
        if (maskView.maskTemplate.photoSlots.size == 1) {
            // This runs only for single-slot templates, and a photo id with no entry in warnViews
            // is skipped.
            val container = maskView.warnViews[photoId]
            container?.bringToFront()
        }
    }

}
