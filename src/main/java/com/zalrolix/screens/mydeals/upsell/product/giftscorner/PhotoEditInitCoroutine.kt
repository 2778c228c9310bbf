/*
 * Coroutine body that turns a loaded bitmap into edit state for the photo slot at `index`. It
 * corrects recorded web photo dimensions and then builds a `PhotoEditHelper` sized to the
 * fragment's slot. The helper gets either the supplied image meta or a fresh meta built from face
 * data. It stores the `WDPhoto`, bitmap, recorded size and helper into the fragment's maps under
 * the same index. Finally it either saves the photo or hides the loading indicator.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner

import android.graphics.Bitmap
import android.util.Log
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.mode.WDPhoto
import com.zalrolix.fplib.photoedit.PhotoEditHelper
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal class PhotoEditInitCoroutine(private val outer: PhotoEditInitContinuation, private val bitmapObj: Any?, private val photo: Photo, private val index: Int, private val faceResult: WDFaceResult?,
                             private val imageMeta: PhotoEditHelperBase.ImageMeta?, private val needSave: Boolean) : (CoroutineScope, Continuation<Unit>?) -> Any? {

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>?): Any? {

        val _this = outer.fragment
        // A null or non-`Bitmap` result ends the coroutine after hiding loading, so the indicator
        // does not stay shown.
        if (bitmapObj == null || bitmapObj !is Bitmap) {
            _this.hideLoading()
            return null
        }
        val bitmap = bitmapObj
        val path = photo.path

        // Only non-local photos are corrected, and only upward. For example, a recorded 800x600
        // with a 1024x768 bitmap becomes 1024x768, while a larger recorded size is kept.
        if (photo.from !== Source.Local) {
            // image from web, resolution now is accurate
            if (photo.width < bitmap.width || photo.height < bitmap.height) {
                photo.width = bitmap.width
                photo.height = bitmap.height
            }
        }

        // create edit metadata
        val photoHelper: PhotoEditHelper
        // An existing `WDPhoto` for this index is reused; otherwise a new one is created and
        // registered in the map first.
        var photoItem: WDPhoto? = _this.photosById.get(index) as WDPhoto?
        if (photoItem == null) {
            photoItem = WDPhoto()
            _this.photosById.put(index, photoItem)
        }
        // The id is a hash of the path, so the same path always gets the same id.
        photoItem.setPhotoId(FBYMD5Utils.getStringHash(photo.path))
        photoItem.photo = photo
        photoHelper = PhotoEditHelper()
        photoHelper.viewSize = _this.getPhotoSize(index)
        // View size, crop rect and frame size all come from the same slot size. The width and
        // height are truncated to `Int` for `scaleUnitRect`.
        photoHelper.cropRect = _this.scaleUnitRect(_this.getPhotoSize(index).width.toInt() , _this.getPhotoSize(index).height.toInt())
        photoHelper.frameSize = _this.getPhotoSize(index)

        // Web image size may not equal the bitmap size, our photoHelper is based on "bitmap"!!
        photoHelper.updateBitmap(PhotoEditHelperBase.BitmapObject(null, bitmap.width, bitmap.height))
        photoHelper.previewPath = path
        photoHelper.imageSize = SizeF(bitmap.width.toFloat(), bitmap.height.toFloat())

        // Supplied meta wins, and face data is used only when no meta is given. A missing total
        // face count counts as no face data and is logged.
        if (imageMeta != null) {
            photoHelper.meta = imageMeta
        } else {
            photoHelper.resetImageMeta()
            if (faceResult != null && faceResult.totalFace != null) {
                photoHelper.faceResult = faceResult
            } else {
                Log.e("face_detect", "initEditInfo--->no face data!")
            }
            photoHelper.updateFaceMeta()
        }

        photoHelper.adjustMetaToFrame()
        // The meta is adjusted to the frame before being stored on the photo item in relative
        // form.
        photoItem.imageMeta = photoHelper.toRelativeMeta()
        _this.bitmapsById.put(index, bitmap)
        val size = PersonalizeProductFragment.BitmapSize()
        // The recorded size uses the photo's dimensions, not the bitmap's, so a local photo keeps
        // its original values.
        size.width = photo.width
        size.height = photo.height
        // resolution now is accurate
        _this.bitmapSizesById.put(index, size)
        _this.photoEditHelpersById.put(index, photoHelper)
        // Only the non-saving path hides loading here; both paths return null.
        if (needSave) {
            _this.savePhoto(index, photoHelper.toRelativeMeta())
            return null
        } else {
            _this.hideLoading()
            return null
        }
    }
}
