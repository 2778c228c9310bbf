/*
 * Runs the calendar designer screen. It shows the template's pages in a two-column grid and a
 * three-item bottom menu for theme, holidays and page arranging, and it hosts the photo-picking
 * flows. While the view exists it collects the view model's flows (uiState, fullData, themes,
 * holidays, upgradeSizeState); the first two feed updateLayout, which works out a fitting scale
 * and either sets up the drag adapter or hands the new scale back to the view model. An EventBus
 * handler is registered when the content is inflated and unregistered in onDestroyView. It reacts
 * to upload and workflow events and skips any event tagged for the MD designer. Finishing runs
 * checkEmptyPages, then checkEditTexts, then the upload progress, and a workflow-finish event
 * leads to the optional upgrade-size dialog before the item is added to the cart.
 */
package com.zalrolix.ucd.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Constraints
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLibConfig
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.imagelib.imageloader.SimpleImageLoadingListener
import com.zalrolix.mydeaslib.databinding.UcdDesignListBottomMenuItemBinding
import com.zalrolix.mydeaslib.databinding.UcdDesignListViewBinding
import com.zalrolix.mydeaslib.databinding.UcdSelectPhotoPoBinding
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tracklib.UCDCalendarDesignerViewedEvent
import com.zalrolix.tracklib.UCDCalendarPhotoPickViewedEvent
import com.zalrolix.ucd.event.PhotoCartUploadFinished
import com.zalrolix.ucd.event.PhotoUploadFailed
import com.zalrolix.ucd.event.PhotoUploadFinished
import com.zalrolix.ucd.event.TAG_UCD_MD
import com.zalrolix.ucd.event.UCDWorkFLowFinishEvent
import com.zalrolix.ucd.exp.showCalendarPhotoSelectDialog
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDHolidayGroup
import com.zalrolix.ucd.model.UCDCalendarThemeUIState
import com.zalrolix.ucd.model.UCDProduct
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.utils.UcdDialogFactory
import com.zalrolix.ucd.utils.getDesignViewPadding
import com.zalrolix.ucd.utils.hasNoEditText
import com.zalrolix.ucd.view.BaseUCDInitParam
import com.zalrolix.ucd.view.UCDDragAdapter
import com.zalrolix.ucd.view.UCDPODialog
import com.zalrolix.ucd.view.UCDSelectCalendarHolidaysMenuView
import com.zalrolix.ucd.view.UCDSelectCalendarThemeMenuView
import com.zalrolix.ucd.view.UCDSelectPhotoView
import com.zalrolix.views.ItemClickSupport

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import kotlin.math.min
import kotlin.math.roundToInt

class UCDCalendarDesignFragment : UCDBaseDesignFragment() {

    /**
     * Created in onViewCreated with the picker listener attached. It may be added to the
     * activity's content view, which is why onDestroyView removes it from there.
     */
    var selectPhotoView: UCDSelectPhotoView? = null

    /**
     * Created on the first showSelectThemeMenu call and reused after that. onBackPressed hides it
     * when it is visible.
     */
    private var themeMenuView: UCDSelectCalendarThemeMenuView? = null
    /**
     * Created on the first showHolidaysMenu call and reused after that. onBackPressed checks it
     * before the theme menu.
     */
    var holidaysMenuView: UCDSelectCalendarHolidaysMenuView? = null

    /**
     * Latest lists from the calendarThemes and calendarHolidays flows. They stay untyped and are
     * filtered by element type only when a menu is shown.
     */
    private var themeItems: List<*>? = null
    private var holidayItems: List<*>? = null

    /**
     * Non-null only while the select-photo prompt exists, because its dismiss listener sets it
     * back to null. adaptLayout resizes the prompt image only while this dialog is showing.
     */
    @JvmField var selectPhotoPoDialog: AlertDialog? = null

    private var selectPhotoPoShown = false

    /**
     * Set to true in onStart. The delayed runnable in showTutorial keeps re-posting itself until
     * this flag and isVisible are both true.
     */
    private var started = false

    /**
     * Makes sure the upgrade image is preloaded at most once per fragment instance, even though
     * updateLayout runs on every emission.
     */
    private var upgradePoPreloaded = false

    /**
     * Kept so that adaptLayout can resize the upgrade dialog while it is showing.
     */
    var upgradeSizeDialog: UCDPODialog? = null

    @JvmField var selectPhotoPoImage: ImageView? = null

    /**
     * Set only by a page click whose page belongs to the current template's sub-templates.
     */
    var currentSubTemplate: UCDSubTemplate? = null

    private val maxHeightRatio = 0.90f // 90%
    private val bottomMenuMaxHeight = DeviceUtil.dipToPixels(220f)
    /**
     * Layout bounds in pixels. Each updateLayout call that has a first sub-template recomputes
     * them, and the initial value of 1 is only a placeholder until then.
     */
    private var maxWidth: Float = 1f
    private var maxHeight: Float = 1f

    /**
     * Cleared at the start of every showPhotoPicker call and by deletePhoto.
     */
    val selectedPhotos: ArrayList<Photo> = ArrayList()
    /**
     * Copied from isSurpriseKit in showPhotoPicker. When it is false, onPhotoFaceDetected calls
     * onDone after the photo is handed to the listener.
     */
    var finishAfterSelect = true

    /** How many photos the pick that the camera starts may take; falls back to 12 as the calendar's limit does. */
    var takePhotoMaxCount: Int = 12

