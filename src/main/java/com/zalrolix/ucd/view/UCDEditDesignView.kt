/*
 * Provides the bottom editing panel of a design editor as a vertical layout: a page title view, a
 * divider, an undo/redo bar and a horizontal RecyclerView with one menu page per panel or side,
 * plus an optional preview page. showView must run before the panel is used. It stores the product
 * data, layout state and callbacks, picks which title view to drive, replaces the adapter when the
 * sub-template or item id changes, and scrolls to the page of the current sub-template. Each
 * page's call-to-action button first runs the retouching and proof-preference alerts. It then runs
 * the text and logo checks before onNextClick, or advances through moveToNextTab and selectTab,
 * which reports the new page through onTabChange. The preview response lives in a MutableStateFlow
 * that updatePreviewResponse replaces and the alert methods rewrite with flag changes.
 */
package com.zalrolix.ucd.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.annotation.CallSuper
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.res.ResourcesCompat
import androidx.compose.runtime.currentComposer
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.exp.dp2px
import com.zalrolix.mydeaslib.databinding.UcdEditDesignViewUucdBinding
import com.zalrolix.mydeaslib.databinding.UcdUndoRedoContainerBinding
import com.zalrolix.ucd.editmenuview.UCDSelectDieCutMenuView
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.BackDesignType
import com.zalrolix.ucd.model.FoilItem
import com.zalrolix.ucd.model.allEmptyLogo
import com.zalrolix.ucd.model.getEmptyLogoLocationName
import com.zalrolix.ucd.model.hasEmptyLogo
import com.zalrolix.ucd.model.Panel
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDPreviewResponse
import com.zalrolix.ucd.model.UCDProduct
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.UCDTabs
import com.zalrolix.ucd.uistate.UCDSelectLayoutItem
import com.zalrolix.ucd.uistate.UCDSelectLayoutGroup
import com.zalrolix.ucd.uistate.UCDSelectLayoutUIState
import com.zalrolix.ucd.utils.UcdDialogFactory
import com.zalrolix.ucd.utils.getFolderCardPanels
import com.zalrolix.ucd.utils.getSelectedOverlayDetail
import com.zalrolix.ucd.utils.getTabCount
import com.zalrolix.ucd.utils.hasNoEditPhoto
import com.zalrolix.ucd.utils.hasNoEditText
import com.zalrolix.ucd.utils.hasNotEmptyEditText
import com.zalrolix.ucd.utils.hasOverlaySideSelector
import com.zalrolix.ucd.utils.hasPreviewTab
import com.zalrolix.ucd.utils.isCardProduct
import com.zalrolix.ucd.utils.isFolderCardProduct
import com.zalrolix.ucd.utils.isJournalsProduct
import com.zalrolix.ucd.utils.isRequiredRepeatingTextEmpty
import com.zalrolix.ucd.utils.isSingleCardProduct
import com.zalrolix.ucd.utils.isStockingProduct
import com.zalrolix.ucd.utils.isUniversalProduct
import com.zalrolix.ucd.utils.showTextEditInTab

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

import timber.log.Timber

/**
 * The lint warning is suppressed because showView refreshes every page with notifyDataSetChanged
 * rather than per-item notifications.
 */
