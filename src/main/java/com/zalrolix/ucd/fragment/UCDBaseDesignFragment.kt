/*
 * Shared base for the design-editing fragments. Picked, captured or document URIs are turned into
 * Photo objects and handed to onPhotoFaceDetected. Back presses for items opened from the cart
 * either save, ask or pass through. It also shows the photo source, add-to-cart retry,
 * shrink/enlarge and tutorial dialogs. Most methods read the view model's fullDataFlow.
 * nonDataStateFlow reaches updateNonDataUi through observeNonDataUiState, and onStop autosaves
 * while the fragment is visible. Subclasses must assign the lateinit viewModel, itemId and
 * itemIdList before the callbacks and helpers that read them run.
 */
package com.zalrolix.ucd.fragment

import android.graphics.PointF
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.withStarted
import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.alnoro.wrenda.commonlibrary.view.SafeToast
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLibConfig
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.kt.PhotoSourceSelectorDialog
import com.zalrolix.fplib.kt.detectFace
import com.zalrolix.fplib.kt.uriToPhoto
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.screens.mydeals.upsell.ink_stamp.DismissDialogListener
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils
import com.zalrolix.screens.mydeals.upsell.mc.McUtils
import com.zalrolix.swbusiness.utils.ResHelper
import com.zalrolix.tutoriallib.config.TutorialConfig
import com.zalrolix.tutoriallib.view.TutorialView
import com.zalrolix.ucd.event.UcdItemAddedToCartEvent
import com.zalrolix.ucd.model.AddToCartResponse
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.utils.MDUcdUtil
import com.zalrolix.ucd.utils.UcdDialogFactory
import com.zalrolix.ucd.utils.isAcrylic
import com.zalrolix.ucd.utils.isCardProduct
import com.zalrolix.ucd.utils.isUniversalProduct
import com.zalrolix.ucd.view.PhotoSelectDialog
import com.zalrolix.ucd.view.UCDDesignView
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.apache.commons.io.IOUtils
import org.greenrobot.eventbus.EventBus
import unnamed.DialogClickListener

abstract class UCDBaseDesignFragment : UCDBaseFragment() {
    /**
     * Must be assigned by the subclass before fullDataFlow readers, the back handler, onStop or
     * the view's STARTED state use it. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: UCDDesignViewModel
    /**
     * Logged and passed to the autosave in onStop, so it must be set before the fragment first
     * stops.
     */
    lateinit var itemId: String
    /**
     * Filled from the FROM argument in onCreate. The value "cart" turns on the save-or-discard
     * paths in handleBackPressed.
     */
    @JvmField var from: String = ""
    /**
     * Passed to showUploadProgress whenever a back press leads to a save.
     */
    lateinit var itemIdList: MutableList<String>

    var pendingFlag = false
    @JvmField internal var alertDialog: AlertDialog? = null
    @JvmField var tutorialView: TutorialView? = null

    open var designView: UCDDesignView? = null
    /**
     * Set to true just before the upload progress starts, for both the automatic acrylic save and
     * the save chosen in the dialog.
     */
    var savePending = false
    /**
     * autoFocusText does nothing unless this is true. It is cleared only once a text object gets
     * focus, so a call that finds no text can be repeated later.
     */
    var autoFocusPending = false
    /**
     * Design the calendar PCU opened with. While non-null, autoFocusText compares designIds
     * against it, and it is cleared after focusing.
     */
    var lastFullData: UCDFullData? = null

    var mode = 1

    /**
     * Does nothing if the fragment has no context. Conversion and detection run in lifecycleScope,
     * so they are cancelled if the fragment is destroyed. A null detection result is replaced by a
     * fallback WDFaceResult, so onPhotoFaceDetected always receives a value.
     */
    override fun onMediaPicked(uri: Uri) {
        val context = context ?: return
        lifecycleScope.launch {
            val photo = uriToPhoto(context, uri)
            val faceResult = photo.detectFace() ?: WDFaceResult(null, null, PointF(-2f, -2f))
            onPhotoFaceDetected(faceResult, photo)
        }
    }

    /**
     * Same flow as onMediaPicked. Being final, it leaves onPhotoFaceDetected as the only place
     * subclasses change photo handling.
     */
    final override fun onCameraCaptured(uri: Uri) {
        val context = context ?: return
        lifecycleScope.launch {
            val photo = uriToPhoto(context, uri)
            val faceResult = photo.detectFace() ?: WDFaceResult(null, null, PointF(-2f, -2f))
            onPhotoFaceDetected(faceResult, photo)
        }
    }

