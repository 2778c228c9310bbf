/*
 * Runs the AI sticker screen: the user adds up to three photos, selects some in a grid, opens the
 * upload panel with a checkbox and asks the view model to generate cartoons, then views the
 * results. onViewCreated passes the arguments to the view model, sizes two grids to the screen
 * width, wires the click handlers and starts one coroutine per view-model flow. Each collector
 * reads the flow's current value and updates the views. Photos from the picker listener and the
 * media callbacks are uploaded through the view model, and its userPhotos flow refills the photo
 * grid. The uiState flow switches between the normal, generate and error pages, and back
 * navigation returns to the normal page from generating or error.
 */
package com.zalrolix.ucd.fragment.aisticker

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoHalfScreenInterface
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.Album
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.mydeaslib.databinding.UcdAiStickerViewBinding
import com.zalrolix.ucd.event.AiStickerBackToDesignEvent
import com.zalrolix.ucd.event.ShowAIStickerToolBarEvent
import com.zalrolix.ucd.fragment.UCDBaseFragment
import com.zalrolix.ucd.model.aisticker.AIStickerUIState
import com.zalrolix.ucd.model.aisticker.AiPhoto
import com.zalrolix.ucd.view.UCDSelectPhotoView
import com.zalrolix.ucd.view.adapter.AiStickerAdapter
import com.zalrolix.utils.ClarityUtil
import com.zalrolix.utils.NoDoubleClickListener

import java.util.ArrayList

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.zalrolix.ucd.model.aisticker.toAiPhoto
import kotlinx.coroutines.flow.collectLatest

class AIStickerFragment: UCDBaseFragment() {

    /**
     * Assigned in getFragmentContent; reading it before then throws, since it is lateinit.
     */
    private lateinit var binding: UcdAiStickerViewBinding
    private var photosRecyclerView: RecyclerView? = null
    private var cartoonRecyclerView: RecyclerView? = null
    private var selectPhotoView: UCDSelectPhotoView? = null

    private var photosAdapter: AiStickerAdapter? = null
    private var cartoonAdapter: AiStickerAdapter? = null

    /**
     * Result last computed by updateGenerateButton; the create button only starts generation while
     * this is true. It is reset to false on each view creation.
     */
    private var generateEnabled = false


    /**
     * Assigned in onViewCreated, so the collectors, onBackPressed and the picker callbacks need
     * the view to have been created first.
     */
    internal lateinit var viewModel: UCDAIStickerModel

    private var alertDialog: AlertDialog? = null




