/*
 * Sizes and places a photo inside a product frame for upsell products. The constructors turn the
 * frame to match the bitmap's orientation, enlarge one side of the local image size to make a
 * canvas with the frame's aspect ratio, and then build imageMeta. upsellType is set after
 * construction: t-shirts use Fit and every other type uses Fill, and calcFitScale,
 * getAdaptiveAnchor and fitImageToFrame all follow that choice. Only for t-shirts does
 * fitImageToFrame compute its own target rectangle and write a new corner and scale into
 * imageMeta.
 */
package com.zalrolix.screens.mydeals

import android.graphics.RectF
import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager

open class UpsellPhotoEditHelper : MDPhotoEditHelper {

    /**
     * No constructor sets this, so it starts null, and while it is null the helper acts as a
     * non-t-shirt product (Fill and base fitting).
     */
    @JvmField var upsellType: MD_UPSELL_TYPE? = null

    constructor(fp: String, rectW: Float, rectH: Float, localImageSize: SizeF, aHoleRect: RectF, bmpInfo: BitmapObject) {
        var _rectW = rectW
        var _rectH = rectH
        val _wImg = bmpInfo.width
        val _hImg = bmpInfo.height
        // Swaps the frame sides when the bitmap and the frame disagree in orientation; for
        // example, a 3000x2000 image with a 4x6 frame gets a 6x4 frame.
        if (_wImg > _hImg && _rectW < _rectH || _wImg < _hImg && _rectW > _rectH) {
            val t = _rectW
            _rectW = _rectH
            _rectH = t
        }
        // A nearly square image always ends with a portrait frame, even when the swap above has
        // just made the frame landscape.
        if (PhotoEditHelperBase.isAlmostSquare(_wImg, _hImg) && _rectW > _rectH) {
            val t = _rectW
            _rectW = _rectH
            _rectH = t
        }
        var _holeW = localImageSize.width
        var _holeH = localImageSize.height
        // Only one side grows, so the canvas covers the local image at the frame's ratio: for a
        // 400x300 image and a 4x6 frame, 400/300 > 4/6, so the height becomes 400*6/4 = 600.
        if (_holeW / _holeH > _rectW / _rectH) {
            _holeH = _holeW * _rectH / _rectW
        } else {
            _holeW = _holeH * _rectW / _rectH
        }
        this.canvasSize = SizeF(_holeW, _holeH)
        this.framePadding = aHoleRect
        this.frameSize = SizeF(_rectW, _rectH)
        this.sizeDescription = fp
        bitmapObject = bmpInfo
        imageMeta = getImageMeta()
    }

    /**
     * Uses the same canvas math as above but takes the frame as given, with no orientation swap,
     * and keeps the passed SizeF as frameSize.
     */
    constructor(fp: String, rect: SizeF, localImageSize: SizeF, aHoleRect: RectF, bmpInfo: BitmapObject) {
        val _rectW = rect.width
        val _rectH = rect.height
        var _holeW: Float
        var _holeH: Float
        _holeW = localImageSize.width
        _holeH = localImageSize.height
        if (_holeW / _holeH > _rectW / _rectH) {
            _holeH = _rectH * _holeW / _rectW
        } else {
            _holeW = _rectW * _holeH / _rectH
        }
        this.canvasSize = SizeF(_holeW, _holeH)
        this.framePadding = aHoleRect
        this.frameSize = rect
        this.sizeDescription = fp
        bitmapObject = bmpInfo
        imageMeta = getImageMeta()
    }

    constructor()

    override fun getRectOption(): ProperRectOption =
        if (this.upsellType == MD_UPSELL_TYPE.TSHIRT) ProperRectOption.Fit else ProperRectOption.Fill

    /**
     * Fill takes the larger side ratio so the object covers the hole, and Fit takes the smaller so
     * the object sits inside it: for a 100x200 object in a 300x300 hole, Fill gives 3 (300x600)
     * and Fit gives 1.5 (150x300).
     */
    final override fun calcFitScale(objRect: RectF, holeRect: RectF): Float {
        val objRatio = objRect.width() / objRect.height()
        val holeRatio = holeRect.width() / holeRect.height()
        return if (this.getRectOption() == ProperRectOption.Fill) {
            if (objRatio < holeRatio) holeRect.width() / objRect.width() else holeRect.height() / objRect.height()
        } else {
            if (objRatio > holeRatio) holeRect.width() / objRect.width() else holeRect.height() / objRect.height()
        }
    }

