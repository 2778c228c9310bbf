package com.zalrolix.fplib.kt

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.zalrolix.fpie.R
import com.zalrolix.fplib.facedetection.FaceDetectController
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.tools.ToastUtil
import com.zalrolix.fplib.workflow.edit.PhotoEditFragment
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source

/**
 * The photo editor's own photo sources: the source dialog, the system photo and file pickers and
 * the camera. Each picked or captured image reaches the editor through onPhotoSelected.
 */
fun showPhotoSelectDialog(fragment: PhotoEditFragment) {
    val dialog = PhotoSourceSelectorDialog(false)
    dialog.onPickFromGallery = {
        // Devices without the system photo picker fall back to the document picker.
        if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(fragment.requireContext())) {
            showPhotoPicker(fragment)
        } else {
            showFilePicker(fragment)
        }
    }
    dialog.onTakePhoto = { openCamera(fragment) }
    dialog.show(fragment.parentFragmentManager, "")
}

fun showPhotoPicker(fragment: PhotoEditFragment) {
    fragment.pickVisualMediaLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
}

fun showFilePicker(fragment: PhotoEditFragment) {
    fragment.openDocumentLauncher.launch(arrayOf("image/jpeg", "image/jpg", "image/heif", "image/heic", "image/png", "image/webp"))
}

/**
 * Takes a picture at once when the camera permission is held; otherwise asks for it, and
 * cameraPermissionResult carries on.
 */
fun openCamera(fragment: PhotoEditFragment) {
    val context = fragment.context ?: return
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
        takePicture(fragment)
    } else {
        fragment.requestPermissionLauncher.launch(Manifest.permission.CAMERA)
    }
}

fun cameraPermissionResult(fragment: PhotoEditFragment, granted: Boolean) {
    val context = fragment.context ?: return
    if (granted) {
        takePicture(fragment)
    } else {
        ToastUtil.showLong(context, context.getString(R.string.select_photo_camera_permission_denied_hint))
    }
}

fun onPhotoSelected(fragment: PhotoEditFragment, uri: Uri) {
    val context = fragment.context ?: return
    fragment.cameraPhoto(uriToPhoto(context, uri))
}

/**
 * The uri is kept on the fragment before the camera starts, so the result can be read from it.
 */
private fun takePicture(fragment: PhotoEditFragment) {
    val context = fragment.context ?: return
    val uri = context.createCameraPictureUri()
    fragment.cameraImageUri = uri
    fragment.takePictureLauncher.launch(uri)
}

/**
 * A new, empty JPEG entry in the shared pictures collection for the camera to write into.
 */
fun Context.createCameraPictureUri(): Uri {
    val values = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.jpg")
        put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
    }
    return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
}

/**
 * A local photo for a picked or captured image: the uri serves as its id and paths, and the name,
 * size and type come from the content resolver when it knows them.
 */
fun uriToPhoto(context: Context, uri: Uri): Photo {
    val photo = Photo()
    val uriString = uri.toString()
    photo.from = Source.Local
    photo.id = uriString
    photo.uri = uriString
    photo.path = uriString
    photo.lowResPath = uriString
    photo.thumbPath = uriString
    photo.timestamp = System.currentTimeMillis()
    photo.mimeType = context.contentResolver.getType(uri)
    context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)?.use { cursor ->
        if (cursor.moveToFirst()) {
            photo.name = cursor.getString(0)
            if (!cursor.isNull(1)) photo.size = cursor.getLong(1).toString()
        }
    }
    return photo
}

fun Photo.detectFace(): WDFaceResult? = FaceDetectController.detectFromPhoto(this)
