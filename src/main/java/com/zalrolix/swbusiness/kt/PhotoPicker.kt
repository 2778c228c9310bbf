/*
 * Extension functions on AICardDialog that start photo capture and selection through the dialog's
 * activity-result launchers. showPhotoSelectDialog offers gallery or camera. openCamera either
 * calls takePicture or requests the camera permission, and cameraPermissionGranted handles the
 * answer by taking the picture or explaining the denial.
 */
package com.zalrolix.swbusiness.kt

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.zalrolix.fpie.R
import com.zalrolix.fplib.kt.PhotoSourceSelectorDialog
import com.zalrolix.fplib.kt.createCameraPictureUri
import com.zalrolix.fplib.tools.ToastUtil
import com.zalrolix.fplib.tools.Utils
import com.zalrolix.swbusiness.utils.DialogFactory
import com.zalrolix.swbusiness.utils.ResHelper
import app.dialogs.DialogClickHandler
import unnamed.AICardDialog

fun AICardDialog.cameraPermissionGranted(granted: Boolean) {
    // Returns without action when the dialog has no activity.
    val activity = activity ?: return
    if (granted) {
        takePicture()
    } else {
        // After a denial, a false rationale flag means the system will not prompt again, so a
        // dialog with a settings button is shown instead of a toast.
        if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            DialogFactory.showDialogWithOneButtonOneListener(
                activity,
                null,
                ResHelper.getString(R.string.select_photo_camera_permission_denied_hint),
                ResHelper.getString(R.string.select_photo_settings),
                DialogClickHandler(16, this, activity)
            )
        } else {
            ToastUtil.showLong(
                context,
                ResHelper.getString(R.string.select_photo_camera_permission_denied_hint)
            )
        }
    }
}

fun AICardDialog.openCamera() {
    val activity = context ?: return
    if (Utils.isFastDoubleClick()) {
        return
    }
    val isPermissionGranted =
        (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED)
    if (isPermissionGranted) {
        takePicture()
    } else {
        requestPermissionLauncher.launch(Manifest.permission.CAMERA)
    }
}

fun AICardDialog.showMultipleFilePicker() {
    openDocumentsLauncher.launch(
        arrayOf(
            "image/jpeg",
            "image/jpg",
            "image/heif",
            "image/heic",
            "image/png",
            "image/webp"
        )
    )
}

/**
 * ImageOnly restricts the system picker to images, and maxItems caps how many can be chosen.
 */
fun AICardDialog.showMultiplePhotoPicker(maxItems: Int) {
    pickMediaLauncher.launch(
        PickVisualMediaRequest(
            ActivityResultContracts.PickVisualMedia.ImageOnly,
            maxItems
        )
    )
}

fun AICardDialog.showPhotoSelectDialog() {
    val dialog = PhotoSourceSelectorDialog(false)
    dialog.onPickFromGallery = { openGallery() }
    dialog.onTakePhoto = { openCamera() }
    // Both dismiss and cancel clear isPaused, so either way of closing the chooser resets it.
    dialog.onDismiss = { isPaused = false }
    dialog.onCancel = { isPaused = false }
    dialog.show(parentFragmentManager, "")
}

fun AICardDialog.takePicture() {
    val activity = context ?: return
    val uri = activity.createCameraPictureUri()
    // Assigned before launch, so the uri is already held when the capture result comes back.
    cameraUri = uri
    takePictureLauncher.launch(uri)
}
