/*
 * Routes each Activity Result from SnapshotDialogFragment's three launchers back into it, choosing
 * the handling by the type code given at construction. Picked images and camera thumbnails end in
 * addAttachment, and a permission result reopens the picker when storage access is held. A camera
 * thumbnail is first written as a JPEG to the fragment's cameraImagePath and registered with the
 * media store.
 */
package com.zalrolix.cancelorder.dialog

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil

class SnapshotResultCallback<T>(
    private val fragment: SnapshotDialogFragment,
    private val type: Int
) : ActivityResultCallback<T> {

    /**
     * The code must match the launcher's contract, because onActivityResult casts the result to
     * that contract's output type.
     */
    companion object {
        const val NONE = 0
        const val REQUEST_TAKE_PHOTO_SELECT_IMAGE = 1
        const val REQUEST_PERMISSION = 2
    }

    override fun onActivityResult(result: T) {
        when (type) {
            // PickVisualMedia yields null when the user picks nothing, and addAttachment returns
            // on null.
            NONE -> fragment.addAttachment(result as Uri?)
            REQUEST_TAKE_PHOTO_SELECT_IMAGE -> {
                val activityResult = result as ActivityResult
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    // A gallery pick returns its URI in data.
                    activityResult.data?.let { data ->
                        data.data?.let { uri ->
                            fragment.addAttachment(uri)
                        }

                        // A camera capture without an output target returns a small bitmap in the
                        // data extra; it is saved only when launchPhotoPicker has set a non-empty
                        // cameraImagePath.
                        data.extras?.let { bundle ->
                            if (bundle.containsKey("data")) {
                                fragment.cameraImagePath?.takeIf { it.isNotEmpty() }?.let {
                                    ImageUtil.convertBitmapToJpgFile(
                                        data.extras?.get("data") as Bitmap?,
                                        100,
                                        fragment.cameraImagePath
                                    )
                                    //add image to gallery
                                    scanPhotoToGallery(
                                        fragment.requireContext(),
                                        fragment.cameraImagePath!!
                                    )
                                    // The plain file path parses to a URI without a content
                                    // scheme, so addAttachment uses it as it stands.
                                    fragment.addAttachment(Uri.parse(fragment.cameraImagePath))
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                // Only storage is checked here; launchPhotoPicker then opens the chooser if camera
                // was granted too, and the system picker otherwise.
                if (fragment.hasPermissions(fragment.storagePermissions)) {
                    fragment.launchPhotoPicker()
                }
            }
        }
    }

    private fun scanPhotoToGallery(ctx: Context, imagePath: String) {
        // Any failure while inserting or scanning is swallowed, so the caller still goes on to
        // attach the photo.
        runCatching {
            val valuesImages: ContentValues = ContentValues()
            valuesImages.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
            valuesImages.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            valuesImages.put(MediaStore.Images.Media.DATA, imagePath)
            ctx.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, valuesImages)
            MediaScannerConnection.scanFile(ctx, arrayOf(imagePath), null, null)
        }
    }
}
