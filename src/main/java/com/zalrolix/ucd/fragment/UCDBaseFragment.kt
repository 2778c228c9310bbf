/*
 * Base fragment for camera capture, media picking, document picking and loading dialogs. Result
 * launchers are registered as properties, and subclasses receive URIs through the open hooks.
 * openCamera first requests the camera permission if needed; a grant calls openCamera again. It
 * then stores a new picture URI and launches capture. That URI is saved in the instance state, so
 * the capture result still finds it after the fragment is recreated.
 */
package com.zalrolix.ucd.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.zalrolix.fplib.kt.createCameraPictureUri
import com.zalrolix.fplib.tools.Utils
import com.zalrolix.ucdcontract.BaseToolbarFragment
import com.zalrolix.utils.LoadingHandler

abstract class UCDBaseFragment : BaseToolbarFragment() {

    private var cameraUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the URI that an earlier openCamera passed to the camera, so a capture result
        // arriving after recreation can still be delivered.
        @Suppress("DEPRECATION")
        cameraUri = savedInstanceState?.getParcelable("ucd_camera_uri")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        cameraUri?.let { outState.putParcelable("ucd_camera_uri", it) }
    }

    /**
     * Registering in property initializers happens at construction, which meets the rule that
     * launchers be registered before the fragment is created.
     */
    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            // A denial does nothing; a grant retries openCamera, which now passes the permission
            // check.
            openCamera()
        }
    }

    val takePictureLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        if (success) {
            // The contract reports only success, so the stored URI tells which file the camera
            // wrote.
            cameraUri?.let { onCameraCaptured(it) }
        }
    }

    val pickMediaLauncher = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        uri?.let { onMediaPicked(it) }
    }

    val openDocumentLauncher = registerForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri ->
        uri?.let { onDocumentPicked(it) }
    }

    /**
     * Default hooks do nothing; subclasses override the ones they use.
     */
    open fun onCameraCaptured(uri: Uri) {}

    open fun onMediaPicked(uri: Uri) {}

    open fun onDocumentPicked(uri: Uri) {}

    fun showProgress(
        title: String? = null,
        message: String? = null,
        cancelable: Boolean? = null,
        action: Runnable? = null,
    ) {
        // Cancelable defaults to true. The fragment's activity is used while attached, with the
        // last known activity as a fallback.
        LoadingHandler.showLoadingDialog(
            title,
            message,
            cancelable ?: true,
            activity
                ?: BaseActivity.getLastPossibleActivity(),
            action
        )
    }

    fun hideProgress(action: Runnable? = null) {
        // Any throwable from dismissing is caught, so calling this when no dialog is showing
        // cannot crash.
        try {
            LoadingHandler.dismissProgress(
                activity
                    ?: BaseActivity.getLastPossibleActivity(),
                action
            )
        } catch (e: Throwable) {
            // Failures while dismissing are ignored
        }
    }

    fun openCamera() {
        val context = context ?: return
        // Rapid repeat taps are ignored.
        if (Utils.isFastDoubleClick()) return
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED
        ) {
            permissionLauncher.launch(Manifest.permission.CAMERA)
            return
        }
        // The URI is stored before launching, so both the result callback and onSaveInstanceState
        // can see it.
        val uri = context.createCameraPictureUri()
        cameraUri = uri
        takePictureLauncher.launch(uri)
    }
}