    final override fun onDocumentPicked(uri: Uri) {
        val context = context ?: return
        lifecycleScope.launch {
            val photo = uriToPhoto(context, uri)
            // Picked files are used without face detection
            val lazyResult = WDFaceResult(null, null, PointF(-2f, -2f))
            onPhotoFaceDetected(lazyResult, photo)
        }
    }

    // Called with the picked photo and its face detection result; subclasses handle it.
    open fun onPhotoFaceDetected(faceResult: WDFaceResult, selectedPhoto: Photo) {

    }

    /**
     * Runs only while autoFocusPending. For a calendar PCU it focuses the front sub-template's
     * first text object with mustEdit == 1, or else its first text object, and returns whether or
     * not one was found. Any other design, or missing configurations, only logs.
     */
    fun autoFocusText() {
        if (autoFocusPending) {
            designView?.ucdFullData?.ucdConfigurations?.let {
                if (it.isCalendarPCU == true) {
                    // Only auto-focus if the design matches the one the PCU opened with.
                    if (lastFullData != null) {
                        // A null current designId also counts as a mismatch, so focus waits until
                        // a design with the same id as lastFullData is loaded.
                        if (it.designId == null || it.designId != lastFullData?.ucdConfigurations?.designId) {
                            return
                        }
                    }
                    // front pcu
                    val front = viewModel.fullDataFlow.value?.ucdTemplate?.subTemplates?.firstOrNull { sub -> sub.isFront() }
                    val textObject = front?.textObjects?.firstOrNull { textObject -> textObject.mustEdit == 1 }
                        ?: front?.textObjects?.firstOrNull()
                    if (textObject != null) {
                        designView?.updateTextObject(textObject)
                        autoFocusPending = false
                        lastFullData = null
                    }
                    return
                }
            }
            Log.d("UCDBaseDesignFragment", "normal calendar no need to auto focus text, return ")
        }
    }

    /**
     * Override this in subclasses to handle updating non-data UI elements.
     */
    open fun updateNonDataUi(state: UCDNonDataUIState) {
        // With no designView the state is dropped. With a designView but no ucdView, the state is
        // only stored on designView.
        designView?.let {
            it.nonDataUIState = state
            val currentView = it.ucdView
            if (currentView != null) {
                currentView.updateNonDataState(state)
            }
        }
    }

    /**
     * Handles back press by checking for unsaved changes.
     *
     * @return `true` if the back press was handled (e.g., a dialog was shown),
     * `false` otherwise.
     */
    fun handleBackPressed(): Boolean {
        // Example cases: from "cart", a card product with undo changes shows the dialog and
        // returns true. The same product with no changes, a product that is neither card nor
        // universal, or any other from value returns false.
        val activity = activity
        val fullData = viewModel.fullDataFlow.value

        // Acrylic products from the cart are saved without asking.
        if ((fullData?.ucdConfigurations).isAcrylic() && from == "cart") {
            // Saving here needs a card or universal product with undo changes. If either check
            // fails, control falls through to the dialog path below.
            if (viewModel.fullDataFlow.value.isCardProduct()
                || viewModel.repository.getCurrentConfigurations().isUniversalProduct()
            ) {
                // A null activity skips the automatic save and falls through, and the dialog below
                // needs an activity too.
                if (viewModel.hasUndoChanges() && activity != null) {
                    savePending = true
                    viewModel.showUploadProgress(requireContext(), parentFragmentManager, itemIdList)
                    return true
                }
            }
        }

        if (from == "cart") {
            // Only show the dialog if the product is a card/universal type and has unsaved changes.
            if (!viewModel.fullDataFlow.value.isCardProduct()
                && !viewModel.repository.getCurrentConfigurations().isUniversalProduct()
            ) {
                return false
            }

            if (viewModel.hasUndoChanges() && activity != null) {
                // The yes button means "don't save" and finishes the activity. The no-thanks
                // button is the save path, the same as the automatic acrylic save.
                UcdDialogFactory.showNormalDialog(
                    activity,
                    title = ResHelper.getString(R.string.ucd_unsaved_changes_title),
                    message = ResHelper.getString(R.string.ucd_unsaved_changes_message),
                    txtYes = ResHelper.getString(R.string.ucd_dont_save),
                    txtNoThanks = ResHelper.getString(R.string.ucd_save),
                    onYes = {
                        // User chose to discard changes, exit gracefully.
                        activity.finish()
                    },
                    onNoThanks = {
                        savePending = true
                        viewModel.showUploadProgress(requireContext(), parentFragmentManager, itemIdList)
                    }
                )
                // We have handled the back press by showing a dialog.
                return true
            }
        }

        return false
    }