    /**
     * Assigned in getFragmentContent. Any read before that throws, which is one reason adaptLayout
     * wraps its rebuild in runCatching.
     */
    lateinit var binding: UcdDesignListViewBinding

    /**
     * Registering eventHandler here pairs with the unregister in onDestroyView, so upload events
     * are handled only while the fragment has a view.
     */
    override fun getFragmentContent(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?): View? {
        EventBus.getDefault().register(eventHandler)
        binding = UcdDesignListViewBinding.inflate(inflater, group, false)
        Log.d(TAG, " lifecycle_log onCreateView ")
        return binding.root
    }


    /**
     * One listener instance is shared by the in-app photo view, face detection and both
     * activity-result launchers, so picks from any source take the same path.
     */
    internal val calendarSelectPhotoListener = CalendarSelectPhotoListener(this)

    private var dragAdapter: UCDDragAdapter? = null

    /**
     * False until the first updateLayout call that has both a view and a state. adaptLayout resets
     * it so that the grid adapter is built again.
     */
    private var adapterInitialized = false


    override fun release() {}


    /**
     * The trace markers wrap the super call so that the measured time includes the base class's
     * work.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        Log.d(TAG, " lifecycle_log onCreate ")
        stopOnCreateTrace()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        startOnCreateViewTrace(savedInstanceState)
        val view = super.onCreateView(inflater, container, savedInstanceState)
        stopOnCreateViewTrace()
        return view
    }

    /**
     * When the fragment becomes visible again, the layout is rebuilt from the flows' current
     * values, because emissions that arrived while it was hidden were not shown. Hiding it also
     * hides the picker overlay.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.d(TAG, " lifecycle_log onHiddenChanged hidden = $hidden")
        if (!hidden) {
            updateLayout(
                view,
                viewModel.uiState.value,
                viewModel.fullData.value
            )
        } else { // hide
            selectPhotoView?.hide()
        }
    }

    /**
     * The photo view may live in the activity's content view, which outlives this fragment's view,
     * so it is detached here before the handler is unregistered.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Log.d(TAG, " lifecycle_log onDestroyView ")
        val activity = activity
        if (activity != null) {
            val rootView: ViewGroup? = activity.findViewById(android.R.id.content)
            rootView?.removeView(selectPhotoView)
        }
        EventBus.getDefault().unregister(eventHandler)
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        Log.d(TAG, " lifecycle_log onResume ")
        stopOnResumeTrace()
    }

    override fun onPause() {
        super.onPause()
        Log.d(TAG, " lifecycle_log onPause ")
    }

    /**
     * The viewed event is dispatched on every start, not only the first one.
     */
    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        Log.d(TAG, " lifecycle_log onStart ")
        TrackEventManager.dispatch(UCDCalendarDesignerViewedEvent())
        started = true
        stopOnStartTrace()
    }

    override fun onStop() {
        super.onStop()
        Log.d(TAG, " lifecycle_log onStop ")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, " lifecycle_log onDestroy ")
    }

    /**
     * The view model must be assigned before any flow is collected, because the collectors and
     * updateLayout read it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)

        // The provider is scoped to this fragment, so the view model lives as long as the fragment
        // does, not the activity.
        viewModel = ViewModelProvider(this)[UCDDesignViewModel::class.java]

        // The cover view model is not stored; it is created here only to trigger loadCoverList.
        val coverViewModel = ViewModelProvider(this)[UCDCalendarSelectCoverViewModel::class.java]
        coverViewModel.loadCoverList()
        Log.d(TAG, "viewModel_state: onViewCreated viewModel = ${viewModel.hashCode()} ")


        val context = view.context
        // Uses the activity's fragment manager when one is attached, and otherwise falls back to
        // the parent manager.
        val fragmentManager = activity?.supportFragmentManager ?: parentFragmentManager
        selectPhotoView = UCDSelectPhotoView(context, fragmentManager)
        selectPhotoView!!.galleryListener = calendarSelectPhotoListener
        // itemId becomes empty when the argument is missing; it also forms part of the
        // select-photo prompt's preference key.
        itemId = arguments?.getString("item_id") ?: ""

        // A failed template initialisation is logged, and the collectors and menu below are still
        // set up.
        try {
            viewModel.initTemplate(itemId, true)
        } catch (e: Exception) {
            LoggerUtil.logException(TAG, e)
        }

        // The uiState and fullData collectors both call refreshUi, and each reads the other flow's
        // current value, so a change in either one re-runs the layout with the latest pair.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { state -> refreshUi(view, viewModel.fullData.value, state) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.calendarThemes.collect { themeItems = it }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.calendarHolidays.collect { holidayItems = it }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // This collector reads the fragment's view at the time of each emission, whereas the
            // uiState collector uses the view passed into onViewCreated.
            viewModel.fullData.collect { data -> refreshUi(this@UCDCalendarDesignFragment.view, data, viewModel.uiState.value) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Runs on every non-null fullData emission. showTutorial checks a persisted flag, so
            // the tutorial is scheduled only once across sessions.
            viewModel.fullData.collect { data -> if (data != null) showTutorial() }
        }
        initUpgradeSizeStateObserver()

        // Horizontal scrolling is turned off because each of the three items is sized to a third
        // of the screen width, so they always fit.
        binding.rvBottomMenu.layoutManager = object : LinearLayoutManager(this@UCDCalendarDesignFragment.context, LinearLayoutManager.HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean = false
        }
        binding.rvBottomMenu.adapter = BottomMenuAdapter()
        // Clicks are routed by view id, and BottomMenuAdapter sets that id on each item's root
        // view.
        ItemClickSupport.addTo(binding.rvBottomMenu).mOnItemClickListener = object : ItemClickSupport.OnItemClickListener {
            override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                when (v.id) {
                    R.id.ucd_calendar_theme_menu_icon -> showSelectThemeMenu(themeItems)
                    R.id.ucd_calendar_option_menu_icon -> showHolidaysMenu(holidayItems)
                    // The picker overlay is hidden first so that it does not stay on top of the
                    // sort dialog.
                    R.id.ucd_calendar_arrange_menu_icon -> {
                        selectPhotoView?.hide()
                        viewModel.showSortPageDialog(requireContext(), parentFragmentManager)
                    }
                }
            }
        }
        stopOnViewCreatedTrace()
    }

    /**
     * Every true emission of upgradeSizeState leads to the upgrade prompt or straight to the cart
     * add.
     */
    private fun initUpgradeSizeStateObserver() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.upgradeSizeState.collect { upgrade -> if (upgrade) showUpgradeSizePO() }
        }
    }

    /**
     * The detected face result travels with the photo into the shared listener. In the
     * multi-select mode (finishAfterSelect false) the pick is closed right away with onDone.
     */
    override fun onPhotoFaceDetected(faceResult: WDFaceResult, selectedPhoto: Photo) {
        calendarSelectPhotoListener.internalPhotoSelected(null, null, selectedPhoto, null, faceResult, false)
        if (!finishAfterSelect) {
            calendarSelectPhotoListener.onDone()
        }
    }

    private fun refreshUi(view: View?, data: UCDFullData?, state: UCDViewModelUIState?) {
        updateLayout(view, state, data)
    }

    /**
     * Does nothing while the fragment is not visible, so no cart add happens either. A null
     * hasUpgradeSize counts as not upgraded. Both Upgrade and No thanks dismiss the dialog and add
     * the item to the cart; Close only dismisses it. Without an upgrade config the item goes to
     * the cart directly.
     */
    private fun showUpgradeSizePO() {
        if (!isVisible) return
        val calendarPOConfig = viewModel.fullData.value?.ucdConfigurations?.calendarPOConfig
        val upgradePo = calendarPOConfig?.upgradePo
        if (upgradePo != null && calendarPOConfig.hasUpgradeSize != true) {
            val dialog = UCDPODialog(requireContext(), upgradePo, viewModel.uiState.value, viewModel.fullData.value)
            dialog.onUpgradeClick = {
                dialog.dismiss()
                addItemToCart()
            }
            dialog.onNoThanksClick = {
                dialog.dismiss()
                addItemToCart()
            }
            dialog.onCloseClick = {
                dialog.dismiss()
            }
            upgradeSizeDialog = dialog
            dialog.show()
            return
        }
        addItemToCart()
    }

    /**
     * Reads the repository's fullData, not viewModel.fullData. At the first inner collage page
     * with an empty photo slot it shows the missing-photo dialog when an activity is attached, and
     * only the callback handler continues to checkEditTexts. If there is no activity, the loop
     * stops and the text check runs at once.
     */
    fun checkEmptyPages() {
        val context = activity

        viewModel.repository.fullData.value?.ucdTemplate?.subTemplates?.let {
            for (subTemplate in it) {
                if (subTemplate.isInnerPage() && subTemplate.isCollagePage() && subTemplate.hasEmptyPhotoSlot()) {
                    if (context != null) {
                        val title: String = ResHelper.getString(R.string.ucd_calendar_missing_photo)
                        val message: String = ResHelper.getString(R.string.ucd_empty_calendar_page_msg)
                        val yesText: String = ResHelper.getString(R.string.ucd_fix)
                        val noText: String = ResHelper.getString(R.string.ucd_proceed_anyway)
                        val callback: () -> Unit = {
                            checkEditTexts()
                        }
                        UcdDialogFactory.showNormalDialog(
                            context,
                            title,
                            message,
                            false,
                            false,
                            false,
                            false,
                            yesText,
                            noText,
                            "",
                            R.drawable.rect_bg_ucd_green_solid,
                            R.color.clrWhite,
                            {},
                            {},
                            callback,
                            null
                        )
                        // Returning here means checkEditTexts runs only when the dialog's callback
                        // is chosen.
                        return
                    }
                    // Without an activity no dialog can be shown, so the remaining pages are
                    // skipped and the flow continues to the text check.
                    break
                }
            }
        }
        checkEditTexts()
    }

    /**
     * hasNoEditText gives back a string that lists the incomplete texts. An empty string goes
     * straight to the upload progress; otherwise an alert is shown, and its callback also starts
     * the upload.
     */
    fun checkEditTexts() {
        val ucdData = viewModel.fullData.value
        val messageList = hasNoEditText(ucdData)
        if (messageList.isEmpty()) {
            viewModel.showUploadProgress(requireContext(), parentFragmentManager)
        } else {
            // every incomplete text is listed behind a bullet
            val bullets = messageList.count { it == '●' }
            val message = if (bullets > 1) { // more than one text
                resources.getString(R.string.ucd_edit_texts_not_complete) + "\n" + messageList
            } else {
                resources.getString(R.string.ucd_edit_text_not_complete) + "\n" + messageList
            }

            val productTypeId = ucdData?.ucdConfigurations?.productTypeId
            UCDProduct.getProduct(productTypeId).singularName.lowercase()

            val activity = context as Activity
            val title: String = resources.getString(R.string.ucd_alert)
            val yesText: String = resources.getString(R.string.ucd_back_to_edit)
            val noText: String = resources.getString(R.string.ucd_proceed_anyway)
            val checkBoxText: String = resources.getString(R.string.checkbox_check_content)
            val callback: () -> Unit = {
                viewModel.showUploadProgress(requireContext(), parentFragmentManager)
            }
            UcdDialogFactory.showNormalDialog(
                activity,
                title,
                message,
                false,
                false,
                false,
                false,
                yesText,
                noText,
                checkBoxText,
                0,
                0,
                {},
                {},
                callback,
                null
            )
        }
    }

    /**
     * Maps a sub-template id to a grid position. Id 0 maps to position 1 and id 1 maps to the
     * adapter's last position; any other id is found by its index in the template's list. An id
     * that is not found, or a missing adapter, leaves pos at -1, and then no scroll happens.
     */
    private fun smoothScrollToSubTemplate(subTemplateId: Int) {
        var pos = -1
        dragAdapter?.let { adapter ->
            when (subTemplateId) {
                0 -> pos = 1
                1 -> pos = adapter.count - 1
                else -> {
                    adapter.fullData?.ucdTemplate?.subTemplates?.let {
                        for (i in it.indices) {
                            if (it[i].id != null && it[i].id == subTemplateId) {
                                pos = i
                                break
                            }
                        }
                    }

                    // two sub-templates share one grid row after the first cell
                    if (pos >= 0) {
                        // Both branches equal index / 2 + 1 in integer maths; for example, index 4
                        // gives 3 and index 5 gives (5 - 1) / 2 + 1 = 3.
                        pos = if (pos % 2 == 1) (pos - 1) / 2 + 1 else pos / 2 + 1
                    }
                }
            }
        }
        // With no adapter the count is 0, so the bound check also stops the scroll.
        if (pos >= 0 && pos < (dragAdapter?.count ?: 0)) {
            binding.gvPages.smoothScrollToPosition(pos)
        }
        Log.d(TAG, "smoothScrollToSubTemplate  subTemplateId = $subTemplateId position = $pos")
    }


    /**
     * The preference key includes itemId, so the prompt appears at most once per item. The flag is
     * stored before the dialog is built, so it counts as shown even when there is no context to
     * show it in.
     */
    private fun showSelectPhotoPO() {
        val hasShownSelectPhotoPOKey = "has_shown_select_photo_po_${itemId}"
        if (!PersistData.instance().prefs.getBoolean(hasShownSelectPhotoPOKey, false)
        ) {
            selectPhotoPoShown = true
            PersistData.instance().putBoolean(hasShownSelectPhotoPOKey, true)

            val context = this.context
            if (context != null) {
                val binding = UcdSelectPhotoPoBinding.inflate(LayoutInflater.from(context), null, false)
                // The image is sized to the 1560 by 1120 aspect ratio inside the screen margins,
                // using the same calculation that adaptLayout applies on resize.
                val size = calculateDialogSize(context)
                binding.ivPo.layoutParams.width = size.first
                binding.ivPo.layoutParams.height = size.second
                selectPhotoPoImage = binding.ivPo
                Glide.with(this)
                    .load(viewModel.fullData.value?.ucdConfigurations?.calendarPOConfig?.selectPhotoPOUrl)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(binding.ivPo)

                // Tapping the image opens the picker with isSurpriseKit false, which makes
                // finishAfterSelect false for that pick.
                binding.ivPo.setOnClickListener {
                    selectPhotoPoDialog?.dismiss()
                    showPhotoPicker(false)
                }
                val builder = AlertDialog.Builder(context, R.style.UCDSelectPhotoPOTheme)
                selectPhotoPoDialog = builder.setView(binding.root).setCancelable(true).create()
                selectPhotoPoDialog?.setOnDismissListener {
                    selectPhotoPoDialog = null
                }
                selectPhotoPoDialog?.show()
            }
        }
    }


    /**
     * The three parallel arrays are indexed by adapter position and must keep the same length and
     * order; the item count is taken from menuTitles.
     */
    private inner class BottomMenuAdapter internal constructor() :
        RecyclerView.Adapter<BottomMenuViewHolder>() {
        private val menuIconIds = intArrayOf(
            R.id.ucd_calendar_theme_menu_icon,
            R.id.ucd_calendar_option_menu_icon,
            R.id.ucd_calendar_arrange_menu_icon
        )

        private val menuIconDrawables = intArrayOf(
            R.drawable.ucd_calendar_theme_menu_icon,
            R.drawable.ucd_calendar_option_menu_icon,
            R.drawable.ucd_calendar_arrange_menu_icon
        )
        private val menuTitles = intArrayOf(
            R.string.cal_TXT_MENU_THEME,
            R.string.ucd_holidays,
            R.string.cal_TXT_MENU_ARRANGEPAGES
        )
        override fun getItemCount(): Int = menuTitles.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomMenuViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = UcdDesignListBottomMenuItemBinding.inflate(layoutInflater, parent, false)
            return BottomMenuViewHolder(binding)

        }

        override fun onBindViewHolder(holder: BottomMenuViewHolder, position: Int) {
            holder.binding.ivIcon.setImageResource(menuIconDrawables[position])
            holder.binding.tvTitle.setText(menuTitles[position])
            // The item's root id is what the click listener in onViewCreated switches on.
            holder.binding.root.id = menuIconIds[position]
            // Each item gets an equal share of the screen width; on a 1080 px screen with three
            // items that is 360 px each.
            holder.binding.root.layoutParams.width = Math.round(DeviceUtil.getScreenWidth(
                context
            ) / itemCount.toFloat())
        }

    }

    private inner class BottomMenuViewHolder(val binding: UcdDesignListBottomMenuItemBinding) :
        RecyclerView.ViewHolder(binding.root)


    /**
     * Fits the first sub-template into half the screen width and 90% of the screen height, minus
     * the toolbar, the top menu and the padding on both sides. For example, a 1080 by 2000 screen
     * with a 150 px toolbar, a 100 px top menu, 20 px padding and a 400 by 600 page gives maxWidth
     * 540, maxHeight 1550, scaleX 500 / 400 = 1.25, scaleY 1510 / 600 ≈ 2.52, and a scale of 1.25.
     */
    private fun updateLayout(
        view: View?,
        state: UCDViewModelUIState?,
        b: UCDFullData?
    ) {
        val clientScale: Double
        val subTemplate = b?.ucdTemplate?.subTemplates?.firstOrNull()
        clientScale = if (subTemplate != null) {
            val screenW = DeviceUtil.getScreenWidth(context) / 2f
            val toolbarHeight =
                DeviceUtil.getDimensionPixelSize(
                    AppInfo.getApplication(),
                    R.dimen.toolbar_height
                )
            val topMenuHeight =
                DeviceUtil.getDimensionPixelSize(
                    AppInfo.getApplication(),
                    R.dimen.ucd_top_menu_height
                )
            val screenHeight = DeviceUtil.getScreenHeight(context, true)
            val screenH = screenHeight * maxHeightRatio
            val padding = getDesignViewPadding(viewModel.fullData.value)

            maxWidth = screenW
            maxHeight = screenH - toolbarHeight - topMenuHeight

            // When webW or webH is null, the divisor is the bound itself, so that axis comes out
            // just below 1.
            val scaleX = (maxWidth - padding * 2) / (subTemplate.webW ?: maxWidth.toDouble())
            val scaleY = (maxHeight - padding * 2) / (subTemplate.webH ?: maxHeight.toDouble())

            val scale = min(scaleX, scaleY)

            Log.d(
                TAG,
                " onViewCreated maxBounds  width = $maxWidth height = $maxHeight scale = $scale"
            )
            val t = maxHeight
            val h = DeviceUtil.getScreenHeight(context)

            Log.d(TAG, "screenHeight = $screenHeight  maxHeight = $t realScreenHeight = $h")

            scale
        } else {
            // With no sub-template the scale is 1.0.
            1.0
        }

        /**
         * maxWidth and maxHeight are already updated when this early return happens.
         */
        if (view == null || state == null) return

        var ucdTemplate: UCDSubTemplate? = null
        /**
         * The adapter is built once with the computed scale, and later calls only reconfigure it;
         * a fixed grid of two columns, each half the screen width, is set up here.
         */
        if (!adapterInitialized) {
            dragAdapter = UCDDragAdapter(
                view.context,
                b,
                state.copy(clientScale = clientScale),
                BaseUCDInitParam(null),
                DesignFragmentCallback(this, 0),
                DesignFragmentCallback(this, 1)
            )
            binding.gvPages.adapter = dragAdapter
            binding.gvPages.setNumColumns(2)
            binding.gvPages.setColumnWidth(
                DeviceUtil.getScreenWidth(
                    view.context
                ) / 2
            )

            adapterInitialized = true
        }
        /**
         * This is an exact comparison of two doubles. The adapter is configured only once the
         * state holds the scale computed here; otherwise the new scale is sent to the view model,
         * and the adapter is left as it is.
         */
        if (clientScale == state.clientScale) {
            ucdTemplate = b?.ucdTemplate?.subTemplates?.firstOrNull()
            // The page size in pixels is the template's web size multiplied by the scale. A
            // missing size gives 0.
            val subTemplateWidth: Int = ((ucdTemplate?.webW ?: 0.0) * state.clientScale).roundToInt()
            val subTemplateHeight: Int = ((ucdTemplate?.webH ?: 0.0) * state.clientScale).roundToInt()
            val subTemplateLayoutParams = FrameLayout.LayoutParams(subTemplateWidth, subTemplateHeight)
            dragAdapter?.let {
                val initParam = BaseUCDInitParam(subTemplateLayoutParams)
                it.fullData = b
                // Clicks on pages that are not in the current template leave currentSubTemplate
                // unchanged.
                it.onPageClick = { selected ->
                    if (b?.ucdTemplate?.subTemplates?.contains(selected) == true) currentSubTemplate = selected
                }
                it.onScaleChanged = { scale -> viewModel.updateClientScale(scale) }
                it.onDoneClick = { checkEmptyPages() }
                // items fill the column and keep the page's aspect ratio
                it.itemWidth = it.columnWidth - it.itemPadding
                val itemWidth = it.itemWidth.toFloat()
                val layoutParams = initParam.layoutParam
                // Keeps the page's aspect ratio at the column width; for example, a 500 by 750
                // page with an itemWidth of 480 gets a height of 750 / 500 * 480 = 720. Forcing
                // the width to at least 1 avoids a division by zero.
                it.itemHeight = ((layoutParams?.height?.toFloat() ?: 0f) /
                        (layoutParams?.width?.toFloat() ?: 1f).coerceAtLeast(1f) * itemWidth).roundToInt()
                it.initParam = initParam.copy(FrameLayout.LayoutParams(it.itemWidth, it.itemHeight), true)
                // The adapter's scale maps page units to item pixels, apart from the fitting
                // scale; for example, an itemWidth of 480 on a page with webW 400 gives 1.2.
                val pageWidth = b?.ucdTemplate?.subTemplates?.firstOrNull()?.webW?.coerceAtLeast(1.0)
                    ?: it.itemWidth.toDouble()
                it.uiState = state.copy(clientScale = it.itemWidth / pageWidth)
                it.notifyDataSetChanged()
            }
        } else {
            viewModel.updateClientScale(clientScale)
        }

        /**
         * The upgrade image is preloaded once a non-empty URL appears. Data without a URL leaves
         * the flag unset, so a later emission can still trigger the preload.
         */
        val url = b?.ucdConfigurations?.calendarPOConfig?.upgradePo?.url ?: ""
        if (!upgradePoPreloaded && url.isNotEmpty()) {
            upgradePoPreloaded = true
            preloadUpgradePO(url)
        }
    }

    /**
     * Loads the upgrade image into the memory and disk caches at 1000 by 1000, using a listener
     * that does nothing, so the load serves only to fill the caches.
     */
    private fun preloadUpgradePO(url: String) {
        val builder = FPDisplayImageOptions.Builder()
        builder.cacheInMemory = true
        builder.cacheOnDisk = true
        FPImageLoader.getInstance().loadImage(url, FPImageSize(1000, 1000), builder.build(), object : SimpleImageLoadingListener() {})
    }

    /**
     * After a layout change, any dialogs that are showing are resized, and the page grid is
     * rebuilt by clearing adapterInitialized. runCatching swallows failures, for example a binding
     * that has not been inflated yet.
     */
    override fun adaptLayout() {
        super.adaptLayout()

        upgradeSizeDialog?.takeIf { it.isShowing }?.let {
            val size = it.calculateFittedSize()
            // The upgrade dialog is resized and its content laid out again only when its computed
            // size has actually changed.
            if (size.first != it.scaledWidth || size.second != it.scaledHeight) {
                it.scaledWidth = size.first
                it.scaledHeight = size.second

                val layoutParams = it.binding.root.layoutParams
                layoutParams.width = it.scaledWidth
                layoutParams.height = it.scaledHeight
                it.binding.root.layoutParams = layoutParams
                it.window?.setLayout(it.scaledWidth, it.scaledHeight)

                // The placed buttons and slots are removed and laid out again at the new size.
                it.binding.container.removeAllViews()
                it.slotsLoaded = false
                it.layoutSlots()
            }
        }
        // The outer receiver is only the showing check; the inner block resizes the prompt's image
        // view, not the dialog window.
        selectPhotoPoDialog?.takeIf { it.isShowing }?.let {
            selectPhotoPoImage?.let {
                val size = calculateDialogSize(context)
                val layoutParams = it.layoutParams
                layoutParams.width = size.first
                layoutParams.height = size.second
                it.layoutParams = layoutParams
            }
        }
        runCatching {
            adapterInitialized = false
            updateLayout(view, viewModel.uiState.value, viewModel.fullData.value)
            binding.rvBottomMenu.adapter?.notifyDataSetChanged()
        }
    }

    fun showPhotoPicker(isSurpriseKit: Boolean) {

        // Every call clears earlier selections, so each picker session starts with nothing
        // selected.
        TrackEventManager.dispatch(UCDCalendarPhotoPickViewedEvent())

        selectedPhotos.clear()

        // When not finishing after the first selection, onPhotoFaceDetected hides the picker
        // after the first photo is processed.
        finishAfterSelect = isSurpriseKit
        // Uses the library photo dialog when it is enabled, limited to the configured calendar
        // maximum (12 when that is missing). Otherwise the in-app select-photo view is shown full
        // screen over the activity content, or over the fragment's container when there is no
        // activity.
        if (FPLibConfig.isPhotoPickerEnabled()) {
            val calendarMaxPhotoCount = viewModel.fullData.value?.ucdConfigurations?.calendarMaxPhotoCount ?: 12
            showCalendarPhotoSelectDialog(isSurpriseKit, calendarMaxPhotoCount, finishAfterSelect)
        } else {
            selectPhotoView?.hide()

            val rootView: FrameLayout = activity?.findViewById(android.R.id.content) ?: binding.flContainer
            // Any other select-photo view that is already attached with this id is removed first,
            // so only this fragment's view stays in the root.
            rootView.findViewById<UCDSelectPhotoView?>(R.id.ucd_select_photo_view)?.let {
                if (it != selectPhotoView) rootView.removeView(it)
            }

            selectPhotoView?.showSelectPhoto(
                rootView, rootView,
                SelectPhotoBottomView.SELECTPHOTO_STATUS.FULLSCREEN, isSurpriseKit,
                this,
                0.99999f,
                false
            )
        }
    }



    /** The photos picked but not placed on pages yet are dropped, as the picker's back does. */
    fun deletePhoto() {
        selectedPhotos.clear()
    }

    /**
     * Picking photos for all pages was cancelled: the alert says pages stay empty; Fix opens the
     * picker again, Proceed anyway leaves the pages as they are.
     */
    fun showSetAllAlert() {
        val activity = activity ?: return
        // Fix reopens the picker with the current finishAfterSelect, so the picker comes back in
        // the same mode.
        UcdDialogFactory.showNormalDialog(
            activity,
            title = ResHelper.getString(R.string.ucd_calendar_missing_photo),
            message = ResHelper.getString(R.string.ucd_empty_calendar_page_msg),
            txtYes = ResHelper.getString(R.string.ucd_fix),
            txtNoThanks = ResHelper.getString(R.string.ucd_proceed_anyway),
            onYes = { showPhotoPicker(finishAfterSelect) }
        )
    }

    /**
     * The back press is consumed in this order: the photo picker, then the holidays menu, then the
     * theme menu. Only when none of them is open is the design auto-saved before the press goes to
     * the base class. Every path except the last returns true.
     */
    override fun onBackPressed(): Boolean {
        if (selectPhotoView?.handleBackPressed() == true) {
            // handled in selectPhotoView.onBackPressed
        } else {
            if (holidaysMenuView?.visibility == View.VISIBLE) {
                holidaysMenuView?.hide()
                return true
            } else if (themeMenuView?.visibility == View.VISIBLE) {
                themeMenuView?.hide()
                return true
            } else {
                viewModel.autoSaveToXmlFile(itemId, from)
                return super.onBackPressed()
            }
        }
        return true
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to the photo view so that flows it starts, such as the camera, can
        // finish there.
        selectPhotoView?.handleActivityResult(requestCode, resultCode, data)
    }

    private fun hideThemeMenu() {
        themeMenuView?.hide()
    }

    /**
     * A null list leaves themeList null, and items of any other type are dropped by the filter.
     * The menu is moved into the fragment's root view if it is elsewhere. Starting the delayed
     * transition before the visibility change animates the menu in, and choosing any theme hides
     * it again.
     */
    private fun showSelectThemeMenu(d: List<*>?) {
        val view = this.view
        if (view != null) {
            val context = view.context
            if (themeMenuView == null) {
                themeMenuView = UCDSelectCalendarThemeMenuView(context).also { it.visibility = View.INVISIBLE}
            }
            val param = Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT)
            param.bottomToBottom = binding.root.id
            param.rightToRight = binding.root.id
            param.startToStart = binding.root.id
            val menuHolderView = themeMenuView
            menuHolderView?.let {
                val rootView = binding.root
                it.themeList = d?.filterIsInstance<UCDCalendarThemeUIState>()
                it.themeAdapter.notifyDataSetChanged()
                it.menuViewBinding.rvContent.scrollToPosition(0)
                // move the menu into the root view unless it is already there
                if (rootView.parent != null) {
                    if (it.parent != rootView) {
                        (it.parent as? ViewGroup)?.removeView(it)
                        rootView.addView(it, param)
                    }
                } else {
                    rootView.addView(it, param)
                }
                TransitionManager.beginDelayedTransition(rootView, it.transition)
                it.visibility = View.VISIBLE
                it.onThemeSelected = { _ -> hideThemeMenu() }
            }
        }

    }

    /**
     * Prefers the activity's content view, so the menu covers the whole screen, and falls back to
     * the fragment's root with constraint params. Bundle.getInt returns 0 for a missing key, so
     * when arguments exist without EDGE_INSET_TOP the top padding is set to 0; it stays unchanged
     * only when there are no arguments.
     */
    private fun showHolidaysMenu(itemList: List<*>?) {
        val view = this.view
        if (view != null) {
            val context = view.context
            if (holidaysMenuView == null) {
                holidaysMenuView = UCDSelectCalendarHolidaysMenuView(context).also { it.visibility = View.INVISIBLE}
            }

            val activity = activity
            val contentView: ViewGroup? = activity?.findViewById(android.R.id.content)
            val rootView: ViewGroup = contentView ?: binding.root
            val param: ViewGroup.LayoutParams

            // check showHolidaysMenu position & size
            if (contentView != null) {
                param = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
                val inset = arguments?.getInt("EDGE_INSET_TOP")
                if (inset != null) {
                    holidaysMenuView?.let {
                        it.setPadding(it.paddingLeft, inset, it.paddingRight, it.paddingBottom)
                    }
                }
            } else {
                val constraintParam = Constraints.LayoutParams(
                    Constraints.LayoutParams.MATCH_PARENT,
                    Constraints.LayoutParams.MATCH_PARENT)
                constraintParam.bottomToBottom = binding.root.id
                constraintParam.rightToRight = binding.root.id
                constraintParam.startToStart = binding.root.id
                param = constraintParam
            }

            holidaysMenuView?.show(
                viewModel.fullData.value,
                itemList?.filterIsInstance<UCDHolidayGroup>(),
                rootView,
                param,
                UcdCalendarDesignAction(this, 1),
                UcdCalendarDesignCallback(this, 1),
                UcdCalendarDesignAction(this, 2)
            )
        }
    }

    /**
     * The tutorial key is global rather than per item, and it is stored before anything is posted.
     * The runnable checks again every 200 ms until the fragment is both visible and started, and
     * then shows the select-photo prompt, which has its own per-item flag.
     */
    fun showTutorial() {
        val showTutorialKey = "ucd_have_shown_calendar_tutorial"
        if (!PersistData.instance().prefs.getBoolean(showTutorialKey, false)
        ) {
            PersistData.instance().putBoolean(showTutorialKey, true)
            binding.gvPages.postDelayed(object : Runnable {
                override fun run() {
                    // wait until the fragment is started and shown
                    if (isVisible && started) {
                        showSelectPhotoPO()
                    } else {
                        binding.gvPages.postDelayed(this, 200)
                    }
                }
            }, 200)
        }
    }

    /**
     * Does nothing while the fragment is not visible. The progress indicator shown here is hidden
     * only in the completion callback of the view model's addItemToCart, and a missing configured
     * item id is sent as an empty string.
     */
    fun addItemToCart() {
        if (!isVisible) return

        showProgress(null, null, false)

        val slug = arguments?.getString("extra_slug")
        val preorder = null
        val requiredPhotoCount = null
        val itemID = viewModel.fullData.value?.ucdConfigurations?.itemId ?: ""
        viewModel.addItemToCart(itemID, preorder, null, requiredPhotoCount, slug, from, null, null) { _ ->
            hideProgress()
        }
    }

    /**
     * Both launchers are registered as property initialisers because registerForActivityResult
     * must be called before the fragment is created or started. The media picker allows up to 12
     * items; an empty result counts as a cancel.
     */
    val pickPhotosLauncher = registerForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(12)
    ) { uris ->
        if (uris.isNotEmpty()) {
            uris.forEach { onMediaPicked(it) }
        } else {
            calendarSelectPhotoListener.cancelled()
        }
    }

    /**
     * Same handling as the media launcher, but the document picker sets no maximum count.
     */
    val openDocumentsLauncher = registerForActivityResult(
        ActivityResultContracts.OpenMultipleDocuments()
    ) { uris ->
        if (uris.isNotEmpty()) {
            uris.forEach { onDocumentPicked(it) }
        } else {
            calendarSelectPhotoListener.cancelled()
        }
    }


    companion object {
        private const val TAG = "UCDCalendarDesignFragment"

        /**
         * Fits a 1560 by 1120 image inside the screen minus a horizontal margin and twice 30 dp
         * vertically. Both limits are forced to at least 1, so the result stays positive.
         */
        fun calculateDialogSize(context: Context?): Pair<Int, Int> {
            val screenSize = DeviceUtil.getScreenSize(context)
            val dp = DeviceUtil.getDimensionPixelSize(AppInfo.getApplication(), R.dimen.dp_50)
            val dp30 = DeviceUtil.dp2px(30f) * 2

            val maxWidth = (screenSize.width - dp).coerceAtLeast(1)
            val maxHeight = (screenSize.height - dp30).coerceAtLeast(1)


            val imageWidth = 1560f // px
            val imageHeight = 1120f // px

            var dialogWidth = maxWidth
            // Worked example: 1080 x 1920 screen, dimension 150 px, dp2px(30) = 90. Then maxWidth
            // = 930 and height = 930 * 1120 / 1560 = 668. That is under maxHeight 1740, so the
            // size is (930, 668).
            var dialogHeight = (maxWidth * imageHeight / imageWidth).roundToInt() // px

            // For example, on a 1920 by 1080 landscape screen with the same margins, maxWidth is
            // 1770 and maxHeight is 900. The height 1770 * 1120 / 1560 ≈ 1271 exceeds 900, so the
            // width becomes 900 * 1560 / 1120 ≈ 1254, giving (1254, 900).
            if (dialogHeight > maxHeight) { // check exceed  height
                dialogWidth = (maxHeight * imageWidth / imageHeight).roundToInt()
                dialogHeight = maxHeight
            }
            return Pair(dialogWidth, dialogHeight)
        }
    }

    /**
     * A separate subscriber object is registered with EventBus. Each handler returns early for
     * events tagged TAG_UCD_MD, and a null event is not filtered by that check.
     */
    private val eventHandler: Any = object : Any() {
        @Subscribe
        fun onPhotoCartUploadFinished(event: PhotoCartUploadFinished?) {
            if (event?.tag == TAG_UCD_MD) return  // event belongs to the MD designer
            // Uploaded photos are merged into the template only while this fragment is visible.
            if (isVisible) viewModel.mergeUploadPhotoToTemplate()
        }

        @Subscribe
        fun onPhotoUploadDelete(event: PhotoUploadFailed?) {
            if (event?.tag == TAG_UCD_MD) return
            // A failed upload hides the progress and removes the photo. When the view model
            // returns a sub-template id, the grid scrolls to that page.
            hideProgress()
            viewModel.deletePhoto(event?.uploadPhoto)?.let {
                smoothScrollToSubTemplate(it)
            }
        }

        @Subscribe
        fun onPhotoUploadFinished(event: PhotoUploadFinished?) {
            if (event?.tag == TAG_UCD_MD) return
            viewModel.saveUploadPhoto(from)
        }

        @Subscribe
        fun onWorkFlowFinishEvent(event: UCDWorkFLowFinishEvent?) {
            if (event?.tag == TAG_UCD_MD) return // do not use this event for UCDMDDesignFragment
            // The end of the workflow leads to the upgrade-size prompt, or straight to the cart
            // add when no upgrade applies.
            showUpgradeSizePO()
        }
    }

}
