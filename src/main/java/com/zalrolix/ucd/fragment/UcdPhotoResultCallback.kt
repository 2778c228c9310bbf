/*
 * Routes camera and media results to a UCDBaseFragment, chosen by case. Case 0 takes the camera
 * permission result and, if it is granted, creates a picture URI, keeps it in cameraUri and
 * launches the capture. Case 1 receives the capture outcome and uses that stored URI. Case 2
 * forwards a returned URI to the camera handler, and any other case forwards it to the media
 * handler.
 */
package com.zalrolix.ucd.fragment

import android.Manifest
import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import com.zalrolix.fpie.R
import com.zalrolix.fplib.kt.createCameraPictureUri
import com.zalrolix.fplib.tools.ToastUtil
import com.zalrolix.swbusiness.utils.DialogFactory
import com.zalrolix.swbusiness.utils.ResHelper

class UcdPhotoResultCallback(val fragment: UCDBaseFragment, val case: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        when (case) {
            0 -> {
                val granted = result as Boolean
                // Nothing happens if the fragment has no activity.
                fragment.activity?.let { activity ->
                    if (granted) {
                        fragment.context?.let {
                            val uri = it.createCameraPictureUri()
                            fragment.cameraUri = uri
                            fragment.takePictureLauncher.launch(uri)
                        }
                    } else {
                        // After a denial, if Android reports that no rationale is needed, a dialog
                        // offers a settings button. Otherwise a toast shows the same hint.
                        if (!fragment.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                            DialogFactory.showDialogWithOneButtonOneListener(
                                activity,
                                null,
                                ResHelper.getString(R.string.select_photo_camera_permission_denied_hint),
                                ResHelper.getString(R.string.select_photo_settings),
                                UcdDialogListener(1, fragment, activity)
                            )
                        } else {
                            ToastUtil.showLong(
                                fragment.context,
                                ResHelper.getString(R.string.select_photo_camera_permission_denied_hint)
                            )
                        }
                    }
                }
            }
            1 -> {
                val success = result as Boolean
                val uri = fragment.cameraUri
                if (success && uri != null) {
                    fragment.onDocumentPicked(uri)
                }
                // cameraUri is cleared after success or failure, so a later capture result cannot
                // reuse an old URI.
                fragment.cameraUri = null
            }
            2 -> {
                val uri = result as Uri?
                if (uri != null) {
                    fragment.onCameraCaptured(uri)
                }
            }
            else -> {
                val uri = result as Uri?
                if (uri != null) {
                    fragment.onMediaPicked(uri)
                }
            }
        }
    }

}