@SuppressLint("NotifyDataSetChanged")
class UCDEditDesignView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0,
) : LinearLayout(context, attributeSet, defStyle) {

    /**
     * The value is 220dp converted to pixels and becomes the initial height in init; it is
     * declared above the init block, so it is already set when init reads it. showView overwrites
     * it with the height it is given.
     */
    private var defaultHeight = DeviceUtil.dipToPixels(220f)

    /**
     * Only one of these two title views becomes currentTitleView per showView call: the universal
     * one for universal products, this one otherwise. Both are added as children in init.
     */
    private val pageTitleView = UCDPageTitleView(context)
    private val universalPageTitleView = UCDUniversalPageTitleView(context)
    /**
     * A 0.8dp line under the title; showView hides it for universal products.
     */
    private val divider = View(context)
    /**
     * showView overwrites this and most handlers below on every call. onCaseSizeSelect,
     * onBackDesignSelect, onAddLogo and the add-photo callback are not set there and must be
     * assigned by the owner.
     */
    internal var onMenuSelect: ((Any) -> Unit)? = null
    private var onLayoutChange: ((Any, Any) -> Unit)? = null
    internal var onFoilChange: ((Any, Any) -> Unit)? = null
    var onDieCutChange: ((Any) -> Unit)? = null

    /** Gets the case size picked in the front menu, and the back design (its id) picked for a back side. */
    var onCaseSizeSelect: ((Any) -> Unit)? = null
    var onBackDesignSelect: ((Any) -> Unit)? = null

    /** The item ids of the stocking designs, in order; a stocking design's raster title shows its place. */
    var stockingItemIds: List<String>? = null
    var onBackColorChange: ((Any) -> Unit)? = null
    @JvmField var onUndo: (() -> Unit)? = null
    @JvmField var onRedo: (() -> Unit)? = null
    @JvmField var onPanelAction: (() -> Unit)? = null
    @JvmField var onAddText: (() -> Unit)? = null
    @JvmField var onAddLogo: (() -> Unit)? = null
    var onFocusText: ((Any) -> Unit)? = null
    var onDeleteText: ((Any) -> Unit)? = null
    var onEditText: ((Any) -> Unit)? = null
    var onNextClick: (() -> Unit)? = null
    /**
     * Set through setAddPhoto and handed to the title view only inside showView when the data is
     * non-null, so it must be set before showView to take effect.
     */
    private var addPhotoCallback: ((PhotoObject) -> Unit)? = null
    private var onProceed: ((Any) -> Unit)? = null
    var onPhotoEdit: ((Any) -> Unit)? = null
    private var onOverlaySideChange: ((Any, Any) -> Unit)? = null

    /**
     * Horizontal pager of menu pages; init gives it height 0 with weight 1, so it fills whatever
     * height the title, divider and undo bar leave.
     */
    private val menuRecycler: RecyclerView = RecyclerView(context)
    /**
     * A var because showView replaces it with a fresh adapter whenever the sub-template id or the
     * configuration item id changes, which discards the old view holders.
     */
    var menuAdapter = MenuAdapter()
    /**
     * Catches IndexOutOfBoundsException from the layout pass and logs it through Timber, so that
     * layout pass is skipped instead of crashing the view.
     */
    private val rvMenuLayoutManager = object : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
        @CallSuper
        override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
            try {
                super.onLayoutChildren(recycler, state)
            } catch (e: IndexOutOfBoundsException) {
                Timber.e(e)
            }

        }
    }
    /**
     * Assigned only in showView; it is passed on to the undo/redo compose content there.
     */
    private lateinit var menuBarState: StateFlow<Any>
    /**
     * Assigned only in showView and read when a universal page binds, so a universal page must not
     * bind before the first showView call.
     */
    private lateinit var repeatTextEdit: () -> Unit
    /**
     * Replaced by updatePreviewResponse; showProofPreferenceAlert and showRetouchingAlert write
     * modified copies back to set checkBoxSelected or commentRedBorder.
     */
    val previewResponseState = MutableStateFlow<UCDPreviewResponse?>(null)
    /**
     * Refilled each time a non-front page binds, with the type-4 items of the current
     * sub-template's layout groups; it becomes null when no layout group exists.
     */
    internal val sentimentOptionsState = MutableStateFlow<List<UCDSelectLayoutItem.UCDSentimentOption>?>(
        null
    )
    /**
     * Adapter position of the current page; selectTab sets it and moveToNextTab advances it.
     */
    var selectedIndex: Int = 0
    /**
     * Passed to getTabCount for the page count and to the title view.
     */
    private var tabs: List<String>? = null
    var fragmentManager: FragmentManager? = null
    @JvmField var subTemplate: UCDSubTemplate? = null
    @JvmField var ucdFullData: UCDFullData? = null
    private var currentTitleView: FrameLayout? = null
    /**
     * For folder card products this holds the list from getFolderCardPanels, while originalPanels
     * keeps the list passed to showView. Caption lookups for the incoming sub-template therefore
     * run against the original list.
     */
    internal var panels: List<Panel>? = null
    private var originalPanels: List<Panel>? = null
    /**
     * Stays true until showView reads it from the data; it decides the view types and which branch
     * the button click takes.
     */
    private var hasPreviewTab: Boolean = true
    /**
     * Captured when a preview page holder is created, so it stays null until the preview page is
     * first laid out.
     */
    @JvmField var previewScrollView: ScrollView? = null
    var foilItemState: StateFlow<List<FoilItem>>? = null
    @JvmField var from: String? = null
    @JvmField var comments: String? = null
    /**
     * proofRequestedId, proofCheckBoxText and proofCheckBoxSelected come from the first selected
     * proof preference in updatePreviewResponse; setProof_requested_id can also set the id
     * directly.
     */
    var proofRequestedId: Int? = null
    private var proofCheckBoxText: String? = null
    private var proofCheckBoxSelected: Boolean = false
    var customServiceId: String? = null
    private var onTabChange: ((Int, Boolean, String) -> Unit)? = null
    var onSideChange: ((Any) -> Unit)? = null
    var onPanelSelect: ((Any) -> Unit)? = null
    private var uiState: UCDViewModelUIState? = null
    private var selectLayoutState: UCDSelectLayoutUIState? = null
    private var updateSubTemplate: ((UCDSubTemplate?) -> Unit)? = null

    /**
     * Inflated without a parent and added as a child in init; setMenuBarVisible and showView
     * toggle its visibility.
     */
    private val binding = UcdUndoRedoContainerBinding.inflate(LayoutInflater.from(context))

    fun getFrom() = from

    fun setFrom(value: String?) {
        from = value
    }

    /**
     * The undo/redo bar is shown only when visible is true and the product is neither a card nor a
     * universal product. showView applies the same rule and also hides the bar when the data is
     * null.
     */
    fun setMenuBarVisible(visible: Boolean) {
        if (!visible || ucdFullData.isCardProduct() || ucdFullData?.ucdConfigurations.isUniversalProduct()) {
            binding.root.visibility = View.GONE
        } else {
            binding.root.visibility = View.VISIBLE
        }
    }

    /**
     * Copies derived fields from the response: the comment, the id of the first selected
     * retouching config, and the id, checkbox state and checkbox text of the first selected proof
     * preference. With no selected preference, the id and text become null and the checkbox flag
     * becomes false, so showProofPreferenceAlert then returns false.
     */
    fun updatePreviewResponse(value: UCDPreviewResponse?) {
        previewResponseState.update { value }
        previewResponseState.value = value
        comments = value?.comment
        customServiceId = value?.retouchingService?.config?.firstOrNull { it.selected == true }?.id
        proofRequestedId = value?.proofPreference?.firstOrNull { it.selected == true }?.id
        proofCheckBoxSelected = value?.proofPreference?.firstOrNull { it.selected == true }?.checkBoxSelected == true
        proofCheckBoxText = value?.proofPreference?.firstOrNull { it.selected == true }?.checkBox
    }

    fun setAddPhoto(value: ((PhotoObject) -> Unit)?) {
        addPhotoCallback = value
    }

    fun getAddPhoto() = addPhotoCallback

    fun setComments(value: String?) {
        comments = value
    }

    fun getComments() = comments

    fun setProof_requested_id(value: Int?) {
        proofRequestedId = value
    }

    fun getProof_requested_id() = proofRequestedId

    fun getCustom_service_id() = customServiceId

    fun setCustom_service_id(value: String?) {
        customServiceId = value
    }

    fun setUcdFullData(value: UCDFullData?) {
        ucdFullData = value
    }

    fun getUcdFullData() = ucdFullData

    fun setSubTemplate(value: UCDSubTemplate?) {
        subTemplate = value
    }

    fun getSubTemplate() = subTemplate

    /**
     * The callback is called only with true. Missing required repeating text returns at once
     * without calling it. An empty missing-text summary or printHintText being true proceeds
     * directly. Otherwise a dialog lists the missing texts and only "proceed anyway" calls the
     * callback. A summary with two or more '●' marks uses the plural message; one mark uses the
     * singular.
     */
    fun checkTextsBeforeProceed(callback: (Boolean) -> Unit) {

        if (ucdFullData.isRequiredRepeatingTextEmpty()) return // 单独检查 多重文字
        ucdFullData.hasNoEditText().let { noEditText ->
            when {
                noEditText.isEmpty() -> Unit
                ucdFullData?.ucdConfigurations?.printHintText() == true -> Unit
                else -> {
                    val errMsg = if (noEditText.count { it == '●' } > 1) {
                        resources.getString(R.string.ucd_edit_texts_not_complete) + "\n" + noEditText
                    } else {
                        resources.getString(R.string.ucd_edit_text_not_complete) + "\n" + noEditText
                    }

                    val textLock = if (ucdFullData?.ucdConfigurations.isUniversalProduct()) resources.getString(R.string.TXT_DESIGN).lowercase()
                    else UCDProduct.getProduct(ucdFullData?.ucdConfigurations?.productTypeId).singularName.lowercase()

                    // The view's context is cast to Activity directly here, so this check needs an
                    // Activity context; the logo check instead falls back to the last known
                    // activity.
                    UcdDialogFactory.showNormalDialog(
                        context as Activity,
                        resources.getString(R.string.ucd_alert),
                        errMsg,
                        txtNoThanks = resources.getString(R.string.ucd_back_to_edit),
                        txtYes = resources.getString(R.string.ucd_proceed_anyway),
                        txtCheckBox = resources.getString(R.string.checkbox_check_content),
                        onYes = { callback(true) }
                    )
                    // Returning here keeps the trailing callback(true) from firing before the user
                    // chooses in the dialog.
                    return
                }
            }

        }
        // Reached when nothing is missing or when hint text is printed anyway.
        callback(true)
    }

    /**
     * The alert runs only when assetSlot.checkLogoEmpty or checkDesignEmpty equals 1, and it is
     * shown only when the template has an empty logo slot. A missing template, a template with no
     * empty slot or a configuration without these flags calls back with true at once.
     */
    fun checkLogoBeforeProceed(callback: (Boolean) -> Unit) {
        val showCheckLogoAlert = ucdFullData?.ucdConfigurations?.ucdConfig?.assetSlot?.checkLogoEmpty == 1 ||
                ucdFullData?.ucdConfigurations?.ucdConfig?.checkDesignEmpty == 1
        if (showCheckLogoAlert) {
            val template = ucdFullData?.ucdTemplate ?: return callback(true)

            if (template.hasEmptyLogo(ucdFullData?.ucdConfigurations)) {
                // If every logo slot is empty, a generic message is used; otherwise the message is
                // formatted with the location name of the empty slot, or an empty string when none
                // is returned.
                val message = if (template.allEmptyLogo(ucdFullData?.ucdConfigurations)) {
                    resources.getString(R.string.uucd_no_logo_added_message_no_one)
                } else {
                    val logoLocationName = template.getEmptyLogoLocationName(ucdFullData?.ucdConfigurations)
                    resources.getString(R.string.uucd_no_logo_added_message).format(logoLocationName ?: "")
                }

                // When isStakesVendor() is 1 and no edit text has content, the message changes to
                // the logo-required one and both buttons read "back and add logo". Confirming then
                // calls back with false, so the flow stops.
                val isPlaqueVendor = ucdFullData?.ucdConfigurations?.isStakesVendor() == 1 &&
                        !ucdFullData.hasNotEmptyEditText()
                var errMsgTips = message
                if (isPlaqueVendor) {
                    errMsgTips = resources.getString(R.string.uucd_no_logo_added_and_necessary)
                }

                // Falls back to the last known activity when the context is not an Activity;
                // activity!! then throws if neither exists.
                val activity = context as? Activity ?: BaseActivity.getLastPossibleActivity()

                val title = resources.getString(R.string.uucd_no_logo_added_title)
                val cancelText = resources.getString(R.string.back_and_add_logo)
                val confirmText = if (!isPlaqueVendor) resources.getString(R.string.continue_without_logo) else resources.getString(R.string.back_and_add_logo)

                UcdDialogFactory.showWarningDialog(
                    activity!!,
                    title,
                    errMsgTips,
                    false,
                    false,
                    !isPlaqueVendor,
                    false,
                    cancelText,
                    confirmText,
                    onClose = {
                    },
                    onYes = {
                        if (isPlaqueVendor) {
                            // Only the plaque-vendor case reports false; the onClose handler never
                            // calls the callback.
                            callback(false)
                        } else callback(true)
                    }
                )
            } else {
                callback(true)
            }
        } else {
            callback(true)
        }
    }


    /**
     * Returns true, which consumes the button click, when the selected proof preference has
     * checkbox text that is not ticked. It then marks the preference whose id equals
     * proofRequestedId as ticked in the state and shows that preference's alert.
     * proofCheckBoxSelected itself changes only in updatePreviewResponse, so this keeps returning
     * true until a response with the ticked box is passed back in.
     */
    fun showProofPreferenceAlert() : Boolean {
        if (!proofCheckBoxText.isNullOrEmpty() && !proofCheckBoxSelected) {
            previewResponseState.value = previewResponseState.value?.copy(proofPreference = previewResponseState.value?.proofPreference?.map {
                if (it.id == proofRequestedId) it.copy(checkBoxSelected = true)
                else it
            }?.toMutableList())
            val activity = this.context as? Activity ?: BaseActivity.getLastPossibleActivity()
            activity?.let {
                previewResponseState.value?.proofPreference?.firstOrNull { it.selected == true }?.let {
                    UcdDialogFactory.showNormalDialog(
                        activity,
                        it.alertTitle ?: "",
                        it.alertContent ?: "",
                        canceledOnTouchOutside = false,
                        showNoThanks = false,
                        txtYes = resources.getString(R.string.TXT_OK),
                        onClose = {
                        },
                        onYes = {
                        }
                    )
                }
            }
            // True is returned even when no activity is found and no dialog appears.
            return true
        }
        return false
    }

    /**
     * Returns true, which consumes the click, only when the retouching service id is one of these
     * two exact ids and the comment in previewResponseState is empty. It then sets
     * commentRedBorder on the state and shows the retouching alert. The comments field is not
     * consulted here.
     */
    fun showRetouchingAlert(): Boolean {
        if (!customServiceId.isNullOrEmpty()) {
            if (customServiceId == "STI_Complex" || customServiceId == "STIUK_Complex") {
                if (previewResponseState.value?.comment.isNullOrEmpty()) {
                    previewResponseState.value = previewResponseState.value?.copy(commentRedBorder = true)
                    val activity = this.context as? Activity ?: BaseActivity.getLastPossibleActivity()
                    activity?.let {
                        UcdDialogFactory.showNormalDialog(
                            activity,
                            resources.getString(R.string.ucd_retouching_alert_title),
                            resources.getString(R.string.ucd_retouching_alert_msg),
                            canceledOnTouchOutside = false,
                            showNoThanks = false,
                            txtYes = resources.getString(R.string.TXT_OK),
                            onClose = {
                            },
                            onYes = {

                            }
                        )
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * For non-universal products the argument is treated as a sub-template id. The method returns
     * the position of the panel whose caption matches that sub-template: -1 if no panel matches,
     * or 0 if panels is null. Example: id 5 belongs to the sub-template captioned "Back", and
     * panels holds "Back" at position 1, so the result is 1. With a universal product, or when no
     * sub-template has the id, the argument comes back unchanged.
     */
    fun findPanelIndex(index: Int): Int {
        if (!ucdFullData?.ucdConfigurations.isUniversalProduct()) {
            ucdFullData?.ucdTemplate?.subTemplates?.forEach {
                if (it.id == index) {
                    return panels?.indexOfFirst { panel -> panel.caption == it.caption } ?: 0
                }
            }
        }
        return index
    }

    /**
     * Computes the page name before notifying onTabChange. isReview is true only when the data has
     * a preview tab and index is the adapter's last position. Stocking products always report an
     * empty name. Universal products use the sub-template caption and then its locationName. Other
     * products use the panel caption unless the page is the preview or index is beyond panels.
     */
    fun selectTab(index: Int) {
        selectedIndex = index
        val adapter = menuRecycler.adapter
        val isReview = ucdFullData.hasPreviewTab() && adapter != null && index == adapter.itemCount - 1
        var menuName = ""
        if (!ucdFullData?.ucdConfigurations.isStockingProduct()) {
            if (ucdFullData?.ucdConfigurations.isUniversalProduct()) {
                menuName = ucdFullData?.ucdTemplate?.subTemplates?.getOrNull(index)?.caption
                    ?: (ucdFullData?.ucdTemplate?.subTemplates?.getOrNull(index)
                        ?.locationName ?: "")
            } else {
                if (!isReview && index < (panels?.size ?: 0)) {
                    if (panels?.get(index)?.caption != null) {
                        menuName = panels?.get(index)?.caption!!
                    }
                }
            }
        }

        // Side tabs are matched by location name for universal products
        val locationName = if (ucdFullData?.ucdConfigurations.isUniversalProduct()) {
            ucdFullData?.ucdTemplate?.subTemplates?.getOrNull(index)?.locationName ?: menuName
        } else {
            menuName
        }

        onTabChange?.invoke(index, isReview, menuName)
        // Scrolls only to a position the layout manager already holds, so an index past the
        // current item count leaves the scroll position unchanged.
        if (selectedIndex >= 0) {
            if (selectedIndex < (menuRecycler.layoutManager?.itemCount ?: 0)) menuRecycler.scrollToPosition(selectedIndex)
        }

        // Finds the side tab whose caption equals the location name ignoring case. With no side
        // tab list it uses index; a failed match gives -1, which is raised to 0 before the title
        // view is updated.
        val position = UCDTabs.getSideTabs(ucdFullData?.ucdConfigurations)?.indexOfFirst {
            it.caption?.uppercase() == locationName.uppercase()
        }
            ?: index
        (currentTitleView as IPageTitleView?)?.setCurrentSelectIndex(position.coerceAtLeast(0))
    }

    /**
     * Must run before the panel is used and may run again with new data. The fields that
     * getItemCount and the view types read are assigned before the adapter is queried or scrolled,
     * and the whole adapter is refreshed at the end.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun showView(
        height: Int,
        tabs: List<String>?,
        childFragmentManager: FragmentManager,
        subTemplate: UCDSubTemplate?, ucdFullData: UCDFullData?,
        uiState: UCDViewModelUIState?,
        selectLayoutState: UCDSelectLayoutUIState?,
        panels: List<Panel>?,
        menuBarState: StateFlow<Any>,
        foilItemState: StateFlow<List<FoilItem>>,
        onTabChange: ((Int, Boolean, String) -> Unit)? = null,
        onSideChange: ((Any) -> Unit)? = null,
        onPanelSelect: ((Any) -> Unit)? = null,
        onMenuSelect: ((Any) -> Unit)? = null,
        onLayoutChange: ((Any, Any) -> Unit)? = null,
        onProceed: ((Any) -> Unit)? = null,
        onDieCutChange: ((Any) -> Unit)? = null,
        onBackColorChange: ((Any) -> Unit)? = null,
        onFoilChange: ((Any, Any) -> Unit)? = null,
        onUndo: () -> Unit,
        onRedo: () -> Unit,
        onPanelAction: (() -> Unit)? = null,
        onAddText: () -> Unit,
        onFocusText: (Any) -> Unit,
        onEditText: (Any) -> Unit,
        onDeleteText: (Any) -> Unit,
        onNextClick: () -> Unit,
        onPhotoEdit: ((Any) -> Unit)? = null,
        onOverlaySideChange: ((Any, Any) -> Unit)? = null,
        updateSubTemplate: ((UCDSubTemplate?) -> Unit) = {},
        repeatTextEdit: () -> Unit = {},
        onTextChange: ((Any) -> Unit)? = null
    ) {
        this.defaultHeight = height
        this.tabs = tabs
        this.fragmentManager = childFragmentManager
        // Universal products let the panel and pager wrap their content; other products get the
        // fixed height passed in.
        if (ucdFullData?.ucdConfigurations.isUniversalProduct()) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            menuRecycler.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            currentTitleView = universalPageTitleView
        } else {
            currentTitleView = pageTitleView
            layoutParams.height = height
        }
        setWillNotDraw(false)
        setBackgroundColor(Color.WHITE)

        // Computed before the fields are overwritten, because it compares the stored sub-template
        // id and item id with the incoming ones.
        val changed = this.subTemplate?.id != subTemplate?.id || this.ucdFullData?.ucdConfigurations?.itemId != ucdFullData?.ucdConfigurations?.itemId
        this.subTemplate = subTemplate
        this.ucdFullData = ucdFullData
        this.uiState = uiState
        this.selectLayoutState = selectLayoutState
        this.hasPreviewTab = ucdFullData.hasPreviewTab()
        this.repeatTextEdit = repeatTextEdit

        // Folder cards replace the panel list with getFolderCardPanels, while originalPanels
        // always keeps the list that was passed in.
        if (ucdFullData.isFolderCardProduct()) {
            this.panels = ucdFullData.getFolderCardPanels()
        } else {
            this.panels = panels
        }
        this.originalPanels = panels

        // A new adapter is created only on a change of sub-template or item; otherwise the
        // existing holders are rebound by the notifyDataSetChanged at the end.
        if (changed) {
            menuAdapter = MenuAdapter()
            menuRecycler.adapter = menuAdapter
        }

        // Chooses the page to scroll to, with -1 meaning none. For folder cards, the sub-template
        // caption is looked up in originalPanels; if the caption contains "inside", the first
        // entry in panels whose caption contains "inside" is used. Journals use 1 for an overlay
        // back, otherwise 0.
        val index = when {
            ucdFullData.isFolderCardProduct() -> {
                val originalPanels = this.originalPanels
                if (originalPanels != null) {
                    val panel = originalPanels.getOrNull(originalPanels.indexOfFirst { it.caption == subTemplate?.caption })
                    if (panel?.caption?.contains("inside") == true) {
                        val targetPanel = this.panels?.find { it.caption?.contains("inside") == true }
                        this.panels?.indexOf(targetPanel) ?: -1
                    } else {
                        this.panels?.indexOfFirst { it.caption == subTemplate?.caption } ?: -1
                    }
                } else {
                    -1
                }
            }
            ucdFullData?.ucdConfigurations.isJournalsProduct() -> {
                if (subTemplate?.isOverlayBack == true) 1 else 0
            }
            else -> {
                // With an overlay side selector and more than one sub-template, the page is the
                // sub-template whose caption equals the selected overlay detail's caption;
                // otherwise the sub-template caption is matched in originalPanels.
                if (ucdFullData?.ucdConfigurations.hasOverlaySideSelector(subTemplate)) {
                    if ((ucdFullData?.ucdTemplate?.subTemplates?.size ?: 0) > 1) {
                        ucdFullData?.ucdTemplate?.subTemplates?.indexOfFirst {
                            it.caption == ucdFullData?.ucdConfigurations.getSelectedOverlayDetail(subTemplate)?.caption
                        } ?: -1
                    } else {
                        this.originalPanels?.indexOfFirst { it.caption == subTemplate?.caption } ?: -1
                    }
                } else {
                    this.originalPanels?.indexOfFirst { it.caption == subTemplate?.caption } ?: -1
                }
            }
        }

        // Scrolls only for a valid index that is not already the first visible page and that is
        // below the new adapter's item count.
        if (index >= 0) {
            if (index != rvMenuLayoutManager.findFirstVisibleItemPosition() && index < menuAdapter.itemCount) {

                rvMenuLayoutManager.scrollToPosition(index)
            }
        }

        this.foilItemState = foilItemState
        this.onTabChange = onTabChange
        this.onSideChange = onSideChange
        this.onPanelSelect = onPanelSelect
        this.onMenuSelect = onMenuSelect
        this.onLayoutChange = onLayoutChange
        this.onProceed = onProceed
        this.onNextClick = onNextClick
        this.onDieCutChange = onDieCutChange
        this.onBackColorChange = onBackColorChange
        this.onFoilChange = onFoilChange
        this.onPhotoEdit = onPhotoEdit
        this.menuBarState = menuBarState
        this.onUndo = onUndo
        this.onRedo = onRedo
        this.onPanelAction = onPanelAction
        this.onAddText = onAddText
        this.onFocusText = onFocusText
        this.onEditText = onEditText
        this.onDeleteText = onDeleteText
        this.onOverlaySideChange = onOverlaySideChange
        this.updateSubTemplate = updateSubTemplate

        visibility = View.VISIBLE

        binding.apply {
            // The undo/redo compose content reads menuBarState and calls back into this view.
            editMenu.setContent { MenuBindingContent(menuBarState, this@UCDEditDesignView).Render() }

            // Unlike setMenuBarVisible, this also hides the bar when the data is null.
            if (ucdFullData.isCardProduct() || ucdFullData?.ucdConfigurations.isUniversalProduct() || ucdFullData == null) {
                root.visibility = View.GONE
            } else {
                root.visibility = View.VISIBLE
            }
        }

        // The title view is updated only with non-null data. The add, focus and delete lambdas
        // read the fields when they are called, so handlers replaced by a later showView still
        // reach the title view.
        if (ucdFullData != null) {
            (currentTitleView as IPageTitleView?)?.updateData(
                ucdFullData, tabs, subTemplate,
                ucdFullData, uiState,
                { this.onAddText?.invoke() },
                { this.onFocusText?.invoke(it) },
                { this.onDeleteText?.invoke(it) },
                onTextChange
            )
            (currentTitleView as IPageTitleView?)?.setAddPhotoCallback(addPhotoCallback)
        }

        // Universal products follow UCDTabs.shouldShowTabs; other products allow editing only when
        // there is more than one page.
        if (ucdFullData?.ucdConfigurations.isUniversalProduct()) {
            (currentTitleView as IPageTitleView?)?.setEditable(UCDTabs.shouldShowTabs(ucdFullData))
        } else {
            (currentTitleView as IPageTitleView?)?.setEditable(menuAdapter.itemCount > 1)
        }

        with(divider) {
            visibility = if (ucdFullData?.ucdConfigurations.isUniversalProduct()) View.GONE
            else View.VISIBLE
        }

        // Rebinds every page so that reused holders pick up the new data, state and callbacks.
        menuAdapter.notifyDataSetChanged()
    }

    /**
     * Children are added in this order: regular title, universal title, divider, undo/redo bar,
     * pager. Both title views start GONE.
     */
    init {
        // Vertical layout
        orientation = VERTICAL

        addView(pageTitleView)
        addView(universalPageTitleView)

        // Divider
        divider.setBackgroundResource(com.zalrolix.fpie.R.color.ucd_edit_menu_divider)
        addView(divider, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dipToPixels(0.8f)))
        // Undo / Redo
        addView(binding.root)

        addView(menuRecycler)

        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight)
        pageTitleView.visibility = GONE
        pageTitleView.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        universalPageTitleView.visibility = GONE
        universalPageTitleView.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, 0, 0, dp2px(10f))
        }

        menuRecycler.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
        menuRecycler.isNestedScrollingEnabled = true
        menuRecycler.adapter = menuAdapter
        menuRecycler.layoutManager = rvMenuLayoutManager
    }

    /**
     * Each page type has its own layout. getItemCount and the view types read the outer view's
     * fields on every call, so the pages follow whatever showView last assigned.
     */
    inner class MenuAdapter : RecyclerView.Adapter<BaseMenuViewHolder>() {
        private val TYPE_FRONT_SIDE = 1
        private val TYPE_NON_FRONT_SIDE = 2
        private val TYPE_PREVIEW = 3
        private val TYPE_UUCD = 4

        val getTypeface by lazy { ResourcesCompat.getFont(context, R.font.roboto_medium) }

        /**
         * getTabCount derives the count from the panels, the data and the tabs.
         */
        override fun getItemCount(): Int {
            return getTabCount(panels, ucdFullData, tabs)
        }

        /**
         * Example: a non-stocking, non-universal product with a preview tab and 3 pages, where the
         * sub-template at position 0 has id 0, yields front, non-front and preview. Without a
         * preview tab, only position 0 is front. Universal non-stocking products are all UUCD
         * pages, and stocking products are all front pages.
         */
        override fun getItemViewType(position: Int): Int {
            return when {
                !ucdFullData?.ucdConfigurations.isStockingProduct() && ucdFullData?.ucdConfigurations.isUniversalProduct() -> TYPE_UUCD
                !ucdFullData?.ucdConfigurations.isStockingProduct() && !hasPreviewTab -> {
                    if (position == 0) TYPE_FRONT_SIDE else TYPE_NON_FRONT_SIDE
                }
                !ucdFullData?.ucdConfigurations.isStockingProduct() -> {
                    val ud = getSubTemplateAt(position)

                    // if item.id == 0 treat it as front side
                    if (ud != null && ud.id != null && ud.id == 0) TYPE_FRONT_SIDE
                    else if (position < itemCount - 1) TYPE_NON_FRONT_SIDE
                    else TYPE_PREVIEW
                }
                else -> TYPE_FRONT_SIDE
            }
        }

        /**
         * Universal products index sub-templates by position. Others map the panel at that
         * position to the sub-template with the same caption, returning null if none matches.
         */
        fun getSubTemplateAt(position: Int): UCDSubTemplate? {
            return if (ucdFullData?.ucdConfigurations.isUniversalProduct()) {
                ucdFullData?.ucdTemplate?.subTemplates?.getOrNull(position)
            } else {
                val panelCaption = panels?.getOrNull(position)?.caption
                ucdFullData?.ucdTemplate?.subTemplates?.firstOrNull { it.caption == panelCaption }
            }
        }

        /**
         * If the next panel's key is "back", upgradeCardstock is 0 and sideType is "single" or
         * "double" (ignoring case), the back page is skipped by jumping to the last page. Example:
         * panels [front, back] with 3 pages, at position 0, sideType "Single", so the method moves
         * to 2. Otherwise it advances by one. With null panels the bound is 1, so it simply
         * advances.
         */
        fun moveToNextTab() {
            val nextTabIndex = selectedIndex + 1
            if (nextTabIndex < (panels?.size ?: 1)) {
                val panelKey = panels?.get(selectedIndex + 1)?.key
                when (panelKey) {
                    "back" -> {
                        if (ucdFullData?.ucdConfigurations?.flags?.upgradeCardstock == 0) {
                            when {
                                ucdFullData?.ucdConfigurations?.sideType.equals("single", true) -> {
                                    selectedIndex = itemCount - 1
                                    selectTab(selectedIndex)
                                    return
                                }
                                ucdFullData?.ucdConfigurations?.sideType.equals("double", true) -> {
                                    selectedIndex = itemCount - 1
                                    selectTab(selectedIndex)
                                    return
                                }
                            }
                        }
                    }
                }
            }
            selectedIndex += 1
            selectTab(selectedIndex)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseMenuViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            return when (viewType) {
                TYPE_FRONT_SIDE -> {
                    val view = layoutInflater.inflate(R.layout.ucd_edit_design_view_front, parent, false)
                    FrontMenuViewHolder(view)
                }
                TYPE_NON_FRONT_SIDE -> {
                    val view = layoutInflater.inflate(R.layout.ucd_edit_design_view_non_front, parent, false)
                    NonFrontMenuViewHolder(view)
                }
                TYPE_PREVIEW -> {
                    val view = layoutInflater.inflate(R.layout.ucd_edit_design_view_preview, parent, false)
                    // The preview page's scroll view is kept in previewScrollView for the outer
                    // view.
                    previewScrollView = view.findViewById(R.id.scroll_view)
                    PreviewMenuViewHolder(view)
                }
                TYPE_UUCD -> {
                    val view = UcdEditDesignViewUucdBinding.inflate(layoutInflater, parent, false)
                    UUCDMenuViewHolder(view)
                }
                else -> {
                    BaseMenuViewHolder(parent)
                }
            }
        }

        /**
         * Each bind sets the cart/item id line, the button behaviour and the page-specific
         * content; holders are reused, so every page-specific view is set again on each bind.
         */
        override fun onBindViewHolder(holder: BaseMenuViewHolder, position: Int) {
            with(holder) {
                if (cartId != null) {
                    cartId.typeface = getTypeface
                    val templateCartId = ucdFullData?.ucdTemplate?.cartId
                    val templateItemId = ucdFullData?.ucdTemplate?.itemId
                    cartId.text = "Cart Id: $templateCartId, Item Id: $templateItemId"
                    // The template's cart and item ids stay visible only when AppInfo.isSTA() is
                    // true.
                    if (!AppInfo.isSTA()) cartId.visibility = View.GONE
                }

                // Front Side
                if (ucdFullData.isSingleCardProduct() && this is FrontMenuViewHolder) {
                    val frontSubTemplate = ucdFullData?.ucdTemplate?.subTemplates?.firstOrNull { it.isFront() }
                    ctaBtn.text =
                        if (frontSubTemplate.hasNoEditPhoto()) resources.getString(R.string.cal_TXT_MENU_ADDPHOTO)
                        else resources.getString(R.string.TXT_NEXT)
                }

                // The checks run in this order. The retouching alert comes first, so when both
                // alerts apply, a click shows only that one. Products without a preview tab that
                // are neither stocking nor universal run the text check and then the logo check
                // before onNextClick. Universal pages go straight to onNextClick, and every other
                // page moves to the next tab.
                ctaBtn.setOnClickListener {
                    when {
                        showRetouchingAlert() -> return@setOnClickListener
                        // 存在checkbox，且未选中，则消耗事件后返回
                        showProofPreferenceAlert() -> return@setOnClickListener
                        !hasPreviewTab && !ucdFullData?.ucdConfigurations.isStockingProduct() &&
                                !ucdFullData?.ucdConfigurations.isUniversalProduct() -> {
                            checkTextsBeforeProceed { btnNext ->
                                if (!btnNext) return@checkTextsBeforeProceed
                                checkLogoBeforeProceed {
                                    if (!it) return@checkLogoBeforeProceed
                                    onNextClick?.invoke()
                                }
                            }
                        }
                        this is UUCDMenuViewHolder -> {
                            onNextClick?.invoke()
                        }
                        else -> {
                            moveToNextTab()
                        }
                    }
                }

                when (holder) {
                    is FrontMenuViewHolder -> {
                        val tmpSubTemplate = getSubTemplateAt(position)

                        holder.rasterImage.setContent { UcdComposeLambda(tmpSubTemplate, 0, holder, this@UCDEditDesignView)(currentComposer, 0) }
                        holder.foilingColor.setContent { MenuBindingContent(this@UCDEditDesignView, holder, 0).Render() }
                        holder.bgColor.setContent { MenuBindingContent(this@UCDEditDesignView, holder, 1).Render() }

                        // The die-cut selector appears only when the configuration offers more
                        // than one die cut.
                        if ((ucdFullData?.ucdConfigurations?.dieCut?.allDieCuts?.size ?: 0) > 1) {
                            holder.dieCutSelector.visibility = View.VISIBLE
                            val ucdConfiguration = ucdFullData?.ucdConfigurations
                            holder.dieCutSelector.updateOptions(ucdConfiguration) { dieCut ->
                                onDieCutChange?.invoke(dieCut)
                            }
                        } else {
                            holder.dieCutSelector.visibility = View.GONE
                        }

                        // The colour list is cleared first because holders are reused.
                        // Sub-template colours, split on "|", are added only if defaultColors
                        // exists and lacks them, and then every non-null default is appended.
                        // Example: "ff0000|000000" with defaults [000000, ffffff] gives [ff0000,
                        // 000000, ffffff]. With null defaults, only the sub-template colours are
                        // skipped.
                        if (ucdFullData?.ucdConfigurations.showTextEditInTab()) {
                            holder.textEdit.visibility = View.VISIBLE
                            val tmpConfigurations = ucdFullData?.ucdConfigurations
                            val currentFragmentManager = fragmentManager
                            holder.textEdit.setup(
                                tmpConfigurations,
                                { onDeleteText?.invoke(it) },
                                { onEditText?.invoke(it) },
                                { onFocusText?.invoke(it) },
                                currentFragmentManager
                            )

                            val subTemplateColorSet = holder.textEdit.colors
                            subTemplateColorSet.clear()
                            if (tmpSubTemplate != null && !tmpSubTemplate.colors.isNullOrEmpty()) {
                                holder.textEdit.colors.apply {
                                    tmpSubTemplate.colors?.let { color ->
                                        if (color.isNotEmpty()) {
                                            if (color.contains("|")) {
                                                val colors = color.split("|")
                                                if (colors.isNotEmpty()) {
                                                    colors.forEach {
                                                        if (tmpConfigurations?.defaultColors?.contains(it) == false) add(it)
                                                    }
                                                }
                                            } else {
                                                if (tmpConfigurations?.defaultColors?.contains(color) == false) {
                                                    add(color)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            holder.textEdit.colors.apply {
                                tmpConfigurations?.defaultColors?.filterNotNull()?.let { addAll(it) }
                            }
                            holder.textEdit.setTextObjects(tmpSubTemplate?.textObjects)
                        }

                        holder.caseSizeSelector.setContent { MenuItemComposable(this@UCDEditDesignView, 3).Render() }
                    }
                    is NonFrontMenuViewHolder -> {
                        // Non-front pages bind the sub-template named by
                        // uiState.currentSubTemplate rather than the one at this position, so
                        // every non-front page shows the current sub-template's options.
                        val templateSubTemplate = ucdFullData?.ucdTemplate
                        val tmpSubTemplate = templateSubTemplate?.subTemplates?.firstOrNull { it.id == uiState?.currentSubTemplate }
                        val backgroundColor = tmpSubTemplate?.backgroundColor

                        // The layout groups are looked up by the current sub-template id; a
                        // missing key or a value of another type leaves layoutGroup null and skips
                        // the type-based options.
                        @Suppress("UNCHECKED_CAST")
                        val layoutGroup = selectLayoutState?.dataList?.get(uiState?.currentSubTemplate) as? List<UCDSelectLayoutGroup>

                        var recommendedBackColor: FoilItem? = null
                        val backgroundColorSet = ArrayList<ColorItem>()
                        var currentSelectBackgroundColor: String? = null
                        if (layoutGroup != null) {
                            // Type-1 items that have an icon become the single recommended back
                            // colour, with the last one kept. It counts as selected when its
                            // colour matches, when the back design type is Designer, or when there
                            // is no background colour. Items without an icon go into the plain
                            // colour set, and a null colour defaults to "ffffff".
                            layoutGroup.filter { it.type == 1 }
                                .flatMap { it.items }
                                .filterIsInstance<UCDSelectLayoutItem.BackgroundOption>()
                                .forEach { item ->
                                    if (item.icon != null) {
                                        val isSelected = item.color == backgroundColor ||
                                                tmpSubTemplate?.backDesignType == BackDesignType.Designer.value ||
                                                backgroundColor == null
                                        if (isSelected) currentSelectBackgroundColor = item.color
                                        recommendedBackColor = FoilItem(isSelected, item.icon, null, 0, item.color ?: "ffffff")
                                    } else {
                                        val isSelected = backgroundColor == item.color
                                        if (isSelected) currentSelectBackgroundColor = item.color
                                        backgroundColorSet.add(ColorItem(item.color ?: "ffffff", isSelected, false))
                                    }
                                }

                        }

                        var colorSet: ArrayList<ColorItem>? = null
                        // Journals take their colours from backColor split on "|", only when
                        // allowBack is 1. A colour is checked when the recommended colour is not
                        // checked and it equals the background colour after removing "#". The
                        // stored selection keeps any "#" from the configuration string.
                        if (ucdFullData?.ucdConfigurations.isJournalsProduct()) {
                            val backgroundColor2 = ucdFullData?.ucdConfigurations?.backColor?.split("|")
                            if (ucdFullData?.ucdConfigurations?.flags?.allowBack == 1) {
                                if (backgroundColor2 != null) {
                                    colorSet = ArrayList()
                                    backgroundColor2.forEach { color ->
                                        val isChecked =
                                            recommendedBackColor?.isChecked != true &&
                                                    backgroundColor == color?.replace("#", "")
                                        if (currentSelectBackgroundColor == null && isChecked) {
                                            currentSelectBackgroundColor = color
                                        }
                                        colorSet.add(ColorItem(color ?: "ffffff", isChecked, false))
                                    }
                                }
                            }
                        } else {
                            // Other products build the colour set from type-2 items under the same
                            // checked rule; without layout groups the set stays null.
                            colorSet = if (layoutGroup != null) {
                                ArrayList<ColorItem>().apply {
                                    addAll(
                                        layoutGroup.filter { it.type == 2 }
                                            .flatMap { it.items }
                                            .filterIsInstance<UCDSelectLayoutItem.BackgroundOption>()
                                            .map { item ->
                                                val isChecked = recommendedBackColor?.isChecked != true && backgroundColor == item.color
                                                if (currentSelectBackgroundColor == null && isChecked) {
                                                    currentSelectBackgroundColor = item.color
                                                }
                                                ColorItem(item.color ?: "ffffff", isChecked, false)
                                            }
                                    )
                                }
                            } else {
                                null
                            }
                        }

                        // Type 3 supplies the layout options and type 4 the sentiment options
                        // published through sentimentOptionsState.
                        val layouts = layoutGroup?.filter { it.type == 3 }
                            ?.flatMap { it.items }
                            ?.filterIsInstance<UCDSelectLayoutItem.UCDTemplateLayoutOptions>()

                        val sentiments = layoutGroup?.filter { it.type == 4 }
                            ?.flatMap { it.items }
                            ?.filterIsInstance<UCDSelectLayoutItem.UCDSentimentOption>()

                        sentimentOptionsState.update { sentiments }

                        holder.recommendColor.setContent {
                            UCDMenuBindContent(
                                this@UCDEditDesignView, tmpSubTemplate, backgroundColor, recommendedBackColor, backgroundColorSet, colorSet, currentSelectBackgroundColor, layouts
                            ).Render()
                        }
                    }
                    is UUCDMenuViewHolder -> {
                        // Universal pages hand the sub-template at this position, the data, the UI
                        // state and the overlay and text callbacks to the sides and text list
                        // views.
                        val tmpSubTemplate = getSubTemplateAt(position)
                        holder.sidesView.initView(
                            tmpSubTemplate, ucdFullData, uiState, ucdFullData?.ucdConfigurations, onOverlaySideChange
                        )
                        holder.textListView.initView(
                            ucdFullData, uiState, onFocusText, repeatTextEdit, updateSubTemplate
                        )
                    }
                    is PreviewMenuViewHolder -> {
                        holder.previewView.setContent { MenuItemComposable(this@UCDEditDesignView, 0).Render() }
                    }
                }
            }
        }
    }

    /**
     * Each page layout must contain tv_next and cta_container, while tv_cart_id may be absent. The
     * button text and backgrounds use the data and from as they are when the holder is created,
     * and a new set of holders is created only after showView swaps the adapter.
     */
    open inner class BaseMenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cartId: TextView? = itemView.findViewById(R.id.tv_cart_id)
        val ctaBtn = itemView.findViewById<TextView>(R.id.tv_next).apply {
            // Universal products opened from the cart show the done text instead of the layout's
            // default button label.
            if (ucdFullData?.ucdConfigurations.isUniversalProduct() && from.equals("cart", true)) {
                text = resources.getString(R.string.done_legal)
            }
            if (ucdFullData.isSingleCardProduct()) {
                setBackgroundResource(R.drawable.single_card_button_bg)
                backgroundTintList = null
            } else {
                setBackgroundResource(R.drawable.ucd_cta_button_bg)
                backgroundTintList = null
            }
        }
        val ctaContainer = itemView.findViewById<RelativeLayout>(R.id.cta_container).apply {
            // The button container background depends on the app name: white_80 for STI, white
            // otherwise.
            if (AppInfo.getAppName() == APP_NAME.STI) {
                setBackgroundResource(R.color.white_80)
            } else {
                setBackgroundResource(R.color.white)
            }
        }
        val menu = itemView.findViewById<ComposeView>(R.id.edit_menu)
    }

    /**
     * These views exist only in the front layout and are filled in onBindViewHolder's front
     * branch.
     */
    inner class FrontMenuViewHolder(itemView: View) : BaseMenuViewHolder(itemView) {
        val rasterImage = itemView.findViewById<ComposeView>(R.id.raster_selector)
        val foilingColor = itemView.findViewById<ComposeView>(R.id.foil_color_selector)
        val bgColor = itemView.findViewById<ComposeView>(R.id.background_color_selector)
        val dieCutSelector = itemView.findViewById<UCDSelectDieCutMenuView>(R.id.die_cut_selector)
        val textEdit = itemView.findViewById<TextItemEditView>(R.id.text_item_edit_view)
        val caseSizeSelector = itemView.findViewById<ComposeView>(R.id.case_size_selector)
    }

    inner class NonFrontMenuViewHolder(itemView: View) : BaseMenuViewHolder(itemView) {
        val recommendColor = itemView.findViewById<ComposeView>(R.id.recommend_color)
    }

    inner class PreviewMenuViewHolder(itemView: View) : BaseMenuViewHolder(itemView) {
        val previewView = itemView.findViewById<ComposeView>(R.id.preview_view)
    }

    /**
     * Built from a view binding rather than an inflated id lookup; its root doubles as the item
     * view for the base holder.
     */
    inner class UUCDMenuViewHolder(itemViewBinding: UcdEditDesignViewUucdBinding) :
        BaseMenuViewHolder(itemViewBinding.root) {
        val sidesView = itemViewBinding.sidesView
        val textListView = itemViewBinding.textListView
    }

    companion object
}
