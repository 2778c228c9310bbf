/*
 * Routes activity results into the upload dialog, with the constructor's kind choosing how the
 * result is cast and handled. Kind 0 expects a Boolean capture result and uses the dialog's
 * pending cameraUri. Kinds 1 and 2 expect a list of URIs and check the combined count against
 * MAX_UPLOAD_PHOTO_SIZE before launching the photo or file handler on the dialog's lifecycle
 * scope. Any other kind passes a Boolean to cameraPermissionGranted.
 */
package unnamed

import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.kt.cameraPermissionGranted
import kotlinx.coroutines.launch

/**
 * One instance serves one launcher, so kind must match what that launcher returns; a Boolean
 * arriving at kind 1 or 2, or a list at kind 0, fails its cast with ClassCastException.
 */
class AICardPickerCallback(
    private val dialog: AICardDialog,
    private val kind: Int,
) : ActivityResultCallback<Any> {
    override fun onActivityResult(result: Any) {
        when (kind) {
            0 -> {
                result as Boolean
                // Only handle a successful capture that has a pending picture URI
                val uri = dialog.cameraUri
                // A failed or cancelled capture, or one with no pending URI, launches nothing.
                if (result && uri != null) {
                    // Get the context from the fragment
                    val context = dialog.context
                    // The context is null once the dialog is detached, and then the result is
                    // dropped.
                    if(context != null) {
                        dialog.lifecycleScope.launch {
                            takePictureResult(context, uri, dialog)
                        }
                    }
                }
                // Cleared on every path, success or not, so a later result cannot reuse this URI;
                // the coroutine already holds its own copy in uri.
                dialog.cameraUri = null

            }
            1 -> {
                result as List<Uri?>;
                // Display an alert dialog if the selected photos would exceed the maximum number of photos
                dialog.context?.also { 
                    // The limit covers items already held plus the new selection: if the limit
                    // were 9, 6 held plus 3 picked gives 9 and passes, while 6 plus 4 shows the
                    // alert and adds none of them.
                    if ((dialog.uploadViewModel.b.value.size + result.size) > MAX_UPLOAD_PHOTO_SIZE) {
                        val alertDialogBuilder = AlertDialog.Builder(it)
                        with(alertDialogBuilder) {
                            setTitle(R.string.swb_alert)
                            // The limit fills the message's placeholder; with no resources the
                            // format string is empty.
                            setMessage(String.format((it.resources?.getString(R.string.ai_card_your_can_select_up_to_photos) ?: ""), MAX_UPLOAD_PHOTO_SIZE))
                            setPositiveButton(R.string.ok, DialogClickListener(0))

                            // create alert dialog
                            show()
                        }
                    } else if (result.isNotEmpty()) {
                        // An empty selection, as after cancelling the picker, is ignored without
                        // any message.
                        dialog.lifecycleScope.launch {
                            multiplePhotoPickerLauncher(result, dialog, it)
                        }
                    }
                }
            }
            2 -> {
                // Same limit check as kind 1, but an accepted selection goes to
                // multipleFilePickerLauncher.
                result as List<Uri?>;
                // Display an alert dialog if the selected files would exceed the maximum number of photos
                dialog.context?.also {
                    if ((dialog.uploadViewModel.b.value.size + result.size) > MAX_UPLOAD_PHOTO_SIZE) {
                        val alertDialogBuilder = AlertDialog.Builder(it)
                        with(alertDialogBuilder) {
                            setTitle(R.string.swb_alert)
                            setMessage(String.format((it.resources?.getString(R.string.ai_card_your_can_select_up_to_photos) ?: ""), MAX_UPLOAD_PHOTO_SIZE))
                            setPositiveButton(R.string.ok, DialogClickListener(0))

                            // create alert dialog
                            show()
                        }
                    } else if (result.isNotEmpty()) {
                        dialog.lifecycleScope.launch {
                            multipleFilePickerLauncher(result, dialog, it)
                        }
                    }
                }
            }
            else -> {
                // Reached by any kind other than 0, 1 or 2.
                result as Boolean
                cameraPermissionGranted(dialog, result)
            }
        }
    }
}
