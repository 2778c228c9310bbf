/*
 * Hosts a photo picker that collects photos for the current design template, keeps them in order
 * in selectedPhotos and, on submit, maps them into the template and hands the result to
 * UCDDesignViewModel. onCreate binds the views, shows a loading dialog, then in a coroutine loads
 * the template and configurations from UCDTemplateRepository before building the toolbar, the
 * Compose content and the UCDSelectPhotoView, so those three steps rely on the fields being loaded
 * first. The picker reports picks and unpicks through galleryListener, which updates
 * selectedPhotos, queues uploads, refreshes the done button and pushes list copies into
 * ComposeViewModel flows. When exactly one photo is chosen it may refetch a design or flip the
 * template orientation to match that photo. submitSelection runs from the toolbar Done button, the
 * picker's done and dismiss callbacks, and passes the built template to insertTemplateAndConfig
 * with a SelectPhotoHolderCallback.
 */
package com.zalrolix.fpa.pages.activity

import com.pelvobex.lib.network.responses.product.ProductDesign
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.Guideline
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager
import com.zalrolix.fpa.common.addBundle
import com.zalrolix.fpa.helper.FPASelectPhoto
import com.zalrolix.fpa.helper.FPASelectPhotoListener
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.facedetection.FaceDetectController
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoParams
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.Album
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.screens.mydeals.upsell.MDUpsellTrackingSource
import com.zalrolix.ucd.fragment.UCDDesignViewModel
import com.zalrolix.ucd.fragment.carousel.OrientationProductDesignManager
import com.zalrolix.ucd.imageupload.ImageUploadManager
import com.zalrolix.ucd.model.CanvasLayout
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDTemplate
import com.zalrolix.ucd.model.initEditInfoByFace
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucd.utils.changeSize
import com.zalrolix.ucd.utils.isFpa
import com.zalrolix.ucd.utils.isUniversalMdProduct
import com.zalrolix.ucd.view.UCDSelectPhotoView
import com.zalrolix.utils.LoadingHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SelectPhotoHolderActivity : BaseActivity() {

    companion object {
        /**
         * Writes fromMyDeals into the passed bundle itself before attaching it to the intent, so a
         * caller-supplied bundle is changed too; the default is a fresh empty bundle.
         */
        fun start(context: Activity, bundle: Bundle = bundleOf(), fromMyDeals: Boolean = false) {
            context.startActivity(
                Intent(context, SelectPhotoHolderActivity::class.java).addBundle(bundle.apply {
                    putBoolean("fromMyDeals", fromMyDeals)
                })
            )
        }
    }

    /**
     * Bound in onCreate before the loading coroutine starts; reading any of these earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var composeView: ComposeView
    internal lateinit var hintView: TextView
    internal lateinit var guideline: Guideline
    private lateinit var chooseLayoutHint: View
    private lateinit var doneButton: Button

    /**
     * Null until the onCreate coroutine loads them from UCDTemplateRepository;
     * refreshSelectionState may replace both after an orientation change, and submitSelection
     * reads them.
     */
    @JvmField var ucdTemplate: UCDTemplate? = null
    @JvmField var ucdConfigurations: UCDConfigurations? = null

    private var selectPhotoView: UCDSelectPhotoView? = null

    var sectionKey: String? = null
    var fromCartEdit = false
    var fromReorder = false

    /**
     * Order matters: a photo's index here becomes its upload position and the order passed to
     * mapPhotosToObjects at submit.
     */
    val selectedPhotos = ArrayList<Photo>()
    /**
     * Photos whose edit info submitSelection leaves alone; every pick or unpick empties it.
     */
    internal val editedPhotos = ArrayList<Photo>()


    val viewModel by viewModels<UCDDesignViewModel>()

    /**
     * Passed to showSelectPhoto in initSelectPhoto, and reapplied to the picker by
     * selectPhotoStatus(layoutId).
     */
    internal var selectPhotoStatus = SelectPhotoBottomView.SELECTPHOTO_STATUS.FULLSCREEN
    val collapsedRatio = 0.4f
    internal var expandedRatio = 0.9999f
    internal var showToolbar = true
    internal var showBottomView = true
    var fromMyDeals = false

    /**
     * Set by selectPhotoStatus(layoutId) and passed to changeSize at submit; empty when no layout
     * was picked.
     */
    var orientationKey = ""

    /**
     * The extras are built only when the view model is first created, so it keeps the template and
     * configurations current at that first access; later changes must be copied in by hand, as
     * refreshSelectionState does.
     */
    private val composeViewModelLazy = viewModels<ComposeViewModel>(
        extrasProducer = {
            MutableCreationExtras(defaultViewModelCreationExtras).apply {
                set(ComposeViewModel.ucdTemplateKey, ucdTemplate)
                set(ComposeViewModel.ucdConfigurationsKey, ucdConfigurations)
            }
        },
        factoryProducer = { ComposeViewModel.factory }
    )

    /**
     * Largest slot count over all canvas layouts, with null layouts or slot lists counting 0; e.g.
     * layouts with 2, 4 and null slots give 4. Zero means no layouts, and internalPhotoWillSelect
     * then applies no limit.
     */
    private fun slotMaxPhotoCount(): Int {
        return ucdConfigurations?.canvasLayouts?.maxOfOrNull { it?.slots?.size ?: 0 } ?: 0
    }

    /**
     * Publishes a copy so later changes to selectedPhotos can't alter the flow's value; a
     * StateFlow compares by equality, so a copy with the same contents doesn't emit again.
     */
    internal fun setLayoutList() {
        doneButton.isEnabled = selectedPhotos.isNotEmpty()
        doneButton.alpha = if (selectedPhotos.isNotEmpty()) 1.0f else 0.5f
        hintView.isVisible = selectedPhotos.isEmpty()
        getComposeViewModel().selectedPhotosFlow.value = ArrayList(selectedPhotos)
    }

    override fun getChatParams(): LiveChatParams {
        return LiveChatParams("SelectPhoto", getString(R.string.TXT_SELECT_PHOTO))
    }

    /**
     * Clears both the local list and the Compose flow so the two stay in step.
     */
    private fun clearEditedPhotoList() {
        editedPhotos.clear()
        getComposeViewModel().editedPhotosFlow.value = emptyList()
    }

    /**
     * Needs doneButton bound first; the whole action bar block, including the Done button setup,
     * runs only if setSupportActionBar produced an action bar, while back navigation is wired
     * either way.
     */
    internal fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.actionbar)
        toolbar.visibility = View.VISIBLE
        setSupportActionBar(toolbar)
        supportActionBar?.let { actionBar ->
            findViewById<ImageButton>(R.id.welcome_action_bar_live_chat)?.let { button ->
                button.visibility = View.VISIBLE
                button.setOnClickListener {
                    LiveChatManager.showHelpBottomSheet(this@SelectPhotoHolderActivity, chatParams)
                }
                val drawable = resources.getDrawable(R.drawable.live_chat_help)
                DrawableCompat.setTint(drawable, Color.WHITE)
                button.setImageDrawable(drawable)
            }
            toolbar.setBackgroundColor(getColor(R.color.colorPrimary))
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeAsUpIndicator(
                getDrawable(R.drawable.ic_action_arrow_left)?.apply {
                    setTint(getColor(R.color.white))
                }
            )
            findViewById<TextView>(R.id.editor_bar_title)?.text = getString(R.string.ucd_choose_layout)
            findViewById<TextView>(R.id.editor_bar_title)?.setTextColor(getColor(R.color.white))

            // Starts disabled and half transparent because nothing is selected when this runs from
            // onCreate; setLayoutList keeps it in step afterwards.
            doneButton.visibility = View.VISIBLE
            doneButton.isAllCaps = false
            doneButton.isEnabled = selectedPhotos.isNotEmpty()
            doneButton.alpha = if (selectedPhotos.isNotEmpty()) 1.0f else 0.5f
            doneButton.text = getString(R.string.TXT_DONE)
            doneButton.setTextColor(getColor(R.color.white))
            doneButton.setOnClickListener { submitSelection() }
        }
        toolbar.setNavigationOnClickListener { finish() }
    }

    /**
     * The listener and selectPhotoView are set before the guard, so the view exists even when the
     * activity is finishing, destroyed or has saved its fragment state; only the attach to the
     * container is skipped then.
     */
    internal fun initSelectPhoto() {
        val view = UCDSelectPhotoView(this, supportFragmentManager)
        view.galleryListener = galleryListener
        view.setSelectPhotoBottomViewListener(SelectPhotoBottomListener(this))
        selectPhotoView = view

        if (isFinishing || isDestroyed || supportFragmentManager.isStateSaved) return

        selectPhotoView?.prepare()
        val container = findViewById<ViewGroup>(R.id.select_photo_container)
        // drop a picker view left over from an earlier attach
        val existingView = container.findViewById<UCDSelectPhotoView>(R.id.ucd_select_photo_view)
        if (existingView != null && existingView != selectPhotoView) {
            container.removeView(existingView)
        }
        val params = SelectPhotoParams().apply { fromMyDeals = true }
        selectPhotoView?.hideTopLeftButtonInPageRoot = false
        selectPhotoView?.showSelectPhoto(
            container,
            container,
            selectPhotoStatus,
            showBottomView,
            this,
            expandedRatio,
            false,
            true,
            showToolbar,
            selectPhotoParams = params
        )
        // Called after showSelectPhoto, once the picker has created its bottom view.
        selectPhotoView?.bottomView?.setPreviousSourceLocation()
    }

    internal fun initComposeView() {
        composeView.setContent {
            SelectPhotoComposeContent(this)()
        }
    }

    /**
     * Receives the picker's callbacks; picks and unpicks both rebuild the done state, clear edit
     * info and may re-match the template to a single photo.
     */
    private val galleryListener: FPASelectPhotoListener = object : FPASelectPhotoListener() {
        override fun internalPhotoWillSelect(
            source: String?,
            photo: Photo?,
            params: CustomParams?,
        ): SelectPhotoPicker.PhotoWillSelectReturnType {
            val currentCount = selectedPhotos.size
            val maxCount = this@SelectPhotoHolderActivity.slotMaxPhotoCount()
            // With a limit of 4 and 4 photos already chosen, the pick is refused with a dialog
            // whose title and message are formatted with 4; with no layouts the limit is 0 and
            // every pick passes.
            return if (maxCount > 0 && currentCount >= maxCount) {
                SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG.apply {
                    // Universal MD products use their own title and message strings; other
                    // products fall back to the generic ones.
                    val universalTitle = if (ucdConfigurations.isUniversalMdProduct()) {
                        R.string.TXT_MAX_PHOTO_WARNING_TITLE.resToString()
                    } else null
                    dialogTitle = (universalTitle ?: R.string.ucd_alert_maxinum.resToString())
                        .format(currentCount)

                    val universalMessage = if (ucdConfigurations.isUniversalMdProduct()) {
                        R.string.TXT_MAX_PHOTO_WARNING_CONTENT.resToString()
                    } else null
                    dialogMessage = (universalMessage ?: R.string.ucd_max_photo_alert.resToString())
                        .format(currentCount)
                }
            } else {
                // Detection is queued at pick time so submitSelection can later read the cached
                // face result for this photo.
                FaceDetectController.getInstance().queueDetection(photo)
                SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
            }
        }

        override fun internalPhotoSelected(
            view: View?,
            source: String?,
            photo: Photo?,
            album: Album?,
            result: WDFaceResult?,
            abc: Boolean
        ) {
            // A null photo is ignored with no state change.
            if (photo == null) return
            selectedPhotos.add(photo)
            setLayoutList()
            clearEditedPhotoList()
            // The upload index is the photo's new position, e.g. the third pick is uploaded as
            // "2"; a missing cart or item id is sent as an empty string.
            val cartId = ucdConfigurations?.cartId?.toString() ?: ""
            ImageUploadManager.addTask(
                this@SelectPhotoHolderActivity,
                FPASelectPhoto.toUploadPhoto(
                    photo,
                    cartId,
                    ucdConfigurations?.itemId ?: "",
                    (selectedPhotos.size - 1).toString()
                ),
                "fpa"
            )

            // For pet portraits the display path goes into the first "upload" form child, so each
            // new pick overwrites the previous one.
            if (ucdConfigurations?.isPetPortrait() == true) {
                ucdConfigurations?.extraTemplateData?.formWidget?.children?.find { it.type == "upload" }
                    ?.addition?.let {
                        it.selectPhotoUrl = FPASelectPhoto.getDisplayPath(photo)
                        it.value = FPASelectPhoto.getDisplayPath(photo)
                    }

            }

            refreshSelectionState()
        }

        override fun internalPhotoUnselected(
            view: View?,
            source: String?,
            photo: Photo?,
            abc: Boolean
        ) {
            // Removal is by equality; even with a null photo the button state and edit list are
            // still refreshed.
            photo?.let { selectedPhotos.remove(it) }
            setLayoutList()
            clearEditedPhotoList()

            // For universal MD products left with one photo, nothing is refetched when that
            // photo's id equals the client photo of the first photo object in the first
            // sub-template.
            if (this@SelectPhotoHolderActivity.ucdConfigurations.isUniversalMdProduct() && selectedPhotos.size == 1) {
                val orientationPhotoId = this@SelectPhotoHolderActivity.ucdTemplate
                    ?.subTemplates
                    ?.firstOrNull()
                    ?.photoObjects
                    ?.firstOrNull()
                    ?.clientPhoto?.id

                val remainingPhotoId = selectedPhotos.firstOrNull()?.id

                if (orientationPhotoId == remainingPhotoId) {
                    return
                }
            }

            refreshSelectionState()
        }

        // Reads the repository's current template rather than this activity's field, flattens
        // every sub-template's photo objects and keeps the first occurrence of each client photo
        // id; e.g. two sub-templates sharing one photo give one entry. No template gives an empty
        // list.
        override fun getPreviewPhotoIdList(): java.util.ArrayList<UniquePhotoId> {
            return UCDTemplateRepository.getCurrentTemplate()?.subTemplates
                ?.flatMap { it.photoObjects ?: emptyList() }
                ?.mapNotNull { it.clientPhoto }
                ?.distinctBy { it.id }?.map {
                    UniquePhotoId(it.from, it.id, it.thumbPath, it.path)
                }?.toCollection(ArrayList())
                ?: ArrayList()
        }

        // Same limit as getMaxPhotoCount; 0 when there are no canvas layouts.
        override fun getMaxAutoSelectPhotoCount(): Int {
            return this@SelectPhotoHolderActivity.slotMaxPhotoCount()
        }

        override fun onBack() {
            finish()
        }

        override fun onChatBot() {
            LiveChatManager.showHelpBottomSheet(this@SelectPhotoHolderActivity, chatParams)
        }

        override fun getMaxPhotoCount(): Int {
            return this@SelectPhotoHolderActivity.slotMaxPhotoCount()
        }

        // Dismissing the picker submits just as Done does.
        override fun dismissed(activity: Activity?) {
            submitSelection()
        }

        override fun onDone() {
            submitSelection()
        }

        // Acts only when exactly one photo is selected; with zero or several photos nothing
        // changes.
        private fun refreshSelectionState() {
            val itemId = ucdConfigurations?.itemId ?: ""

            if (selectedPhotos.size == 1 && selectedPhotos.firstOrNull() != null) {
                val selectedPhoto = selectedPhotos[0]
                val isMdProduct = ucdConfigurations.isUniversalMdProduct()

                if (isMdProduct) {
                    // Finds the attribute whose changeType is "orientation" (any case) and picks
                    // its "portrait" value for portrait or square photos, "landscape" otherwise.
                    val attributeValue =
                        ucdConfigurations?.pdpInfo?.productAttributes?.firstOrNull {
                            it.changeType.equals("orientation", true)
                        }?.values?.find {
                            if (selectedPhoto.isPortrait || selectedPhoto.isSquare) {
                                it?.typeValue.equals("portrait", true)
                            } else {
                                it?.typeValue.equals("landscape", true)
                            }
                        }

                    // Without a cached ProductDesign for that value, no template is fetched.
                    val data =
                        OrientationProductDesignManager.designCache[attributeValue?.typeValue] as? ProductDesign
                    if (data == null) {
                        return
                    }

                    viewModel.fetchTemplate(
                        itemId,
                        data,
                        MDUpsellTrackingSource.getMyDealsSDKTrackingParams()["upsell_workflow"]
                            ?: "",
                        SelectPhotoHolderCallback(data, this, this@SelectPhotoHolderActivity)
                    )
                } else {
                    if (ucdConfigurations.isFpa()) {
                        val canvasLayout = ucdTemplate?.subTemplates?.getOrNull(0)
                        val canvasWidget =
                            ucdConfigurations?.customerConfig ?: return
                        // A missing sub-template gives 0 x 0, which counts as landscape because
                        // height is not greater than width.
                        val templateSize =
                            (canvasLayout?.webW ?: 0.0) to (canvasLayout?.webH ?: 0.0)
                        // Non-null only when template and photo orientations differ: an 800 x 600
                        // template with a portrait photo gives false != true, so it flips; 600 x
                        // 800 with a portrait photo gives true != true, so nothing happens.
                        val layoutMatcherSize = templateSize.takeIf {
                            (it.second > it.first) != selectedPhoto.isPortrait
                        }
                        if (layoutMatcherSize != null) {

                            // Takes the first listed orientation whose id differs from the current
                            // one, which swaps them when the list holds two; if none differs, null
                            // is written.
                            val targetOrientation =
                                canvasWidget.options?.orientation.let { currentOrientation ->
                                    ucdConfigurations?.fpaOrientation?.orientationList?.find { it.id != currentOrientation }?.id
                                }
                            ucdConfigurations?.customerConfig?.options?.orientation =
                                targetOrientation

                            // If changeSize returns null, both fields below become null and the
                            // view model receives null.
                            val data = changeSize(
                                UCDFullData(ucdTemplate, ucdConfigurations),
                                isOriChange = true
                            )

                            ucdTemplate = data?.ucdTemplate
                            ucdConfigurations = data?.ucdConfigurations
                            viewModel.updateFullData(data)

                            // The Compose view model keeps its own references from creation time,
                            // so the new template and configurations are copied in here.
                            getComposeViewModel().apply {
                                this.ucdTemplate = this@SelectPhotoHolderActivity.ucdTemplate
                                this.ucdConfigurations =
                                    this@SelectPhotoHolderActivity.ucdConfigurations
                                this.selectedPhotosFlow.value = ArrayList(selectedPhotos)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The first call creates the view model, capturing the extras built from the fields at that
     * moment.
     */
    fun getComposeViewModel() = composeViewModelLazy.value

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded after the base handling; has no effect before initSelectPhoto has created the
        // view.
        selectPhotoView?.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressedV2() {
        // The picker gets the first chance at back; when it reports true, the activity stays open.
        if (selectPhotoView?.handleBackPressed() == true) {
            return
        }
        super.onBackPressedV2()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_layout_selectphoto_holder)

        composeView = findViewById(R.id.compose_view)
        hintView = findViewById(R.id.tv_select_hint)
        guideline = findViewById(R.id.guideline2)
        chooseLayoutHint = findViewById(R.id.choose_layout_hint)
        doneButton = findViewById(R.id.editor_save_button)
        // A missing boolean extra reads as false, and a missing extras bundle also gives false.
        sectionKey = intent.extras?.getString("section_key")
        fromCartEdit = intent.extras?.getBoolean("fromCartEdit") ?: false
        fromReorder = intent.extras?.getBoolean("fromReorder") ?: false


        // Dismissed only after the three init steps inside the coroutine have run.
        LoadingHandler.showLoadingDialog("", "", false, this@SelectPhotoHolderActivity)
        lifecycleScope.launch {
            ucdTemplate = UCDTemplateRepository.getCurrentTemplate()
            ucdConfigurations = UCDTemplateRepository.getCurrentConfigurations()
            initToolbar()
            initComposeView()
            initSelectPhoto()
            LoadingHandler.dismissProgress(this@SelectPhotoHolderActivity)
        }
        // Runs once launch returns, which can be before the coroutine finishes if loading
        // suspends.
        stopOnCreateTrace()
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        // Paired with removeFPAMigrationPropertyForEvent in onStop.
        FPLib.getInstance().amplitudeInterface?.logFPAMigrationPropertyForEvent()
        HashMap<String, String>().apply {
            put(
                "params[section_key]",
                sectionKey ?: ""
            )
        }.let {
            // Tracks the screen on every start, sending an empty section_key when none was passed.
            TrackRepository.trackEventWithExtras(
                "collage_select_photo",
                it, null
            )
        }
        stopOnStartTrace()
    }

    override fun onStop() {
        super.onStop()
        FPLib.getInstance().amplitudeInterface?.removeFPAMigrationPropertyForEvent()
    }


    /**
     * Does nothing without an "itemId" string extra. The loading dialog shown here is not
     * dismissed inside this method.
     */
    fun submitSelection() {
        intent.extras?.getString("itemId")?.let { itemId ->
            LoadingHandler.showLoadingDialog("", "", false, this@SelectPhotoHolderActivity)
            // Photo layers use the configured "photo_objects" z-index, or 5000 when the
            // configuration or key is absent.
            val zIndex: Int =
                ucdConfigurations?.layerZIndex?.let {
                    it["photo_objects"]
                } ?: 5000

            val subTemplates = ucdTemplate?.subTemplates?.map {
                it.copy(photoObjects = it.mapPhotosToObjects(selectedPhotos, zIndex))
            }
            val template = ucdTemplate?.copy(subTemplates = subTemplates)
            var changedSizeData: UCDFullData? = UCDFullData(template, ucdConfigurations)
            // Resizing to the chosen layout happens only when the configuration has canvas
            // layouts; otherwise the mapped template goes through unchanged.
            if ((ucdConfigurations?.canvasLayouts?.size ?: 0) > 0) {
                changedSizeData = changeSize(changedSizeData, orientationKey)
            }

            changedSizeData?.ucdTemplate?.subTemplates?.flatMap {
                it.photoObjects ?: emptyList()
            }?.forEach { photoObject ->
                val edited = editedPhotos.find { it.id == photoObject.clientPhoto?.id }
                // editTool has existed
                if (edited != null) return@forEach

                // re-init the edit info from the cached face result
                FaceDetectController.getInstance().getCachedFaceResult(photoObject.clientPhoto)
                    ?.let { result ->
                        val f = photoObject.initEditInfoByFace(
                            result, photoObject.clientPhoto, null)
                        // Writes into the photo objects held by changedSizeData, so the reset edit
                        // info is part of what gets inserted below.
                        photoObject.zoomInit = f.zoomInit
                        photoObject.zoom = f.zoom
                        photoObject.panX = f.panX
                        photoObject.panY = f.panY
                    }
            }

            viewModel.insertTemplateAndConfig(
                "",
                changedSizeData?.ucdTemplate,
                changedSizeData?.ucdConfigurations,
                SelectPhotoHolderCallback(this@SelectPhotoHolderActivity, changedSizeData, itemId)
            )
        }
    }

    /**
     * A tap on a layout's design picks that layout (the one submitSelection sizes the design to)
     * and opens the picker again at this screen's height status.
     */
    internal fun selectPhotoStatus(layoutId: String?) {
        // A null layout id is stored as an empty string, which changeSize then receives at submit.
        orientationKey = layoutId ?: ""
        selectPhotoView?.selectPhotoStatus = selectPhotoStatus
    }

    override fun release() {
        // Hides the picker view.
        selectPhotoView?.hide()
    }

    /**
     * Holds Compose-side state; the two constructor values come from creation extras and are
     * updated directly by the activity afterwards.
     */
    class ComposeViewModel(
        var ucdTemplate: UCDTemplate?,
        var ucdConfigurations: UCDConfigurations?
    ) : ViewModel() {
        companion object {
            /**
             * Keys match by object identity, so the activity's extrasProducer and the factory must
             * use these same instances.
             */
            val ucdTemplateKey = object : CreationExtras.Key<UCDTemplate?> {}
            val ucdConfigurationsKey = object : CreationExtras.Key<UCDConfigurations?> {}
            val factory: ViewModelProvider.Factory = viewModelFactory {
                initializer {
                    ComposeViewModel(
                        this[ucdTemplateKey],
                        this[ucdConfigurationsKey],
                    )
                }
            }
        }

        val selectedPhotosFlow = MutableStateFlow<List<Photo>>(emptyList())
        val editedPhotosFlow = MutableStateFlow<List<Photo>>(emptyList())
        val previewPhotosFlow = MutableStateFlow<List<UCDFullData>>(emptyList())
        val layoutFlow = MutableStateFlow<List<CanvasLayout>>(emptyList())

        /**
         * A StateFlow replays its current value to a new collector, so layoutFlow fills right
         * after creation; each later selection change republishes the non-null canvas layouts of
         * the configurations current at that moment, ignoring the photos themselves.
         */
        init {
            viewModelScope.launch {
                selectedPhotosFlow.collect {
                    layoutFlow.value = ucdConfigurations?.canvasLayouts?.filterNotNull() ?: emptyList()
                }
            }
        }
    }
}