    /**
     * VCenter when UpsellInlineHelper.B() is DYNAMIC and the code starts with giftblanket, for any code
     * containing iseeme, and for US t-shirts; VTop otherwise.
     */
    override fun getAdaptiveAnchor(): ProperRectAnchor {
            val pcuManager = DynamicPCUManager.getInstance()
            val productCode = pcuManager.productType
            when {
                UpsellInlineHelper.B() == MD_UPSELL_TYPE.DYNAMIC -> {
                    productCode?.also {
                        if (it.startsWith("giftblanket")) return ProperRectAnchor.VCenter
                    }
                }
            }
            //iseeme prodcodes
            productCode?.also {
                if (it.lowercase().contains("iseeme")) {
                    return ProperRectAnchor.VCenter
                }
            }
            return when {
                upsellType == MD_UPSELL_TYPE.TSHIRT && Localize.isUS() -> ProperRectAnchor.VCenter
                else -> ProperRectAnchor.VTop
            }
        }

    final override fun fitImageToFrame() {
        // T-shirts are fitted here without upscaling; other products use the base implementation
        if (this.upsellType == MD_UPSELL_TYPE.TSHIRT) {
            val hr = this.getPhotoRect()
            val ir = RectF(0f, 0f, this.bitmapObject.width.toFloat(), this.bitmapObject.height.toFloat())
            // Maps the bitmap bounds through the current matrix, so ir is in the same coordinates
            // as hr.
            this.buildMatrix(this.imageMeta).mapRect(ir)
            val scale: Float
            val pr: RectF
            // Taken only when the hole exceeds the image by more than one unit in both directions;
            // pr is then the image fitted into hr, centred in the US and top-aligned elsewhere.
            if (this.getRectOption() === ProperRectOption.Fit &&
                hr.width() > ir.width() + 1.0f &&
                hr.height() > ir.height() + 1.0f
            ) {
                pr = PhotoEditHelperBase.calcProperRect(
                    hr,
                    ir,
                    PhotoEditHelperBase.ProperRectOption.Fit,
                    if (Localize.isUS())
                        PhotoEditHelperBase.ProperRectAnchor.VCenter
                    else
                        PhotoEditHelperBase.ProperRectAnchor.VTop
                )
                scale = calcFitScale(ir, pr)
            } else {
                // The scale is never below 1 here, so this path never shrinks the image; after
                // scaling, pr is shifted to close any gap against hr.
                val x = calcFitScale(ir, hr)
                scale = if (x > 1.0f) x else 1.0f
                scaleRect(ir, scale)
                pr = ir
                // A narrower image is centred (a 100-wide pr in an hr spanning 0 to 200 gets left
                // = 50); a wider one slides only until neither of its edges leaves a gap.
                if (pr.width() < hr.width())
                    pr.offset(hr.left - pr.left + (hr.width() - pr.width()) / 2, 0f)
                else if (pr.right < hr.right)
                    pr.offset(hr.right - pr.right, 0f)
                else if (pr.left > hr.left)
                    pr.offset(hr.left - pr.left, 0f)
                //adjust current rect, vertical
                if (pr.height() < hr.height())
                    // A shorter image is centred in the US and pinned to the top elsewhere, the
                    // same anchors the Fit branch uses.
                    if (Localize.isUS())
                        pr.offset(0f, hr.top - pr.top + (hr.height() - pr.height()) / 2)
                    else
                        pr.offset(0f, hr.top - pr.top)
                else if (pr.bottom < hr.bottom)
                    pr.offset(0f, hr.bottom - pr.bottom)
                else if (pr.top > hr.top)
                    pr.offset(0f, hr.top - pr.top)
            }
            //let's apply the new pr back
            if (PhotoEditHelperBase.isAngle(this.imageMeta.rotation, 0f)) {
                this.imageMeta.x = pr.left
                this.imageMeta.y = pr.top
                this.imageMeta.scale *= scale
            } else if (PhotoEditHelperBase.isAngle(this.imageMeta.rotation, 1.5707964f)) { // 90
                // A quarter turn stores the top-right corner of pr; the half and three-quarter
                // turns below store the bottom-right and bottom-left corners.
                this.imageMeta.x = (pr.left + pr.width())
                this.imageMeta.y = pr.top
                this.imageMeta.scale *= scale
            } else if (PhotoEditHelperBase.isAngle(this.imageMeta.rotation, 3.1415927f)) { // 180
                this.imageMeta.x = (pr.left + pr.width())
                this.imageMeta.y = (pr.top + pr.height())
                this.imageMeta.scale *= scale
            } else if (PhotoEditHelperBase.isAngle(this.imageMeta.rotation, 4.712389f)) { // 270
                this.imageMeta.x = pr.left
                this.imageMeta.y = (pr.top + pr.height())
                this.imageMeta.scale *= scale
            }
        } else {
            super.fitImageToFrame()
        }
    }
}
