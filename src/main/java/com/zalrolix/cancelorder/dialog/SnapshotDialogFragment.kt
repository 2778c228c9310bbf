/*
 * Builds the cancel-order form dialog from the notice JSON held by CancelOrderHelper, collects a
 * reason and up to five photo attachments, and submits them. An attachment request goes from
 * pickPhotos to askForPermissions or launchPhotoPicker, then to one of three launchers, then to
 * SnapshotResultCallback, and ends in addAttachment, which checks the path and adds a removable
 * row to the form. uploadPhotos is the shared state: the callbacks fill it, the delete buttons
 * shrink it and submit reads it. The launchers are registered as fields, so they exist before the
 * fragment starts, as the Activity Result API requires.
 */
package com.zalrolix.cancelorder.dialog

import com.zalrolix.cancelorder.dialog.CancelDialog.Companion.applyTopMargin
import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.alnoro.wrenda.commonlibrary.tools.PermissionUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.device.ResourceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.zalrolix.cancelorder.CancelNoticeBean
import com.zalrolix.cancelorder.CancelOrderHelper
import com.zalrolix.cancelorder.CancelOrderTranslateHelp
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.mydeaslib.databinding.LayoutCancelFormDialogBinding
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.mapNotNull
import com.zalrolix.views.dialog.BaseDialogFragment
import java.io.File
import kotlinx.coroutines.launch
import org.json.JSONObject

class SnapshotDialogFragment : BaseDialogFragment() {

    lateinit var binding: LayoutCancelFormDialogBinding
    @JvmField var formViews: List<View>? = null

    /**
     * Holds attachment file paths in the order they were added; the set rejects duplicates, and
     * addAttachment keeps it to at most five entries and 14 MiB of total file size.
     */
    internal val uploadPhotos = LinkedHashSet<String>()
    val storagePermissions = arrayOf(PermissionUtil.storagePermission)
    val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
    /**
     * Only with both permissions granted does launchPhotoPicker open the chooser that offers the
     * camera; with fewer, it falls back to the system media picker.
     */
    val allPermissions = arrayOf(
        PermissionUtil.storagePermission,
        Manifest.permission.CAMERA
    )

    // Path prefix for photos taken with the camera
    private val imageNamePrefix by lazy { File(requireContext().cacheDir, "IMG_").absolutePath }
    /**
     * Set to a fresh timestamped cache path each time the chooser is launched, so the callback can
     * write a returned camera thumbnail there and attach it.
     */
    var cameraImagePath: String? = null

    /**
     * Each launcher reports to SnapshotResultCallback with its own type code, which tells the
     * callback whether the result is a Uri, an ActivityResult or a permission map.
     */
    val pickMediaLauncher = registerForActivityResult(ActivityResultContracts.PickVisualMedia(),
        SnapshotResultCallback(
            this,
            SnapshotResultCallback.NONE
        )
    )

