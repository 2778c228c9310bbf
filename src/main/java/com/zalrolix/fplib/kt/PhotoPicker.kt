package com.zalrolix.fplib.kt

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.zalrolix.fplib.facedetection.FaceDetectController
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.tools.Utils
import com.zalrolix.fplib.workflow.edit.PhotoEditFragment
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/** The image types the file picker offers. */
private val IMAGE_TYPES = arrayOf("image/jpeg", "image/jpg", "image/heif", "image/heic", "image/png", "image/webp")

/**
 * A new, empty file in the cache for the camera to write into, as a content URI of the app's
 * FileProvider.
 */
fun Context.createCameraPictureUri(): Uri {
    val dir = File(cacheDir, "camera")
    dir.mkdirs()
    val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
    return FileProvider.getUriForFile(this, "$packageName.jallaTorProvider", file)
}

/**
 * The picked or captured image as a local Photo: its content is copied into the cache (so it
 * stays readable after the picker's grant ends) and its size read from the file.
 */
suspend fun uriToPhoto(context: Context, uri: Uri?): Photo = withContext(Dispatchers.IO) {
    val photo = Photo()
    photo.from = Source.Local
    if (uri == null) return@withContext photo
    val dir = File(context.cacheDir, "picked")
    dir.mkdirs()
    val file = File(dir, "${System.currentTimeMillis()}_${uri.lastPathSegment?.substringAfterLast('/') ?: "photo"}")
    context.contentResolver.openInputStream(uri)?.use { input ->
        file.outputStream().use { input.copyTo(it) }
    }
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(file.path, options)
    photo.id = uri.toString()
    photo.originalPath = uri.toString()
    photo.path = file.path
    photo.lowResPath = file.path
    photo.thumbPath = file.path
    photo.name = file.name
    photo.width = options.outWidth
    photo.height = options.outHeight
    photo.size = file.length().toString()
    photo.timestamp = System.currentTimeMillis()
    photo
}

/** Face detection of the photo, off the main thread. */
@JvmName("detectFaceOf")
suspend fun detectFace(photo: Photo): WDFaceResult = withContext(Dispatchers.Default) {
    FaceDetectController.detectFromPhoto(photo)
}

suspend fun Photo.detectFace(): WDFaceResult = detectFace(this)

/** Asks where the photo comes from: the gallery (the system photo picker) or the camera. */
fun showPhotoSelectDialog(fragment: PhotoEditFragment) {
    val dialog = PhotoSourceSelectorDialog(false)
    dialog.onPickFromGallery = { fragment.showPhotoPicker() }
    dialog.onTakePhoto = { fragment.openCamera() }
    dialog.show(fragment.childFragmentManager, "photo_source")
}

fun PhotoEditFragment.showPhotoPicker() {
    pickVisualMediaLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
}

fun PhotoEditFragment.showFilePicker() {
    openDocumentLauncher.launch(IMAGE_TYPES)
}

/** Takes a picture when the camera may be used, else asks for the permission first. */
fun PhotoEditFragment.openCamera() {
    val context = context ?: return
    if (Utils.isFastDoubleClick()) return
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
        takePicture()
    } else {
        requestPermissionLauncher.launch(Manifest.permission.CAMERA)
    }
}

fun PhotoEditFragment.takePicture() {
    val context = context ?: return
    val uri = context.createCameraPictureUri()
    cameraImageUri = uri
    takePictureLauncher.launch(uri)
}

fun PhotoEditFragment.cameraPermissionResult(granted: Boolean) {
    if (granted) takePicture()
}

/** The picked or captured image goes in as the fragment's new photo. */
fun PhotoEditFragment.onPhotoSelected(uri: Uri) {
    val context = context ?: return
    lifecycleScope.launch {
        val photo = uriToPhoto(context, uri)
        internalPhotoSelected(null, null, photo, null, null, false)
    }
}