    /**
     * Inflates without attaching to the container and logs a viewed event each time the view is
     * built.
     */
    override fun getFragmentContent(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        startOnCreateViewTrace(savedInstanceState)
        binding = UcdAiStickerViewBinding.inflate(inflater, container, false)
        Log.d("UCDCalendarDesignFragment", " lifecycle_log onCreateView ")
        AmplitudeEventHelper.aIStickerGenerateCartoonViewed()
        stopOnCreateViewTrace()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the model and its flows outlive view recreation. Missing
        // arguments become empty strings.
        viewModel = ViewModelProvider(this).get(UCDAIStickerModel::class)
        viewModel.photoUuid = arguments?.getString("item_id") ?: ""
        viewModel.sessionId = arguments?.getString("item_dir") ?: ""
        viewModel.userId = arguments?.getString("photo_dir") ?: ""
        val screenWidthPx = DeviceUtil.getScreenWidth(context)
        // Both sizes come from getDimensionPixelSize, so every value in this span calculation is
        // in pixels.
        val sideMarginDp = resources.getDimensionPixelSize(R.dimen.dp_32)
        val itemSizeDp = resources.getDimensionPixelSize(R.dimen.dp_80)
        val usableWidthPx = screenWidthPx - sideMarginDp
        // Integer division drops the remainder: with a 1080 px screen, an 84 px margin and a 210
        // px item, (1080 - 84) / 210 gives 4 columns.
        val spanCount = usableWidthPx / itemSizeDp

        // Uses the activity's fragment manager, or the parent one when the fragment has no
        // activity.
        selectPhotoView = UCDSelectPhotoView(requireContext(), activity?.supportFragmentManager ?: parentFragmentManager)
        selectPhotoView?.galleryListener = galleryListener

        selectPhotoView?.let { ClarityUtil.maskViewClarity(it) }
        photosRecyclerView = binding.recyclePhotos
        photosRecyclerView?.let { ClarityUtil.maskViewClarity(it) }
        photosRecyclerView?.setLayoutManager(GridLayoutManager(context, spanCount))
        photosAdapter = context?.let {
            // The cancel button of the focused photo deletes it; tapping a photo changes the
            // selection, which enables or disables generating.
            AiStickerAdapter(true) { item -> DeleteUserPhotoAction(this, item)() }.apply {
                setOnItemClickListener { _, _, _ -> updateGenerateButton() }
            }
        }
        photosRecyclerView?.setAdapter(photosAdapter)
        cartoonRecyclerView = binding.recycleCartoon
        cartoonRecyclerView?.let { ClarityUtil.maskViewClarity(it) }
        cartoonRecyclerView?.setLayoutManager(GridLayoutManager(context, spanCount))
        // The result grid gets an adapter with a no-op callback. Both adapters stay null without a
        // context, so every later use of them is null-safe.
        cartoonAdapter = context?.let { AiStickerAdapter(false) {} }
        cartoonRecyclerView?.setAdapter(cartoonAdapter)
        generateEnabled = false

        binding.tvAddPhoto.setOnClickListener {
            showSelectPhoto()
        }
        binding.clCreateCartoon.setOnClickListener(
            object : NoDoubleClickListener() {
                override fun onDebouncedClick(v: View) {
                    // Clicks do nothing until updateGenerateButton has enabled generation.
                    if (generateEnabled) {
                        // URLs of the photos currently selected in the photo list
                        val selectedUrls = photosAdapter?.let { adapter ->
                            adapter.items
                                .filter { adapter.selectedGuids.contains(it.guid) }
                                .map { it.url ?: "" }
                        }
                        // A photo with no URL is sent as an empty string; with no adapter the list
                        // is empty.
                        viewModel.generateAiStickers(ArrayList(selectedUrls.orEmpty()))
                        // generateEnabled needs the box checked, so this click unchecks it, which
                        // runs its listener: the upload panel hides and generation is disabled
                        // again.
                        binding.checkBox.performClick()
                        AmplitudeEventHelper.aIStickerCreateCartoonClicked()
                    }
                }
            }
        )
        // Toggling the box shows or hides the upload panel and re-evaluates whether generation may
        // start.
        binding.checkBox.setOnClickListener {
            if (binding.checkBox.isChecked) {
                binding.cLUploadPhoto.visibility = View.VISIBLE
            } else {
                binding.cLUploadPhoto.visibility = View.GONE
            }
            updateGenerateButton()
        }
        // Resets the model to the normal page before leaving the screen; the cancel button below
        // does the same.
        binding.clErrorBtn.setOnClickListener {
            viewModel?.gotoNormalPage()
            gotoEditor()
        }
        binding.ivCancel.setOnClickListener {
            closeEditLayout()
        }
        binding.ivWarning.setOnClickListener {
            binding.clTips.visibility = View.VISIBLE
        }
        binding.ivGenerateCancel.setOnClickListener {
            binding.clTips.visibility = View.GONE
        }
        binding.tvViewCartoon.setOnClickListener {
            gotoEditor()
        }
        binding.tvAiCancel.setOnClickListener {
            viewModel?.gotoNormalPage()
            gotoEditor()
        }

        // Each collector gets its own coroutine in the view lifecycle scope, so they run side by
        // side and stop when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.isLoading.collect {
                onLoadingChanged(it)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect {
                // The emitted value is ignored; updateUiState reads uiState.value itself.
                updateUiState()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.remainUsage.collect {
                // A remaining count of zero swaps the controls for the warning. The
                // remaining-usage text is replaced only when the count is non-zero and the HTML
                // text is non-empty; otherwise it keeps its previous text.
                showRemainWarningUI(it.remainUsage == 0)
                if (viewModel.remainUsage.value.remainUsage != 0 &&
                    !TextUtils.isEmpty(viewModel.remainUsage.value.aiRemain)
                ) {
                    binding.tvRemain.text =
                        Html.fromHtml(viewModel.remainUsage.value.aiRemain, Html.FROM_HTML_MODE_LEGACY)
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.userPhotos.collect { photos ->
                photosAdapter?.submitList(photos.map { it.toAiPhoto() })
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // The preview panel is shown first, then hidden again if the list is empty.
            viewModel.cartoonPhotos.collect { cartoons ->
                binding.clCartoonsPreview.visibility = View.VISIBLE
                cartoonAdapter?.submitList(cartoons)
                if (cartoons.isEmpty()) {
                    binding.clCartoonsPreview.visibility = View.GONE
                    // An empty result list leaves the screen through gotoEditor.
                    binding.tvViewCartoon.performClick()
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.error.collect {
                val error = viewModel.error.value
                error?.let {
                    // Only this error type is handled here; any other error value is left
                    // unhandled.
                    if(error is ErrorServicePlusOut) {
                        viewModel.gotoNormalPage()
                        context?.let { it1 ->
                            AiStickerErrorDialog(it1, viewModel.remainUsage.value).showDialog(
                                isDeforumError = false,
                                errorCode = error?.errorCode
                            )
                        }
                        // Marked handled even when there is no context and the dialog was skipped.
                        viewModel.errorHandled()
                    }
                }
            }
        }

        // Suspends until the view lifecycle is destroyed, so it needs its own coroutine.
        viewLifecycleOwner.lifecycleScope.launch {
            observeProgress()
        }

        // Called last, after every collector has been launched.
        viewModel.fetchData()

        stopOnViewCreatedTrace()
    }

    public override fun release() {
    }

    /**
     * Setting isChecked in code does not run the checkbox's click listener, so the generate state
     * is not updated here; clearUpload calls updateGenerateButton afterwards.
     */
    fun closeEditLayout() {
        binding.clTips.visibility = View.GONE
        binding.cLUploadPhoto.visibility = View.GONE
        binding.checkBox.isChecked = false
    }
    /**
     * Pops the parent back stack, posts the event, then runs onBackPressed; in the generate or
     * error state that call only resets the model to the normal page.
     */
    fun gotoEditor() {
        parentFragmentManager.popBackStack()
        EventBus.getDefault().post(AiStickerBackToDesignEvent())
        onBackPressed()
    }
    fun showSelectPhoto(fullScreen: Boolean = false) {
        selectPhotoView?.resetSelectedPhotos()
        // The picker goes into the activity's content frame, or into flSelectPhoto when there is
        // no activity.
        val windowContent = activity?.findViewById<FrameLayout>(android.R.id.content) ?: binding.flSelectPhoto
        // Drop a picker view left over from another screen before showing ours
        var parentFragmentContainerView = windowContent.findViewById<UCDSelectPhotoView>(R.id.ucd_select_photo_view)
        // Only a different instance with the same id is removed; our own view is kept and shown
        // again.
        if (parentFragmentContainerView != null && parentFragmentContainerView != selectPhotoView) {
            windowContent.removeView(parentFragmentContainerView)
        }
        // 0.45 opens the picker at about half the window height; the full-screen value is just
        // under the whole height.
        val heightRatio = if (fullScreen) 0.9999f else 0.45f
        selectPhotoView?.showSelectPhoto(
            windowContent,
            windowContent,
            fragment = this,
            heightRatio = heightRatio
        )
    }

    /** True while the photo list shows at least one of the user's photos. */
    val isShownImageView: Boolean
        get() = (photosAdapter?.items?.size ?: 0) > 0

    /** The photos picked in the in-app picker but not uploaded yet are dropped. */
    fun deletePhoto() {
        selectPhotoView?.resetSelectedPhotos()
    }

    /** The upload panel is closed and unchecked, so generating is off until a photo is chosen again. */
    fun clearUpload() {
        closeEditLayout()
        updateGenerateButton()
    }

    fun updateGenerateButton() {
        // Both conditions are needed: for example, a checked box with two selected photos gives
        // the coloured background and true, while an unchecked box gives gray and false whatever
        // is selected.
        generateEnabled = if (binding.checkBox.isChecked && (photosAdapter?.selectedGuids?.size ?: 0) > 0) {
            binding.clCreateCartoon.setBackgroundResource(R.drawable.ai_sticker_btn)
            true
        } else {
            binding.clCreateCartoon.setBackgroundResource(R.drawable.ai_sticker_btn_gray)
            false
        }
    }

    // Shows the usage warning in place of the photo selection and create controls
    private fun showRemainWarningUI(show: Boolean) {
        // The warning text is only replaced when the model has some; otherwise the view keeps its
        // previous text.
        if (!TextUtils.isEmpty(viewModel.remainUsage.value.aiRemainWarning)) {
            binding.tvRemainWarning.text =
                Html.fromHtml(viewModel.remainUsage.value.aiRemainWarning, Html.FROM_HTML_MODE_LEGACY)
        }
        binding.tvRemainWarning.visibility = if (show) View.VISIBLE else View.GONE
        binding.tvLine01.visibility = if (!show) View.VISIBLE else View.GONE
        binding.tvLine02.visibility = if (!show) View.VISIBLE else View.GONE
        binding.recyclePhotos.visibility = if (!show) View.VISIBLE else View.GONE
        binding.clCreateCartoon.visibility = if (!show) View.VISIBLE else View.GONE
        binding.tvAddPhoto.visibility = if (!show) View.VISIBLE else View.GONE
        binding.checkBox.visibility = if (!show) View.VISIBLE else View.GONE
        // The remaining-usage line is hidden whenever the warning is shown, and the other way
        // round.
        binding.tvRemain.visibility = if (show) View.GONE else View.VISIBLE
    }

    private suspend fun observeProgress() {
        // Collection stops below STARTED and restarts on return.
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.progress.collectLatest {
                // Reads the current value rather than the emitted one; toInt() drops any fraction,
                // so 42.7 would show as 42%.
                val progress = viewModel.progress.value.toInt()
                binding.progressbarTitle.text = "$progress%"
                binding.progressbar.progress = progress
            }
        }
    }

    /**
     * Any state not listed, including the normal one, shows the normal page. The toolbar event is
     * posted for the normal and generate pages but not for the error page.
     */
    private fun updateUiState() {
        when (viewModel.uiState.value) {
            AIStickerUIState.TYPE_GENERATE_AI -> {
                binding.pageNormal.visibility = View.GONE
                binding.pageError.visibility = View.GONE
                binding.pageGenerate.visibility = View.VISIBLE
                EventBus.getDefault().post(ShowAIStickerToolBarEvent())
            }
            AIStickerUIState.TYPE_ERROR -> {
                binding.pageNormal.visibility = View.GONE
                binding.pageGenerate.visibility = View.GONE
                binding.pageError.visibility = View.VISIBLE
            }
            // Leaves the screen instead of switching pages.
            AIStickerUIState.TYPE_BACK_TO_DESIGN_PAGE -> {
                gotoEditor()
            }
            else -> {
                binding.pageNormal.visibility = View.VISIBLE
                binding.pageGenerate.visibility = View.GONE
                binding.pageError.visibility = View.GONE
                EventBus.getDefault().post(ShowAIStickerToolBarEvent())
            }
        }
    }

    /**
     * Created with the fragment, before onViewCreated hands it to the picker. It limits the picker
     * to three photos and gives it empty preview and selection lists. Each picked photo is
     * uploaded at once. Most other callbacks do nothing.
     */
    private val galleryListener = object : SelectPhotoHalfScreenInterface {
        override fun ProcessingNextOperation(launchingFragment: Fragment) {}
        override fun getPreviewPhotoIdList(): List<UniquePhotoId> {
            return mutableListOf()
        }
        override fun getMaxPhotoCount(): Int {
            return 3
        }
        override fun getSelectedPhotoIdList(): ArrayList<UniquePhotoId> {
            return arrayListOf()
        }
        override fun dismissed(activity: Activity?) {
            // Both a dismissal and onDone collapse the picker.
            selectPhotoView?.selectPhotoStatus = SelectPhotoBottomView.SELECTPHOTO_STATUS.COLLAPSE
        }
        override fun onDone() {
            selectPhotoView?.selectPhotoStatus = SelectPhotoBottomView.SELECTPHOTO_STATUS.COLLAPSE
        }
        override fun onBack() {}
        override fun getSelectPhotoTitle(mode: SelectPhotoPicker.PickerMode, count: Int): String {
            return resources.getString(R.string.g_select_photos)
        }
        override fun willDismissed(): SelectPhotoPicker.PhotoWillSelectReturnType {
            return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
        }
        override fun internalPhotoWillSelect(url: String?, photo: Photo?, params: CustomParams?): SelectPhotoPicker.PhotoWillSelectReturnType {
            return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
        }
        override fun internalPhotoSelected(adapter: View?, id: String?, photo: Photo?, destParams: Album?, result: WDFaceResult?, isSystemPhoto: Boolean) {
            // A null photo returns early and nothing is uploaded.
            viewModel.uploadUUCDPhoto(photo ?: return)
        }
        override fun internalPhotoUnselected(adapter: View?, id: String?, withData: Photo?, isSystemPhoto: Boolean) {}
        override fun onCameraPhoto(index: Int, withData: Photo?) {}
        override fun savePhoto(index: Int, withData: PhotoEditHelperBase.ImageMeta?) {}
        override fun showSaveOrderDialog(acitvity: Activity?) {}
        override fun cameraPhoto(withData: Photo?) {}
        override fun savePhoto(withData: PhotoEditHelperBase.ImageMeta?) {}
        override fun cameraPhoto(index: Int, withData: Photo?) {}
        override fun enterMultiTilesWorkflow(): Boolean {
            return false
        }
        override fun getPreviewList(): ArrayList<String?> {
            return arrayListOf()
        }
        override fun LaunchLoginViewWithinFlowEvent(activity: Activity?, fromSource: Source?) {
        }
        override fun cancelled() {}
    }
    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }
    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // The picker may have been added to the activity's content frame, which outlives this
        // view, so it is removed here.
        activity?.findViewById<ViewGroup>(android.R.id.content)?.removeView(selectPhotoView)
    }
    private suspend fun onLoadingChanged(isLoading: Boolean) {
        // The whole screen is hidden while the model reports loading, based on its current value.
        binding.root.visibility = if (viewModel.isLoading.value) View.GONE else View.VISIBLE
        // No usage left but cartoons already exist: go straight to them
        if (viewModel.remainUsage.value.remainUsage == 0 &&
            viewModel.cartoonPhotos.value.isNotEmpty()
        ) {
            binding.tvViewCartoon.performClick()
        }
    }
    /**
     * A local Photo is built with the URI string as its path and the URI's last path segment as
     * its id, which may be null.
     */
    override fun onMediaPicked(uri: Uri) {
        val photo = Photo()
        photo.path = uri.toString()
        photo.id = uri.lastPathSegment
        photo.from = Source.Local
        viewModel.uploadUUCDPhoto(photo)
    }

    /**
     * Does the same as onMediaPicked, but returns early without a context and uploads from a
     * coroutine in the fragment's lifecycle scope.
     */
    override fun onDocumentPicked(uri: Uri) {
        val context = context ?: return
        lifecycleScope.launch {
            val photo = Photo()
            photo.path = uri.toString()
            photo.id = uri.lastPathSegment
            photo.from = Source.Local
            viewModel.uploadUUCDPhoto(photo)
        }
    }
    /**
     * Same steps as onDocumentPicked, for a camera capture.
     */
    override fun onCameraCaptured(uri: Uri) {
        val context = context ?: return
        lifecycleScope.launch {
            val photo = Photo()
            photo.path = uri.toString()
            photo.id = uri.lastPathSegment
            photo.from = Source.Local
            viewModel.uploadUUCDPhoto(photo)
        }
    }
    override fun onBackPressed(): Boolean {
        // Returning true consumes the back press: in the error state, back goes to the normal page
        // and stays on this screen. In any other state the base fragment decides.
        return if (viewModel.uiState.value == AIStickerUIState.TYPE_GENERATE_AI || viewModel.uiState.value == AIStickerUIState.TYPE_ERROR) {
            viewModel.gotoNormalPage()
            true
        } else {
            super.onBackPressed()
        }
    }

    companion object
}