    open fun showSelectPhoto(replaceSelectedPhoto: Boolean = false) {

    }

    fun showPhotoSelectDialog(replaceSelectedPhoto: Boolean = false) {
        // The picker flag decides which dialog is shown, and only PhotoSourceSelectorDialog
        // receives replaceSelectedPhoto. Each callback is a FragmentPickerActions bound to this
        // fragment with its own numeric code.
        if (FPLibConfig.isPhotoPickerEnabled()) {
            PhotoSourceSelectorDialog(replaceSelectedPhoto).apply {
                onTakePhoto = FragmentPickerActions(this@UCDBaseDesignFragment, 0)
                onPickFromGallery = FragmentPickerActions(this@UCDBaseDesignFragment, 5)
                show(parentFragmentManager, "")
            }
        } else {
            PhotoSelectDialog().apply {
                fileSelectCallback = FragmentPickerActions(this@UCDBaseDesignFragment, 2)
                photoSelectCallback = FragmentPickerActions(this@UCDBaseDesignFragment, 1)
                show(parentFragmentManager, "")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument gives an empty string, which matches none of the "cart" checks.
        from = arguments?.getString("FROM") ?: ""
    }

    /**
     * Observes UI state changes *not* related to data.
     */
    fun observeNonDataUiState() {
        // Collection runs only while the view is at least STARTED and restarts when it returns to
        // that state. States that arrive while the fragment is not visible are skipped, not
        // queued. Call this only after viewModel is set and the view exists.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.nonDataStateFlow.collectLatest {
                    if (isVisible) {
                        updateNonDataUi(it)
                    }
                }
            }
        }
    }

    /**
     * Same test as the card/universal checks in handleBackPressed, but the configurations come
     * from fullDataFlow rather than the repository.
     */
    fun isCardOrUniversalProduct(): Boolean {
        val fullData = viewModel.fullDataFlow.value
        val configurations = fullData?.ucdConfigurations
        return viewModel.fullDataFlow.value.isCardProduct() || configurations.isUniversalProduct()
    }

    override fun onStop() {
        super.onStop()
        Log.i("UCDBaseDesignFragment", "onStop itemId = $itemId from = $from isVisible = $isVisible")
        // A fragment that stops while hidden does not autosave.
        if (isVisible) {
            viewModel.autoSaveToXmlFile(itemId, from, 1000)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The coroutine is tied to the view lifecycle, so each created view registers the observer
        // at most once.
        viewLifecycleOwner.lifecycleScope.launch {
            // Observed once, when the view starts: the subclasses set viewModel after this call.
            viewLifecycleOwner.withStarted {
                // Each added-item value is handed to a new UcdMultiHandler bound to this fragment.
                viewModel.itemAddedEventLive.observe(viewLifecycleOwner) { UcdMultiHandler(this@UCDBaseDesignFragment, 2)(it) }
            }
        }
        if (UpsellInlineHelper.z(McUtils.getInstance())) {
            McTrackingUtils.ampTrackMcMenuDesignView()
            McTrackingUtils.trackMcMenuDesignView("Design_UCD")
        }
    }

    /**
     * Progress is hidden first in every case. Success posts a UcdItemAddedToCartEvent on the
     * default EventBus. A failure with failed photos shows a retry dialog that carries the
     * response and list. Anything else, including a null response, shows the message, or an empty
     * string, as a long toast.
     */
    fun onAddToCartFinish(
        response: AddToCartResponse?,
        list: MutableList<String>? = null
    ) {
        hideProgress()
        if (response?.success == true) {
            val event = UcdItemAddedToCartEvent()
            event.itemId = response.item_id
            event.nextStep = response.nextStep
            // Compared ignoring case, unlike the exact "cart" checks in handleBackPressed.
            event.isFromInternalCart = from.equals("cart", true)
            EventBus.getDefault().post(event)
        } else if (!response?.failedPhotos.isNullOrEmpty()) {
            // Falls back to the last activity when the fragment has no context, because the dialog
            // needs one.
            val context = context ?: BaseActivity.getLastPossibleActivity()
            AlertDialog.Builder(context)
                .setMessage(response?.message)
                .setPositiveButton(
                    R.string.strRetry,
                    UcdDialogClickListener(0, response, this, list)
                )
                .setNegativeButton(
                    R.string.TXT_CANCEL,
                    DismissDialogListener(28)
                )
                .create().show()
        } else {
            val context = context ?: BaseActivity.getLastPossibleActivity()
            SafeToast.makeText(context, response?.message ?: "", Toast.LENGTH_LONG)
        }
    }

    /**
     * If the per-item flag is stored as true, shrinkEnlargeSubTemplate(false, template) runs
     * directly with no dialog. Otherwise a dialog offers this page, all pages or cancel, and its
     * wording depends on whether the sub-template's photo slots can shrink.
     */
    fun showShrinkEnlargeDialog(
        viewModel: UCDDesignViewModel,
        template: UCDSubTemplate?
    ) {
        val context = context ?: return
        val fullData = viewModel.fullDataFlow.value

        // One flag per itemId, kept in PersistData prefs. The same key is passed to the this-page
        // listener.
        val key = "ucd_has_shrink_enlarge_single_clicked_" + fullData?.ucdConfigurations?.itemId
        val hasShrinkEnlargeSingleClicked = PersistData.instance().prefs.getBoolean(key, false)
        if (hasShrinkEnlargeSingleClicked) {
            viewModel.shrinkEnlargeSubTemplate(false, template)
        } else {
            // A null template falls back to the current sub-template id. Example: id 3 is checked
            // for shrinkable slots, while ids 0 and 1 keep the cover wording.
            val subTemplateId = template?.id ?: viewModel.uiState.value.currentSubTemplate
            var isCanShrinkPhoto = false
            // Sub-templates 0 and 1 are never checked for shrinkable photo slots
            if (subTemplateId != 0 && subTemplateId != 1) {
                val ucdTemplate = viewModel.repository.fullDataFlow.value?.ucdTemplate
                // Stays null when no sub-template has that id, and is still passed to
                // checkIfAbleToShrinkPhotoSlots.
                val subTemplate = ucdTemplate?.subTemplates?.firstOrNull { it.id == subTemplateId }
                if (ucdTemplate != null) {
                    isCanShrinkPhoto = ucdTemplate.checkIfAbleToShrinkPhotoSlots(subTemplate)
                }
            }
            val (titleRes, messageRes) = if (isCanShrinkPhoto) {
                R.string.ucd_shrink_enlarge_title to R.string.ucd_shrink_enlarge_msg
            } else {
                R.string.ucd_cover_enlarge_title to R.string.ucd_cover_enlarge_msg
            }

            AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setNegativeButton(
                    R.string.ucd_this_page,
                    UcdDialogClickListener(1, template, viewModel, key)
                )
                .setPositiveButton(
                    R.string.ucd_all_page,
                    UCDDialogClickListener2(0, viewModel, template)
                )
                .setNeutralButton(R.string.TXT_CANCEL, DialogClickListener(0))
                .create().show()
        }
    }

    /**
     * The TutorialView is created once and reused, and its activity is refreshed on each call.
     * Types other than 1 and 2 show nothing.
     */
    fun showTapNote(type: Int, clipRect: Rect? = null) {
        if (tutorialView == null) {
            tutorialView = TutorialView(activity)
        }
        tutorialView?.activity = activity
        when (type) {
            1 -> {
                tutorialView?.showTutorial("tutorial_ucd_edit_design")
            }

            2 -> {
                if (clipRect != null) {
                    // With a clip rect, the edit-photo tutorial JSON is read from assets on the
                    // calling thread and parsed into TutorialConfig. A clip-rect item covering
                    // clipRect is then appended to the device items before layout.
                    val json = AppInfo.getApplication().assets
                        .open("tutorial/tutorial_ucd_edit_photo.json")
                        .use { IOUtils.toString(it) }
                    val tutorialConfig = GSONUtil.getGsonInstance().fromJson(json, TutorialConfig::class.java)
                    val itemList = tutorialConfig.itemsForDevice
                    val clipRectItem = TutorialConfig.TutorialItem(0)
                    clipRectItem.markAsClipRect()
                    clipRectItem.clipRect = clipRect
                    itemList.add(clipRectItem)
                    tutorialView?.layoutItems(itemList)
                } else {
                    tutorialView?.showTutorial("tutorial_ucd_edit_photo")
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun getDesignScale(fullData: UCDFullData?): Float {
            val configurations = fullData?.ucdConfigurations
            val designScale: Float = if (MDUcdUtil.isProductType167(configurations) ||
                MDUcdUtil.isProductType168(configurations) ||
                MDUcdUtil.isProductType169(configurations)) {
                0.55f
            } else if (configurations?.productTypeId == 170) {
                0.53f
            } else if (MDUcdUtil.isProductType182To184(configurations)) {
                0.7f
            } else {
                0.65f
            }
            return designScale
        }
    }
}