    val chooserLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
        SnapshotResultCallback(
            this,
            SnapshotResultCallback.REQUEST_TAKE_PHOTO_SELECT_IMAGE
        )
    )

    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(),
        SnapshotResultCallback(
            this,
            SnapshotResultCallback.REQUEST_PERMISSION
        )
    )

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : CancelDialog(requireContext()) {

            override fun createContentView(): View {
                // Inflated only once, so a repeated call returns the same views that formViews
                // were already added to.
                if (!::binding.isInitialized) {
                    binding = LayoutCancelFormDialogBinding.inflate(layoutInflater)
                }
                return binding.root
            }

            override fun showLowResIcon() {
                // Each notice becomes a CancelNoticeBean; entries that fromJson returns null for
                // are dropped, as are notices whose type is not one of the four handled below, so
                // formViews keeps the notices' order minus those.
                formViews = CancelOrderHelper.noticeArray?.let { notices -> List(notices.length()) { notices.opt(it) } }?.mapNotNull { item -> CancelNoticeBean.fromJson(item) }
                    ?.mapNotNull { data ->
                        when (data.type) {
                            "button" -> {
                                // The upload button starts the permission and picker flow; its
                                // label comes from the notice content.
                                val attachFile = layoutInflater.inflate(R.layout.upload_button_with_attach, null)
                                val upload = attachFile.findViewById<Button>(R.id.upload)
                                upload.text = data.content
                                upload.setOnClickListener {
                                    pickPhotos()
                                }
                                attachFile
                            }
                            "textarea" -> {
                                EditText(requireContext()).apply {
                                    textSize = 18f
                                    minHeight = ResourceUtil.getDimensionPixelSize2(R.dimen.y200)
                                    this.styleTextView(data.content)
                                    // A hint from CancelOrderTranslateHelp wins; the string
                                    // resource is used only when that returns null.
                                    hint = CancelOrderTranslateHelp.getReasonInputMsg() ?: R.string.TXT_CANCEL_ORDER_DETAIL_HINT.resToString()
                                    gravity = Gravity.START or Gravity.TOP
                                    maxEms = 250
                                }
                            }
                            "msg" -> {
                                TextView(requireContext()).apply {
                                    textSize = 18f
                                    this.styleTextView(data.content)
                                }
                            }
                            "title" -> {
                                TextView(requireContext()).apply {
                                    textSize = 20f
                                    this.styleTextView(data.content)
                                    setTypeface(null, Typeface.BOLD)
                                }
                            }
                            else -> {
                                null
                            }
                        }
                    }

                formViews?.forEach {
                    binding.contentContainer.addView(it)
                    it.applyTopMargin()
                }
                binding.cancelButton.setOnClickListener {
                    dismiss()
                }
                binding.continueButton.setOnClickListener {
                    // before sending, check all info now
                    val input = (formViews?.find { it is EditText } as? EditText)
                    submit(input?.text?.toString())
                }
            }

            override fun applyContentSize() {
                // full content
                binding.root.layoutParams = binding.root.layoutParams.apply {
                    // WRAP_CONTENT lets the dialog grow with the notices and attachment rows.
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
        }
    }

    /**
     * Asks only for what is missing: all granted goes straight to the picker, one missing asks for
     * that one alone, none asks for both. E.g. storage granted but camera denied requests only
     * CAMERA.
     */
    fun pickPhotos() {
        if (hasPermissions(allPermissions)) {
            launchPhotoPicker()
            return
        }
        if (hasPermissions(storagePermissions) && !hasPermissions(cameraPermissions)) {
            askForPermissions(cameraPermissions)
            return
        }
        if (hasPermissions(cameraPermissions) && !hasPermissions(storagePermissions)) {
            askForPermissions(storagePermissions)
            return
        }
        askForPermissions(allPermissions)
    }

    private fun showAlert(title: String, message: String) {
        // A detached fragment has no context and requireContext would throw, so the alert is
        // skipped.
        if (context == null) {
            return
        }
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.TXT_OK, null)
            .show()
    }

    /**
     * Requires a non-empty reason and then at least one photo; each failing check shows its own
     * message and nothing is sent.
     */
    fun submit(reason: String?) {
        // Check all info
        if (reason.isNullOrEmpty()) {
            showMessageDialog(R.string.DLG_TITLE_UNABLE_SIGN_UP, R.string.TEXT_REQUIRED_FIELDS_HELP_CANCEL_ORDER)
            return
        }

        if (uploadPhotos.isEmpty()) {
            showMessageDialog(R.string.DLG_TITLE_UNABLE_SIGN_UP, R.string.DLG_IMAGE_REQUIRED_FIELDS_HELP)
            return
        }

        // Send the message
        lifecycleScope.launch {
            CancelOrderHelper.showProgress()
            // runCatching turns any exception from submitFeedback into a failed result instead of
            // ending the coroutine.
            val result = runCatching {
                CancelOrderHelper.listenerManager?.submitFeedback(reason, uploadPhotos)
            }
            // A failure with a message carries a JSON object with the alert title and message
            if (result.isFailure) {
                // A failure without a message shows nothing; progress is dismissed on both failure
                // paths before returning.
                if (!result.exceptionOrNull()?.message.isNullOrEmpty()) {
                    val json = JSONObject(result.exceptionOrNull()?.message!!)
                    val title = json.optString("title")
                    val message = json.optString("message")
                    showAlert(title, message)
                }
                CancelOrderHelper.dismissProgress()
                return@launch
            }

            CancelOrderHelper.dismissProgress()
            // Only a successful submit completes the cancellation with the snapshot source and
            // closes the dialog.
            CancelOrderHelper.finalCancelOrder("snapshot")
            dismiss()
        }

    }

    fun askForPermissions(permissions: Array<String>) {
        // When shouldRequest is false, a request is still made if the system would show a
        // rationale for any of the permissions; otherwise the storage state chooses between the
        // system media picker, which needs no storage permission, and the app settings screen.
        if (PermissionUtil.getInstance().shouldRequest(requireContext(), permissions)) {
            permissionLauncher.launch(permissions)
            // Each launched request is recorded through PermissionUtil after it starts.
            PermissionUtil.recordRequest(requireActivity(), permissions)
        } else {
            if (permissions.find { shouldShowRequestPermissionRationale(it) } != null) {
                permissionLauncher.launch(permissions)
                PermissionUtil.recordRequest(requireActivity(), permissions)
            } else {
                if (!hasPermissions(storagePermissions)) {
                    // Without both permissions granted, launchPhotoPicker takes its system picker
                    // branch.
                    launchPhotoPicker()
                } else {
                    // Storage is held here, so the missing permission is camera; it is not
                    // requested again, and the settings screen for this package lets the user
                    // grant it.
                    startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.parse("package:" + requireContext().packageName)
                    })
                }
            }
        }
    }

    fun showMessageDialog(
        @StringRes title: Int,
        @StringRes content: Int
    ) {
        // Returns when detached, for the same reason as showAlert.
        context ?: let { return }
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(content)
            .setPositiveButton(R.string.TXT_OK, null).show()
    }

    fun launchPhotoPicker() {
        // Five is the attachment limit; at five the picker is not opened at all.
        if (uploadPhotos.size >= 5) {
            showMessageDialog(R.string.CONTACT_US_ATTACHMENT_REACH_TITLE, R.string.CONTACT_US_ATTACHMENT_MAX_COUNT)
            return
        }
        if (hasPermissions(allPermissions)) {
            // The chooser offers a gallery pick limited to local images, with camera capture added
            // as an extra option; either result comes back to chooserLauncher.
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)

            val initialIntents: ArrayList<Parcelable> =
                arrayListOf(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
            // E.g. <cacheDir>/IMG_<millis>.jpg, unique per launch because of the timestamp.
            cameraImagePath = "$imageNamePrefix${System.currentTimeMillis()}.jpg"
            val chooserIntent = Intent.createChooser(intent, "Take a photo or select an image.")
                .apply {
                    putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents.toTypedArray())
                }
            chooserLauncher.launch(chooserIntent)
        } else {
            // launch activity contract
            pickMediaLauncher.launch(
                PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                    .build()
            )
        }
    }

    fun addAttachment(uri: Uri?) {
        uri ?: return
        // Content URIs are resolved to a file path; any other URI string, such as the plain camera
        // path, is used as it stands.
        val attachPath = if (FileUtil.isContentPath(uri.toString())) {
            if (DocumentsContract.isDocumentUri(
                    requireContext(),
                    uri
                )
            ) {
                // E.g. a document id image:42 gives 42, which is appended to the external images
                // URI and resolved from there; an id without a colon is used whole.
                val docId = DocumentsContract.getDocumentId(uri)
                // Use the last part of the document id as the media id
                val recentImageId = if (docId.contains(':')) docId.split(':').last() else docId
                val contentUri = Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    recentImageId
                )
                ImageUtil.getRealPathFromUri(requireContext(), contentUri)
            } else {
                ImageUtil.getRealPathFromUri(requireContext(), uri)
            }
        } else {
            uri.toString()
        }

        // A path that cannot be resolved or is empty is ignored.
        attachPath?.takeIf { it.isNotEmpty() }?.let {
            // Don't add duplicate and check max size
            if (uploadPhotos.contains(it)) {
                return
            } else {
                uploadPhotos.add(it)

                // The total covers all stored files including the new one; File.length gives 0 for
                // a path with no file behind it, so such an entry adds nothing.
                var size = 0L
                uploadPhotos.forEach { file ->
                    val f = File(file)
                    size += f.length()
                }
                // 14680064 bytes is 14 × 1024 × 1024. E.g. four files of 3 MiB (12 MiB) plus a new
                // 3 MiB file makes 15 MiB, so the new one is removed and the size message shown; a
                // sixth file gets the count message instead.
                if (uploadPhotos.size > 5 || size > 14680064L) {
                    val maxAttachCount = if (uploadPhotos.size > 5) R.string.CONTACT_US_ATTACHMENT_MAX_COUNT else null
                    showMessageDialog(R.string.CONTACT_US_ATTACHMENT_REACH_TITLE, maxAttachCount ?: R.string.CONTACT_US_ATTACHMENT_REACH_MESSAGE)
                    uploadPhotos.remove(it)
                } else {
                    val attach = layoutInflater.inflate(R.layout.feedback_email_attach, null)
                    val name = attach.findViewById<TextView>(R.id.feedback_attach_name)
                    val delete = attach.findViewById<ImageView>(R.id.attach_delete)
                    delete.tag = it
                    // The shown name gets an IMG_ prefix unless it already has one, e.g. photo.jpg
                    // shows as IMG_photo.jpg.
                    File(it).name.let { fileName ->
                        name.text = fileName.takeIf { it.startsWith("IMG_") } ?: "IMG_$fileName"
                    }
                    // If contentContainer has no feedback_attach_files view, the path stays in
                    // uploadPhotos but no row is shown for it.
                    val attachContainer = binding.contentContainer.findViewById<LinearLayout>(R.id.feedback_attach_files)
                    attachContainer?.addView(attach)

                    // The tag carries this row's path, so deleting removes exactly that entry from
                    // uploadPhotos and frees a slot under the limit.
                    delete.setOnClickListener { view ->
                        uploadPhotos.remove(view.tag as String)
                        attachContainer?.removeView(attach)
                    }
                }
            }
        }
    }
}
