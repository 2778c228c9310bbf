/*
 * Hosts the pages of one product design and picks how they are laid out from initParam.viewType:
 * one page in a FrameLayout, a paging RecyclerView, or a non-swipeable horizontal scroll view over
 * a LinearLayout with one child per page. initView builds or reuses that container and then calls
 * refreshDesignLayout, which sizes this view from the first sub template and binds every page
 * through bindSubTemplateView. Page views come from createItemView, which chooses a calendar,
 * stamp, overlay, folded-card or plain BaseUCDView layout by product type. SubUCDViewsAdapter
 * supplies page counts and view types to both list layouts. findSubTemplateIndex and
 * getSubTemplateAt translate between sub template ids and page positions. Sizing is skipped until
 * initParam with maxBounds has been set by initView.
 */
package com.zalrolix.ucd.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.ucd.fragment.UCDNonDataUIState
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.IRaster
import com.zalrolix.ucd.model.ObjectEditMode
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.utils.MDUcdUtil
import com.zalrolix.ucd.utils.getDesignViewPadding
import com.zalrolix.ucd.utils.getFolderCardPanels
import com.zalrolix.ucd.utils.getOverlayOffset
import com.zalrolix.ucd.utils.getOverlaySize
import com.zalrolix.ucd.utils.getSelectedOverlayDetail
import com.zalrolix.ucd.utils.hasOverlay
import com.zalrolix.ucd.utils.hasOverlaySideSelector
import com.zalrolix.ucd.utils.isCalendarProduct
import com.zalrolix.ucd.utils.isCardProduct
import com.zalrolix.ucd.utils.isFolderCardProduct
import com.zalrolix.ucd.utils.isSingleCardProduct
import com.zalrolix.ucd.utils.isStampProduct
import com.zalrolix.ucd.utils.isStiGiftProduct
import com.zalrolix.ucd.utils.isStockingProduct
import com.zalrolix.ucd.utils.isUniversalMdProduct
import com.zalrolix.ucd.utils.isUniversalProduct
import com.zalrolix.ucd.utils.loadCompositeBitmap
import com.zalrolix.ucd.utils.needScaleForOverlay
import com.zalrolix.views.setSize

import kotlin.math.max
import kotlin.math.roundToInt

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * The constructor callbacks are read when createItemView builds a page and are handed to that page
 * then. Assigning a new lambda to one of these vars later does not reach pages that already exist,
 * only pages created afterwards. uiState and ucdFullData start as the constructor values and are
 * replaced on every initView or refreshDesignLayout call.
 */
@SuppressLint("NotifyDataSetChanged", "ViewConstructor")
class UCDDesignView(
    context: Context,
    var uiState: UCDViewModelUIState?,
    var ucdFullData: UCDFullData?,
    var updateSubTemplate: (subTemplate: UCDSubTemplate, nonDataUIState: UCDNonDataUIState?) -> Unit = { _: UCDSubTemplate, _: UCDNonDataUIState? -> },
    var addPhoto: (photoObject: PhotoObject) -> Unit = {},
    var photoClicked: (photoObject: PhotoObject) -> Unit = {},
    var photoPositionChange: (photoObject: PhotoObject, doubleClick: Boolean) -> Unit = { _, _ -> },
    var photoGestureChange: (photoObject: PhotoObject, doubleClick: Boolean) -> Unit = { _, _ -> },
    var textClick: (textObject: TextObject) -> Unit = {},
    var textLoadComplete: (textObject: TextObject) -> Unit = {},
    var allTextLoadComplete: () -> Unit = {},
    var textInfoChange: (textObject: TextObject) -> Unit = {},
    var textSlotMoved: (textObject: TextObject) -> Unit = {},
    var textDelete: (textObject: TextObject) -> Unit = {},
    val rasterClicked: (photoObject: IRaster) -> Unit = {},
    val rasterMoved: (photoObject: IRaster) -> Unit = {},
    var onAssetFocused: ((AssetsObject) -> Unit)? = null,
    var onAssetClick: ((AssetsObject) -> Unit)? = null,
    var onAssetDoubleClick: ((AssetsObject) -> Unit)? = null,
    var assetUpdated: ((AssetsObject, editMode: ObjectEditMode) -> Unit)? = null,
    var onPageDoubleClicked: ((PhotoObject, UCDSubTemplate?) -> Unit)? = { _, _ -> },
    var onAddTextComplete: ((TextObject) -> Unit)? = null,
    var onInsidePageChange: ((slotId: Int?, animated: Boolean, itemId: String) -> Unit)? = null,
    var onSwapPhotoComplete: ((subTemplate: UCDSubTemplate, srcPhotoObject: PhotoObject, targetPhotoObject: PhotoObject) -> Unit)? = null,
    var onRasterDelete: ((rasterObject: IRaster) -> Unit)? = null,
    var onShowTapNote: ((subTemplate: UCDSubTemplate?) -> Unit)? = null,
    var onPageClicked: ((photoObject: PhotoObject?, textObject: TextObject?) -> Unit)? = null,
    var onScaleUpComplete: ((view: View?) -> Unit)? = null,
    var onScaleDownComplete: (() -> Unit)? = null,
    @JvmField var onClickBlankArea: (() -> Unit)? = null,
) : FrameLayout(context) {

    val logTag = "UCDDesignView"
    // View type for ordinary pages. The overlay branch of createItemView and bindSubTemplateView
    // compare against the literal 0, so this value must stay 0.
    private val VIEW_TYPE_NORMAL_ITEM = 0
    // View type for folded "Inside" pages, returned by SubUCDViewsAdapter.getItemViewType and
    // tested in createItemView and bindSubTemplateView.
    private val foldedViewType = 1
    // Filled once in init from the constructor's ucdFullData and handed to each UCDFoldedCardView
    // when it is created. Later data changes do not update it; bindSubTemplateView builds a fresh
    // list on every bind instead.
    var folderSubTemplates: ArrayList<UCDSubTemplate> = ArrayList()
    // Re-evaluated on each read, so it follows the current ucdFullData, initParam and uiState.
    // Page views get it as padding on all four sides, which is why outer sizes add it twice.
    private val baseUCDViewClipPadding: Int
        get() = getDesignViewPadding(ucdFullData, initParam?.viewType == UCDViewType.SingleItem, uiState?.isNeedPadding)
    // Null until initView runs, and set back to null there when the product type changes so that a
    // new container is built. Holds a FrameLayout for SingleItem, a RecyclerView for RecyclerItem,
    // and a NonScrollableHorizontalScrollView otherwise.
    var container: ViewGroup? = null
    // In the RecyclerItem layout this is the RecyclerView's adapter. In the scroll view layout it
    // is created but never attached, and is used only for itemCount and getItemViewType. In the
    // SingleItem layout it stays null, so view types fall back to VIEW_TYPE_NORMAL_ITEM.
    private var adapter: SubUCDViewsAdapter? = null
    var initParam: UCDEditorInitParam? = null
    // Runs only the stamp composite loads. Its callbacks run on the main thread, and
    // onDetachedFromWindow cancels its children.
    private val scope = MainScope()
    // Set when a detach cancels loads that were still running. The next attach clears it and
    // rebinds, and rebinding a stamp page starts the load again.
    private var compositeLoadsCancelled = false
    // Preview mode pins the view to page 0 on refresh, makes the scroll view scrollable, disables
    // touch in page init params and drops some margins. It can also change the card page count in
    // the adapter.
    internal var preview = false
    // Set by setPreViewStatus. When true it turns off overlays through shouldShowOverlay, locks
    // zoom and is passed to each page's refreshUI.
    private var disableTouch = false
    var nonDataUIState: UCDNonDataUIState? = null
    var showDragHandle = false
    // Draws the gray 3 px outline that dispatchDraw puts around the clip bounds.
    private val borderPaint = Paint().apply {
        color = 0xFFCCCCCC.toInt()
        strokeWidth = 3f
        style = Paint.Style.STROKE
        isAntiAlias = true
    }

    // Set by the swipe methods. It only makes the scroll view user-scrollable on the next
    // initView, because scrollable is assigned there and nowhere else.
    internal var hasSwiped = false

    init {
        folderSubTemplates = getFolderSubUCDTemplates()
    }

    // Returns an empty list unless the product is a folder card. Otherwise it keeps each sub
    // template whose caption contains "Inside", matched case-sensitively and in template order.
    private fun getFolderSubUCDTemplates(): ArrayList<UCDSubTemplate> {
        if (!isFolderCardProduct(ucdFullData)) {
            return arrayListOf()
        }
        val list = arrayListOf<UCDSubTemplate>()
        ucdFullData?.ucdTemplate?.subTemplates?.forEach {
            if (it.caption?.contains("Inside") == true) {
                list.add(it)
            }
        }
        return list
    }

    // An overlay is shown only when the configuration has one and touch is not disabled. Preview
    // alone does not hide it.
    fun shouldShowOverlay(ucdConfigurations: UCDConfigurations?) =
        hasOverlay(ucdConfigurations) && !disableTouch

    // When scrollable is false it neither intercepts nor consumes touch events, so drags go to the
    // page views. Programmatic scrollTo from scrollToPage still moves it.
    class NonScrollableHorizontalScrollView(context: Context) : HorizontalScrollView(context) {

        var scrollable: Boolean = false

        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            return if (scrollable) super.onInterceptTouchEvent(ev) else false
        }

        override fun onTouchEvent(ev: MotionEvent): Boolean {
            return if (scrollable) super.onTouchEvent(ev) else false
        }
    }

    // Branches are tried in order: calendar, stamp, an overlay single card for type 0, the folded
    // type, then the plain page. The first branch that matches decides the view, so a calendar
    // product never reaches the stamp test. Every result is a FrameLayout, and bindSubTemplateView
    // later finds its parts by tag.
    private fun createItemView(viewType: Int): FrameLayout = if (ucdFullData?.ucdConfigurations?.isCalendarProduct() == true) {
        UCDCalendarView(context, null, 0, null, nonDataUIState, addPhoto, photoClicked, photoPositionChange, updateSubTemplate, textClick = textClick, textLoadComplete = textLoadComplete, allTextLoadComplete = allTextLoadComplete, textInfoChange = textInfoChange, textSlotMoved = textSlotMoved, textDelete = textDelete, rasterClicked = rasterClicked, rasterMoved = rasterMoved, assetUpdated = assetUpdated, onPageClicked = onPageClicked, onPageDoubleClicked = onPageDoubleClicked, onAddTextComplete = onAddTextComplete, onRasterDelete = onRasterDelete, onShowTapNote = onShowTapNote, onScaleUpComplete = onScaleUpComplete, onScaleDownComplete = onScaleDownComplete)
    } else {
        // A stamp page is an ImageView tagged "StampView" inside a padded container. It is sized
        // from initParam.layoutParam when that is already known. Its bitmap is set later by the
        // composite load in bindSubTemplateView.
        if (isStampProduct(ucdFullData?.ucdConfigurations)) {
            val container = FrameLayout(context)
            val stampView = ImageView(context).apply {
                tag = "StampView"
                val layoutParams = initParam?.layoutParam
                if (layoutParams != null) {
                    this.layoutParams = FrameLayout.LayoutParams(layoutParams.width, layoutParams.height)
                }
            }
            container.addView(stampView)
            container.setPadding(baseUCDViewClipPadding, baseUCDViewClipPadding, baseUCDViewClipPadding, baseUCDViewClipPadding)
            container
        } else if (shouldShowOverlay(ucdFullData?.ucdConfigurations) && isSingleCardProduct(ucdFullData) && viewType == 0) {
            val container = FrameLayout(context).apply {
                // Universal products keep children unclipped so page content can extend past this
                // container.
                setClipChildren(!isUniversalProduct(ucdFullData?.ucdConfigurations))
                setClipToPadding(needsClipPadding())
            }
            val ucdView = BaseUCDView(
                context,
                uiState = uiState,
                addPhoto = addPhoto,
                photoClicked = photoClicked,
                photoPositionChange = photoPositionChange,
                updateSubTemplate = updateSubTemplate,
                textClick = textClick,
                textLoadComplete = textLoadComplete,
                allTextLoadComplete = allTextLoadComplete,
                textInfoChange = textInfoChange,
                textSlotMoved = textSlotMoved,
                textDelete = textDelete,
                rasterClicked = rasterClicked,
                rasterMoved = rasterMoved,
                onAssetFocused = onAssetFocused,
                assetUpdated = assetUpdated,
                onAssetClick = onAssetClick,
                onAssetDoubleClick = onAssetDoubleClick,
                onAddTextComplete = onAddTextComplete,
                onSwapPhotoCompleted = onSwapPhotoComplete,
                onRasterDelete = onRasterDelete,
                onShowTapNote = onShowTapNote,
                onPageClicked = onPageClicked,
                onScaleUpComplete = onScaleUpComplete,
                onScaleDownComplete = onScaleDownComplete
            ).apply {
                // bindSubTemplateView, layoutOverlayView, ucdView and captureAssetBitmap all find
                // the page by the "UCDView" tag, so the tag must not change.
                tag = "UCDView"
                setPadding(baseUCDViewClipPadding, baseUCDViewClipPadding, baseUCDViewClipPadding, baseUCDViewClipPadding)
                setShowViewStroke(isFolderCardProduct(ucdFullData))
            }
            container.addView(ucdView)
            val overlayView = UCDSimpleImageView(context).apply {
                tag = "OverlayView"
            }
            container.addView(overlayView)
            container
        } else if (viewType == foldedViewType) {
            UCDFoldedCardView(
                context,
                if (ucdFullData?.ucdConfigurations?.panels?.find { it.caption?.contains("top", true) == true } == null) {
                    1
                } else {
                    2
                },
                uiState,
                folderSubTemplates,
                addPhoto,
                photoClicked,
                photoPositionChange,
                textClick,
                textLoadComplete,
                allTextLoadComplete,
                textInfoChange,
                textSlotMoved,
                textDelete,
                rasterClicked,
                rasterMoved,
                onAssetFocused,
                onAssetClick,
                onAssetDoubleClick,
                assetUpdated,
                onAddTextComplete,
                onInsidePageChange,
                onRasterDelete,
                onShowTapNote,
                onScaleUpComplete,
                onScaleDownComplete
            ).apply {
                tag = "UCDFoldedCardView"
            }
        } else {
            // Clipping is turned off for both universal and StiGift products here, while the
            // overlay branch turns it off only for universal ones.
            val container = FrameLayout(context).apply {
                setClipChildren(!isUniversalProduct(ucdFullData?.ucdConfigurations) && !isStiGiftProduct(ucdFullData?.ucdConfigurations))
                setClipToPadding(needsClipPadding())
            }
            val ucdView = BaseUCDView(
                context,
                uiState,
                addPhoto = addPhoto,
                photoClicked = photoClicked,
                photoPositionChange = photoPositionChange,
                photoGestureChange = photoGestureChange,
                updateSubTemplate = updateSubTemplate,
                textClick = textClick,
                textLoadComplete = textLoadComplete,
                allTextLoadComplete = allTextLoadComplete,
                textInfoChange = textInfoChange,
                textSlotMoved = textSlotMoved,
                textDelete = textDelete,
                rasterClicked = rasterClicked,
                rasterMoved = rasterMoved,
                onAssetFocused = onAssetFocused,
                assetUpdated = assetUpdated,
                onAssetClick = onAssetClick,
                onAssetDoubleClick = onAssetDoubleClick,
                onInsidePageChange = null,
                onAddTextComplete = onAddTextComplete,
                onSwapPhotoCompleted = onSwapPhotoComplete,
                onRasterDelete = onRasterDelete,
                onShowTapNote = onShowTapNote,
                onScaleUpComplete = onScaleUpComplete,
                onScaleDownComplete = onScaleDownComplete
            ).apply {
                tag = "UCDView"
                setPadding(baseUCDViewClipPadding, baseUCDViewClipPadding, baseUCDViewClipPadding, baseUCDViewClipPadding)
                setShowViewStroke(isFolderCardProduct(ucdFullData))
            }
            container.addView(ucdView)
            // For universal products outside side mode, a tap on the container that no child takes
            // is reported through onClickBlankArea.
            if (isUniversalProduct(ucdFullData?.ucdConfigurations) && uiState?.isSideMode != true) {
                container.setOnClickListener {
                    onClickBlankArea?.invoke()
                }
            }
            container
        }
    }

    // Resolves the page that is currently shown. The RecyclerView layout asks the layout manager
    // for the view at the current page's position, which exists only while that row is laid out.
    // The scroll view layout takes the LinearLayout child at that index, and elementAtOrNull gives
    // null when the index is -1 or too large. A folded child is returned as it is; any other child
    // is searched for its "UCDView". The SingleItem layout returns the first "UCDView" under the
    // container.
    @get:JvmName("getUCDView")
    val ucdView: IUCDListItem?
        get() {
            return when (initParam?.viewType) {
                UCDViewType.RecyclerItem -> {
                    ((container as? RecyclerView)?.layoutManager as? LinearLayoutManager)?.findViewByPosition(findSubTemplateIndex(currentSubTemplateId) ?: -1) as? IUCDListItem
                }

                UCDViewType.MultipleItem -> {
                    val linearLayout = container?.findViewWithTag<LinearLayout>("LinearLayout")
                    val listItem = linearLayout?.children?.elementAtOrNull(findSubTemplateIndex(currentSubTemplateId) ?: -1)
                    if (listItem is UCDFoldedCardView) {
                        listItem
                    } else {
                        listItem?.findViewWithTag<BaseUCDView>("UCDView")
                    }
                }

                else -> {
                    container?.findViewWithTag<BaseUCDView>("UCDView")
                }
            }
        }

    // This and the properties and checks below read from the page returned by ucdView. They yield
    // null, false or the stated default when no page resolves.
    val showSafeZoneWarningText: TextObject?
        get() = ucdView?.getCurrentBaseUCDView()?.getFirstShowWarningText()

    val selectTextObject: TextObject?
        get() = ucdView?.getSelectTextObject()

    // Stocking products always report sub template 0. Other products report
    // uiState.currentSubTemplate, or 0 when there is no state.
    val currentSubTemplateId: Int
        get() {
            return if (isStockingProduct(ucdFullData?.ucdConfigurations)) {
                0
            } else {
                uiState?.currentSubTemplate ?: 0
            }
        }

    // Mirrors the current page's isDraggable(); it is false when no page resolves.
    val isAnimating: Boolean
        get() = ucdView?.isDraggable() ?: false

    val isPhotoEditing: Boolean
        get() = ucdView?.hasSelection() ?: false

    fun isTextSelected(): Boolean {
        return ucdView?.hasTextBorder() == true
    }

    /** Going back to edit from the safe zone alert (proceed false) focuses the first text over the safe zone. */
    fun updateVisibleTextWarning(editDesignView: UCDEditDesignView, proceed: Boolean) {
        if (!proceed) ViewActionRunner(7, editDesignView, this).invoke()
    }

    // True when any text object of the current page has a text view, keyed by its id as a string,
    // whose checkOverlap reports true. It returns false when there is no page, no sub template or
    // no text list.
    fun hasVisibleTextWarning(): Boolean {
        val baseUCDView = ucdView?.getCurrentBaseUCDView() ?: return false
        val textObjects = baseUCDView.subTemplate?.textObjects ?: return false
        return textObjects.any { textObject ->
            baseUCDView.textViews[textObject.id.toString()]?.checkOverlap(textObject) == true
        }
    }

    val isCropping: Boolean
        get() = ucdView?.hasPhotoBorder() ?: false

    // True when a visible photo border sits on this photo's id. If the border belongs to another
    // photo, only position 0 answers true, so the first row acts as the default. Example: with the
    // border on id 5, photo 3 at position 0 gives true and at position 2 gives false. A hidden
    // border on the same id gives false.
    fun isPhotoBorderFor(photoObject: PhotoObject?, position: Int): Boolean {
        if (ucdView?.getPhotoBorder()?.visibility == View.VISIBLE && ucdView?.getPhotoBorder()?.photoObject?.id == photoObject?.id) {
            return true
        }
        return ucdView?.getPhotoBorder()?.photoObject?.id != photoObject?.id && position == 0
    }

    // Same rule as isPhotoBorderFor, but for the text border. A matching id counts only while
    // hasTextBorder() is true; otherwise only a different text at position 0 gives true.
    fun isTextBorderFor(textObject: TextObject?, position: Int): Boolean {
        if (ucdView?.hasTextBorder() == true && ucdView?.getTextBorder()?.textObject?.id == textObject?.id) {
            return true
        }
        return ucdView?.getTextBorder()?.textObject?.id != textObject?.id && position == 0
    }


    // overlayView is the page container; the BaseUCDView inside it is repositioned by the overlay
    // offset. Margins subtract the padding so the padded view's content lands on the offset.
    // Example: offset (40, 20), scale 2 and padding 8 give leftMargin 72 and topMargin 32. The
    // call from bindSubTemplateView passes the overlay-adjusted scale as clientScale and the
    // state's clientScale as scale.
    fun layoutOverlayView(overlayView: View, maxBounds: RectF, subTemplate: UCDSubTemplate?, needScaleForOverlay: Boolean, clientScale: Double, scale: Double, itemWidth: Int) {
        if (shouldShowOverlay(ucdFullData?.ucdConfigurations)) {
            //background view width = maxBounds.width()
            overlayView.layoutParams.width = maxBounds.width().toInt()
            overlayView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            val baseUCDView = overlayView.findViewWithTag<BaseUCDView>("UCDView")
            val lp = FrameLayout.LayoutParams(baseUCDView.layoutParams.width, baseUCDView.layoutParams.height)
            val offset = getOverlayOffset(ucdFullData?.ucdConfigurations, subTemplate)
            // Single cards keep zero side margins here; they are centered inside the container
            // through refreshDesignLayout and bindSubTemplateView.
            if (isSingleCardProduct(ucdFullData?.ucdConfigurations)) {
                lp.leftMargin = 0
                lp.rightMargin = 0
            } else if (isUniversalProduct(ucdFullData?.ucdConfigurations) && needScaleForOverlay) {
                val detailInfo = getSelectedOverlayDetail(ucdFullData?.ucdConfigurations, subTemplate)
                lp.width = ((subTemplate?.webW ?: 0.0) * clientScale).roundToInt() + baseUCDViewClipPadding * 2
                lp.height = ((subTemplate?.webH ?: 0.0) * clientScale).roundToInt() + baseUCDViewClipPadding * 2
                lp.leftMargin = (offset.first * scale - (detailInfo?.editorOffsetX ?: 0.0) * clientScale).toInt() - baseUCDViewClipPadding
                lp.rightMargin = lp.leftMargin
                lp.topMargin = (offset.second * scale - (detailInfo?.editorOffsetY ?: 0.0) * clientScale).toInt() - baseUCDViewClipPadding
            } else {
                lp.leftMargin = (offset.first * scale).toInt() - baseUCDViewClipPadding
                lp.topMargin = (offset.second * scale).toInt() - baseUCDViewClipPadding
            }
            baseUCDView.layoutParams = lp
        } else {
            // Without an overlay the page is centered by equal margins. Example: maxBounds width
            // 1080, itemWidth 900 and padding 10 give (180 / 2) − 10 = 80 on each side, clamped at
            // 0. In preview the right margin is 0.
            overlayView.setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val margin = ((maxBounds.width() - itemWidth) / 2f - baseUCDViewClipPadding).toInt().coerceAtLeast(0)
            (overlayView.layoutParams as ViewGroup.MarginLayoutParams?)?.apply {
                leftMargin = margin
                rightMargin = if (preview) 0 else margin
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun initView(viewModelUIState: UCDViewModelUIState?, ucdFullData: UCDFullData?, initParam: UCDEditorInitParam, nonDataUIState: UCDNonDataUIState? = null) {
        val needReConstruct = this.ucdFullData?.ucdConfigurations?.productTypeId != ucdFullData?.ucdConfigurations?.productTypeId
        if (needReConstruct) {
            removeView(container)
            container = null
        }
        // A page change is detected either from the previous state or from the sub template the
        // shown page actually holds. This lets a rebuilt or stale page also trigger the scroll
        // below.
        val uiChanged = this.uiState?.currentSubTemplate != viewModelUIState?.currentSubTemplate || ucdView?.getSubTemplate()?.id != viewModelUIState?.currentSubTemplate
        this.uiState = viewModelUIState
        this.ucdFullData = ucdFullData
        // When no view type is given, calendars use the RecyclerView layout and everything else
        // uses the horizontal scroll layout. The stored initParam is a copy with this type filled
        // in, and later layoutParam writes go to that copy.
        val viewType = initParam.viewType ?: if (ucdFullData?.ucdConfigurations?.isCalendarProduct() == true) {
            UCDViewType.RecyclerItem
        } else {
            UCDViewType.MultipleItem
        }
        val newInitParam = initParam.copy(viewType = viewType)
        this.initParam = newInitParam
        this.nonDataUIState = nonDataUIState
        when (newInitParam.viewType) {
            UCDViewType.SingleItem -> {
                if (container == null) {
                    container = FrameLayout(context)
                        .apply {
                            addView(createItemView(0))
                        }
                    addView(container)
                }
            }

            // Predictive item animations are off, twelve page views are kept in the view cache,
            // and PagerSnapHelper settles scrolling on one page at a time.
            UCDViewType.RecyclerItem -> {
                if (container == null) {
                    container = RecyclerView(context)
                        .apply {
                            layoutManager = object : LinearLayoutManager(context) {
                                override fun supportsPredictiveItemAnimations(): Boolean {
                                    return false
                                }
                            }
                            adapter = SubUCDViewsAdapter()
                            // The adapter is kept in this view so refreshDesignLayout can call
                            // notifyDataSetChanged and bindSubTemplateView can read view types.
                            this@UCDDesignView.adapter = adapter as SubUCDViewsAdapter
                            setItemViewCacheSize(12)
                            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                                    super.onScrollStateChanged(recyclerView, newState)
                                }
                            })
                            PagerSnapHelper().attachToRecyclerView(this)
                        }
                    addView(container)
                }
            }

            else -> {
                // Covers MultipleItem and any other type except the two above. Touch scrolling is
                // allowed only in preview or after a swipe. One child is created per adapter item,
                // in order, so a child's index equals its page position.
                if (container == null) {
                    container = NonScrollableHorizontalScrollView(context)
                        .apply {
                            scrollable = preview || hasSwiped
                            isHorizontalScrollBarEnabled = false
                            layoutParams = FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            addView(LinearLayout(context).apply {
                                tag = "LinearLayout"
                                orientation = LinearLayout.HORIZONTAL
                                // LinearLayout has no adapter property, so this assignment sets
                                // the adapter field of UCDDesignView. That adapter then drives the
                                // item loop below.
                                adapter = SubUCDViewsAdapter()
                                val itemCount = adapter?.itemCount ?: 0
                                for (i in 0 until itemCount) {
                                    addView(createItemView(adapter?.getItemViewType(i) ?: VIEW_TYPE_NORMAL_ITEM))
                                }
                            })
                        }
                    addView(container)
                } else {
                    // A container that is being reused only gains children up to the current item
                    // count. Children beyond the count are removed after binding in
                    // refreshDesignLayout.
                    val linearLayout = container?.findViewWithTag<LinearLayout>("LinearLayout")
                    linearLayout?.apply {
                        val itemCount = adapter?.itemCount ?: 0
                        for (i in childCount until itemCount) {
                            addView(createItemView(adapter?.getItemViewType(i) ?: VIEW_TYPE_NORMAL_ITEM))
                        }
                    }
                }
            }
        }
        // Clipping on both this view and the container is refreshed on every call, because the
        // product can change while the container is reused.
        container?.setClipChildren(!isUniversalProduct(ucdFullData?.ucdConfigurations))
        this.setClipChildren(!isUniversalProduct(ucdFullData?.ucdConfigurations))
        container?.setClipToPadding(needsClipPadding())
        this.setClipToPadding(needsClipPadding())
        refreshDesignLayout(viewModelUIState, this.ucdFullData)
        // A scroll happens only when the page changed, and it happens without animation. Preview
        // always returns to page 0; otherwise the page index comes from findSubTemplateIndex,
        // falling back to 0.
        if (uiChanged) {
            val position = findSubTemplateIndex(uiState?.currentSubTemplate ?: -1) ?: 0
            Log.d(logTag, " refreshUI = ${this.ucdFullData?.ucdTemplate?.itemId} currentSubTemplate = ${uiState?.currentSubTemplate} template Size = ${this.ucdFullData?.ucdTemplate?.subTemplates?.size}position = ${position}initParam = ${this.initParam} ")
            val scrollView = container as? NonScrollableHorizontalScrollView
            scrollView?.scrollable = preview || hasSwiped
            if (preview) {
                scrollToPage(0, false)
            } else {
                Log.d(logTag, "_test_swipe_  refreshTab position = $position")
                scrollToPage(position, false)
            }
        }
    }

    // The RecyclerView clamps negative positions to 0 and honours smooth. The scroll view ignores
    // smooth and jumps to position × screen width once pending layout has run. Example: page 2 on
    // a 1080 px wide screen scrolls to x = 2160. A SingleItem container does not scroll.
    fun scrollToPage(position: Int, smooth: Boolean) {
        when (container) {
            is RecyclerView -> {
                if (smooth) {
                    (container as RecyclerView).smoothScrollToPosition(position.coerceAtLeast(0))
                } else {
                    (container as RecyclerView).scrollToPosition(position.coerceAtLeast(0))
                }
            }

            is NonScrollableHorizontalScrollView -> {
                val width = DeviceUtil.getScreenWidth(context)
                container?.post {
                    container?.scrollTo(position * width, 0)
                }
            }
        }
    }

    // A null text object is ignored and leaves the current selection as it is.
    fun updateTextObject(currentTextObject: TextObject?) {
        currentTextObject?.let { ucdView?.selectText(it) }
    }

    // The first state is stored whole. Later states replace only currentFocusedPhotoObject in the
    // stored copy. The current page always receives the full incoming state.
    fun updateNonDataState(nonDataUIState: UCDNonDataUIState) {
        if (this.nonDataUIState == null) {
            this.nonDataUIState = nonDataUIState
        } else {
            this.nonDataUIState = this
                .nonDataUIState?.copy(
                currentFocusedPhotoObject = nonDataUIState.currentFocusedPhotoObject
            )
        }
        ucdView?.updateNonDataState(nonDataUIState)
    }

    // Sizing is based on the first sub template's web size times clientScale. Binding then runs
    // per layout type. Whether text is reselected depends on whether the overlay needs scaling.
    fun refreshDesignLayout(viewModelUIState: UCDViewModelUIState?, ucdFullData: UCDFullData?) {
        this.uiState = viewModelUIState
        this.ucdFullData = ucdFullData
        val firstSubTemplate = ucdFullData?.ucdTemplate?.subTemplates?.firstOrNull()
        val initParam = this@UCDDesignView.initParam
        val maxBounds = initParam?.maxBounds
        if (firstSubTemplate != null && initParam != null && maxBounds != null) {
            val scale = this.uiState?.clientScale ?: 1.0
            Log.d(logTag, " refreshDesignLayout maxBounds  width = ${maxBounds.width()} height = ${maxBounds.height()} scale = $scale")
            val webWidth = ((firstSubTemplate.webW ?: maxBounds.width()).toDouble() * scale).roundToInt()
            val webHeight = ((firstSubTemplate.webH ?: maxBounds.height()).toDouble() * scale).roundToInt()
            val configurations = this.ucdFullData?.ucdConfigurations
            // Calendar pages double the height, since each page shows two sub templates, and add
            // padding twice to each side length. Example: web 300 × 200 at scale 2 with padding 10
            // gives 620 × 820, centered inside maxBounds by the top and left margins.
            if (configurations != null && configurations.isCalendarProduct()) {
                val needToDoubleHeight = configurations.isCalendarProduct()
                val newWebHeight = if (needToDoubleHeight) webHeight * 2 else webHeight
                this.setLayoutParams(FrameLayout.LayoutParams(webWidth + baseUCDViewClipPadding * 2, newWebHeight + baseUCDViewClipPadding * 2).apply {
                    topMargin = ((maxBounds.height() - height) / 2f).roundToInt()
                    leftMargin = ((maxBounds.width() - width) / 2f).roundToInt()
                })
                val lp = FrameLayout.LayoutParams(webWidth + baseUCDViewClipPadding * 2, newWebHeight + baseUCDViewClipPadding * 2)
                container?.layoutParams?.apply {
                    width = lp.width
                    height = lp.height
                }
                updateViewLayout(this.container, lp)
                // The layoutParam given to calendar pages keeps the full width, but uses a single
                // web height with only one padding; with the numbers above that is 620 × 410.
                this@UCDDesignView.initParam?.apply {
                    this.layoutParam = FrameLayout.LayoutParams(lp).apply {
                        height = webHeight + baseUCDViewClipPadding
                    }
                }
            } else {
                // Non-calendar products start from the full maxBounds. With an overlay, the
                // overlay size at scale is clamped to maxBounds, and the resulting background
                // rectangle is centered.
                var params = FrameLayout.LayoutParams(maxBounds.width().toInt(), maxBounds.height().toInt())
                if (hasOverlay(configurations)) {
                    val pair = getOverlaySize(configurations, firstSubTemplate)
                    val overlayWidth = (pair.first * scale).toInt()
                    val width: Int = overlayWidth.coerceAtMost(params.width)
                    val height: Int = (scale * pair.second).toInt().coerceAtMost(params.height)
                    var newBackgroundWidth = width
                    var newBackgroundHeight = height
                    // A single card's background is its web size plus padding. Any "OverlayView"
                    // inside the first page container is sized to the web size and centered in
                    // that background.
                    if (isSingleCardProduct(this.ucdFullData)) {
                        newBackgroundWidth = webWidth + baseUCDViewClipPadding * 2
                        newBackgroundHeight = webHeight + baseUCDViewClipPadding * 2
                        val overlayImageView = container?.children?.first() as? ViewGroup
                        overlayImageView?.children?.forEach {
                            val underlayView = it.findViewWithTag<View>("OverlayView") as? UCDSimpleImageView
                            if (underlayView != null) {
                                val lp = underlayView.layoutParams
                                if (lp != null && lp is LayoutParams) {
                                    lp.width = webWidth
                                    lp.height = webHeight
                                    lp.leftMargin = ((newBackgroundWidth - lp.width) / 2f).roundToInt().coerceAtLeast(0)
                                    lp.topMargin = ((newBackgroundHeight - lp.height) / 2f).roundToInt().coerceAtLeast(0)
                                }
                            }
                        }
                    }
                    // Product types 182 to 184 use the unclamped overlay width with the background
                    // height and centre by gravity instead of margins.
                    if (MDUcdUtil.isProductType182To184(configurations)) {
                        params = FrameLayout.LayoutParams(overlayWidth, newBackgroundHeight)
                        params.gravity = Gravity.CENTER
                    } else {
                        // Equal margins center the background. Example: maxBounds 1080 × 1500 and
                        // background 900 × 1200 give left and right 90, top and bottom 150.
                        // Universal MD products are pinned to the top instead.
                        val backgroundParams = FrameLayout.LayoutParams(newBackgroundWidth, newBackgroundHeight)
                        backgroundParams.leftMargin = ((params.width - newBackgroundWidth) / 2f).roundToInt().coerceAtLeast(0)
                        backgroundParams.topMargin = ((params.height - newBackgroundHeight) / 2f).roundToInt().coerceAtLeast(0)
                        backgroundParams.rightMargin = backgroundParams.leftMargin
                        backgroundParams.bottomMargin = backgroundParams.topMargin
                        if (isUniversalMdProduct(configurations)) {
                            backgroundParams.topMargin = 0
                        }
                        params = backgroundParams
                    }
                }
                // Outside preview, a folder card's inner page takes all of maxBounds. Its front
                // and back use the sizing computed above.
                if (isFolderCardProduct(this.ucdFullData) && !preview) {
                    val subTemplate = this.ucdFullData?.ucdTemplate?.subTemplates?.firstOrNull { it.id == currentSubTemplateId }
                    if (subTemplate != null && subTemplate.isInnerPage()) {
                        this.setLayoutParams(FrameLayout.LayoutParams(maxBounds.width().toInt(), maxBounds.height().toInt()))
                    } else {
                        this.setLayoutParams(params)
                    }

                } else {
                    this.setLayoutParams(params)
                }
                // Pages and stamp views are later sized from this layoutParam: the web size plus
                // padding on both sides.
                this@UCDDesignView.initParam?.layoutParam = FrameLayout.LayoutParams(webWidth + baseUCDViewClipPadding * 2, webHeight + baseUCDViewClipPadding * 2)
            }
        }

        when (initParam?.viewType) {
            UCDViewType.RecyclerItem -> {
                // Exceptions from notifyDataSetChanged are logged and do not stop the rest of the
                // refresh.
                try {
                    adapter?.notifyDataSetChanged()
                } catch (e: Exception) {
                    Log.e(logTag, "refreshUI error = ${e.message}")
                }
            }

            UCDViewType.MultipleItem -> {
                val linearLayout = container?.findViewWithTag<LinearLayout>("LinearLayout")
                // Every existing child is bound first. Extra children are then removed from index
                // itemCount onward; the loop range is fixed at its start. Example: with 5 children
                // and 3 items, index 3 is removed twice.
                linearLayout?.apply {
                    children.forEachIndexed { index, view ->
                        bindSubTemplateView(index, view)
                    }
                    val itemCount = adapter?.itemCount ?: 0
                    for (i in itemCount until childCount) {
                        removeViewAt(itemCount)
                    }
                }
            }

            else -> {
                // The SingleItem layout binds the container itself at the current page's position,
                // falling back to position 0.
                container?.also {
                    val position = findSubTemplateIndex(uiState?.currentSubTemplate) ?: 0
                    bindSubTemplateView(position, it)
                }
            }
        }
        // When the first page's overlay needs scaling, the text reselection gets a state whose
        // clientScale makes the overlay's offset size fit the page. Example: offset 600 × 400 at
        // scale 1.5 over a 300 × 400 page gives max(3.0, 1.5) = 3.0. A result of 0 or less skips
        // reselection.
        val needScale = needScaleForOverlay(ucdFullData?.ucdConfigurations, getSubTemplateAt(0))
        if (needScale) {
            val subTemplate = getSubTemplateAt(0)
            val scale = this.uiState?.clientScale ?: 1.0
            val detailInfo = getSelectedOverlayDetail(ucdFullData?.ucdConfigurations, subTemplate)
            if (detailInfo != null) {
                val clientScale = max((detailInfo.offsetW ?: 0.0) * scale / (subTemplate?.webW ?: 1.0), (detailInfo.offsetH ?: 0.0) * scale / (subTemplate?.webH ?: 1.0))
                if (clientScale > 0) {
                    val newState = viewModelUIState?.copy(clientScale = clientScale, overlayScale = scale)
                    reselectText(newState)
                }
            }
        } else {
            reselectText(viewModelUIState)
        }
    }

    // Runs only while a text border is shown. The selected text's id is looked up in the sub
    // template of the given state's current page. The page receives null when either that sub
    // template or the text is not found.
    fun reselectText(viewModelUIState: UCDViewModelUIState?) {
        if (ucdView?.hasTextBorder() == true) {
            var newTextObject: TextObject? = null
            var newSubTemplate: UCDSubTemplate? = null
            newSubTemplate = ucdFullData?.ucdTemplate?.subTemplates?.find { it.id == viewModelUIState?.currentSubTemplate }
            if (newSubTemplate != null) {
                newTextObject = newSubTemplate.textObjects?.find { it.id == selectTextObject?.id }
            }
            ucdView?.setSelectedText(newTextObject)
        }
    }

    private fun getCompositeBitmap(compositeUrl: String, ipsUrl: String?, onBitmapLoaded: (Bitmap?) -> Unit) {
        // Loads the stamp composite image and hands it to the callback.
        scope.launch {
            // MainScope dispatches on the main thread, so the callback can touch views directly.
            // The callback does not run if the load is cancelled on detach.
            onBitmapLoaded(loadCompositeBitmap(compositeUrl, ipsUrl))
        }
    }

    // A refresh runs only if a detach cut off composite loads, so that stamp bitmaps are requested
    // again.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (compositeLoadsCancelled) {
            compositeLoadsCancelled = false
            refreshDesignLayout(uiState, ucdFullData)
        }
    }

    // Only the children are cancelled, so the scope stays usable after the view is attached again.
    // The flag is set only when loads were actually running.
    override fun onDetachedFromWindow() {
        val job = scope.coroutineContext[Job]
        if (job?.children?.any() == true) {
            compositeLoadsCancelled = true
            job.cancelChildren()
        }
        super.onDetachedFromWindow()
    }

    // The page is configured by the product branch that matches first, in the same order as
    // createItemView. The page view is then positioned according to the layout type. scale starts
    // as the state's clientScale and is replaced only when the overlay needs scaling.
    fun bindSubTemplateView(position: Int, view: View) {
        val subTemplate = getSubTemplateAt(position)
        val viewType = adapter?.getItemViewType(position) ?: VIEW_TYPE_NORMAL_ITEM
        val clientScale = uiState?.clientScale ?: 1.0
        val needScale = needScaleForOverlay(ucdFullData?.ucdConfigurations, subTemplate)
        var scale = clientScale
        if (isCalendarProduct(ucdFullData?.ucdConfigurations)) {
            // The calendar page is either the bound view itself or the first child of a wrapping
            // group, since RecyclerView rows and the SingleItem container differ.
            val calendarView = view as? UCDCalendarView ?: (view as? ViewGroup)?.children?.firstOrNull() as? UCDCalendarView
            calendarView?.initView(
                getSubTemplateAt(position),
                uiState,
                ucdFullData,
                BaseUCDInitParam(initParam?.layoutParam, singleItemMode = initParam?.viewType == UCDViewType.SingleItem),
                uiState?.isNeedPadding == true,
                nonDataUIState,
                onPageClicked
            )
        } else if (isStampProduct(ucdFullData?.ucdConfigurations)) {
            val stampView = view.findViewWithTag<View>("StampView") as? ImageView
            initParam?.layoutParam?.apply {
                if (stampView != null) {
                    stampView.layoutParams = FrameLayout.LayoutParams(width, height)
                }
            }
            // Every bind of a stamp page starts a new composite load; each result is written to
            // the same image view. A missing composite URL is sent as an empty string.
            val compositeImageUrl = ucdFullData?.ucdConfigurations?.compositeUrl.orEmpty()
            val ipsImageUrl = ucdFullData?.ucdConfigurations?.ipsUrl
            getCompositeBitmap(compositeImageUrl, ipsImageUrl) { bitmap ->
                stampView?.setImageBitmap(bitmap)
            }
        } else if (shouldShowOverlay(ucdFullData?.ucdConfigurations) && viewType == 0) {
            (view as? ViewGroup)?.setClipToPadding(needsClipPadding(subTemplate))
            val ucdView = view.findViewWithTag<BaseUCDView>("UCDView")
            var layoutParams = initParam?.layoutParam
            var newUiState = uiState
            // For scaled overlays, a state is derived whose clientScale fits the overlay offset
            // size to the page. Both page layout sizes are multiplied by that factor, and
            // layoutParams is dropped to null when it was missing.
            if (needScale) {
                val overlayScale = newUiState?.clientScale ?: 1.0
                val detailInfo = getSelectedOverlayDetail(ucdFullData?.ucdConfigurations, subTemplate)
                if (detailInfo != null) {
                    val clientScale = max((detailInfo.offsetW ?: 0.0) * overlayScale / (subTemplate?.webW ?: 1.0), (detailInfo.offsetH ?: 0.0) * overlayScale / (subTemplate?.webH ?: 1.0))
                    if (clientScale > 0) {
                        newUiState = uiState?.copy(clientScale = clientScale, overlayScale = overlayScale)
                        val clientWidth = (layoutParams?.width?.times(clientScale))?.toInt()
                        val clientHeight = (layoutParams?.height?.times(clientScale))?.toInt()
                        layoutParams = if (layoutParams != null && clientWidth != null && clientHeight != null) FrameLayout.LayoutParams(clientWidth, clientHeight) else null
                        scale = clientScale
                    }
                }
            }
            ucdView?.refreshUI(
                newUiState,
                subTemplate,
                ucdFullData,
                BaseUCDInitParam(layoutParams, preview || initParam?.disableTouch == true, initParam?.disableTapNote == true, initParam?.viewType == UCDViewType.SingleItem),
                onPageClicked,
                preview,
                disableTouch,
                nonDataUIState,
                showDragHandle = showDragHandle
            )
            // The single card overlay image uses the white overlay URL from the state. It is
            // hidden while the edit menu is shown.
            if (isSingleCardProduct(ucdFullData)) {
                val overlayView = view.findViewWithTag<View>("OverlayView") as? UCDSimpleImageView
                val imageUrl = uiState?.foldedOverlayInfo?.urls?.white
                overlayView?.initView(imageUrl, subTemplate, uiState, false)
                if (uiState?.isShowEditMenu == true) {
                    overlayView?.visibility = View.GONE
                } else {
                    overlayView?.visibility = View.VISIBLE
                }
            }
        } else if (viewType == foldedViewType) {
            val foldedCardView = view.findViewWithTag<UCDFoldedCardView>("UCDFoldedCardView")
            // The current data, state and a fresh folder list are captured now. The refresh itself
            // is posted to the pager, so it runs later on the main thread with those captured
            // values.
            if (foldedCardView != null) {
                val currentUiState = uiState
                val folderSubUCDTemplates = getFolderSubUCDTemplates()
                val currentFullData = ucdFullData
                val baseUCDInitParam = BaseUCDInitParam(
                    initParam?.layoutParam,
                    preview || initParam?.disableTouch == true,
                    initParam?.disableTapNote == true,
                    initParam?.viewType == UCDViewType.SingleItem
                )
                val nonUIState: UCDNonDataUIState? = nonDataUIState
                // A preview's pages take no touch: baseUCDInitParam disables it.
                val pager = foldedCardView.pager
                foldedCardView.initParam = baseUCDInitParam
                pager.post {
                    foldedCardView.refreshPages(nonUIState, currentUiState, currentFullData, folderSubUCDTemplates)
                }
            }
        } else {
            view.findViewWithTag<BaseUCDView>("UCDView")?.refreshUI(
                uiState,
                subTemplate,
                ucdFullData,
                BaseUCDInitParam(initParam?.layoutParam, preview || initParam?.disableTouch == true, initParam?.disableTapNote == true, initParam?.viewType == UCDViewType.SingleItem),
                onPageClicked,
                preview,
                disableTouch,
                nonDataUIState,
                showDragHandle = showDragHandle
            )
        }
        // The item width uses the state's clientScale, not the overlay-adjusted scale, and falls
        // back to the maxBounds width when the page has no web width.
        val subTemplateAt = getSubTemplateAt(position)
        val maxBounds = initParam?.maxBounds ?: RectF()
        val itemWidth = if (subTemplateAt != null && subTemplateAt.webW != null) {
            (subTemplateAt.webW!! * clientScale).toInt()
        } else {
            maxBounds.width().toInt()
        }
        if (initParam?.viewType == UCDViewType.MultipleItem) {
            val linearLayout = container?.findViewWithTag<LinearLayout>("LinearLayout")
            linearLayout
                ?.children
                ?.elementAtOrNull(position)
                ?.run {
                    // The first page is always positioned by layoutOverlayView, whatever its type.
                    // Later folded pages take the full maxBounds width, or the layoutParam width
                    // in preview, with no margins.
                    if (position == 0) {
                        layoutOverlayView(this, maxBounds, subTemplate, needScale, scale, clientScale, itemWidth)
                    } else if (viewType == foldedViewType) {
                        val w: Int = if (preview) {
                            initParam?.layoutParam?.width ?: 0
                        } else {
                            maxBounds.width().toInt()
                        }
                        layoutParams = LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT)
                        (this.layoutParams as LinearLayout.LayoutParams).leftMargin = 0
                        (this.layoutParams as LinearLayout.LayoutParams).rightMargin = 0
                    } else if (shouldShowOverlay(ucdFullData?.ucdConfigurations)) {
                        layoutParams = LinearLayout.LayoutParams(maxBounds.width().toInt(), LinearLayout.LayoutParams.MATCH_PARENT)
                        val ucdView = this.findViewWithTag<BaseUCDView>("UCDView")
                        val lp = FrameLayout.LayoutParams(ucdView.layoutParams.width, ucdView.layoutParams.height)
                        val offset = getOverlayOffset(ucdFullData?.ucdConfigurations, subTemplate)
                        if (isSingleCardProduct(ucdFullData?.ucdConfigurations)) {
                            lp.leftMargin = ((maxBounds.width() - lp.width) / 2f).toInt().coerceAtLeast(0)
                            lp.rightMargin = ((maxBounds.width() - lp.width) / 2f).toInt().coerceAtLeast(0)
                            lp.topMargin = ((maxBounds.height() - lp.height) / 2f).toInt().coerceAtLeast(0)
                            lp.bottomMargin = ((maxBounds.height() - lp.height) / 2f).toInt().coerceAtLeast(0)
                        } else if (isUniversalProduct(ucdFullData?.ucdConfigurations) && needScale) {
                            val detailInfo = getSelectedOverlayDetail(ucdFullData?.ucdConfigurations, subTemplate)
                            lp.width = ((subTemplate?.webW ?: 0.0) * scale).roundToInt() + baseUCDViewClipPadding * 2
                            lp.height = ((subTemplate?.webH ?: 0.0) * scale).roundToInt() + baseUCDViewClipPadding * 2
                            lp.leftMargin = (offset.first * clientScale - (detailInfo?.editorOffsetX ?: 0.0) * scale).toInt() - baseUCDViewClipPadding
                            lp.rightMargin = lp.leftMargin
                            lp.topMargin = (offset.second * clientScale - (detailInfo?.editorOffsetY ?: 0.0) * scale).toInt() - baseUCDViewClipPadding
                        } else {
                            lp.leftMargin = (offset.first * clientScale).toInt() - baseUCDViewClipPadding
                            lp.topMargin = (offset.second * clientScale).toInt() - baseUCDViewClipPadding
                        }
                        ucdView.layoutParams = lp
                    } else {
                        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
                        (this.layoutParams as LinearLayout.LayoutParams).leftMargin = if (preview) 0 else ((maxBounds.width() - itemWidth) / 2f - baseUCDViewClipPadding).toInt().coerceAtLeast(0)
                        (this.layoutParams as LinearLayout.LayoutParams).rightMargin = ((maxBounds.width() - itemWidth) / 2f - baseUCDViewClipPadding).toInt().coerceAtLeast(0)
                    }
                }
        } else if (initParam?.viewType == UCDViewType.SingleItem) {
            // The SingleItem layout positions the bound container through layoutOverlayView.
            layoutOverlayView(view, maxBounds, subTemplate, needScale, scale, clientScale, itemWidth)
        }
    }

    // Maps a sub template id to a page position. A result of -1 means no match; null comes only
    // when the template data is missing.
    fun findSubTemplateIndex(slotId: Int?): Int? {
        return if (ucdFullData?.ucdConfigurations?.isCalendarProduct() == true) {
            // Calendar pages show two sub templates each, except the first and the last one.
            when (slotId) {
                0 -> 0
                // Id 1 maps to the last page. Example: 14 sub templates give (14 − 2) / 2 + 1 = 7,
                // the last of the adapter's 8 pages.
                1 -> (((ucdFullData?.ucdTemplate?.subTemplates?.size) ?: 0) - 2) / 2 + 1
                else -> {
                    // Other ids map by list index: indexes 1 and 2 give page 1, and 3 and 4 give
                    // page 2. A null id never matches, so it yields -1.
                    val canFoundIndex = ucdFullData?.ucdTemplate?.subTemplates?.indexOfFirst { it.id != null && it.id == slotId } ?: -1
                    if (canFoundIndex >= 0) {
                        ((canFoundIndex - 1) / 2 + 1)
                    } else {
                        -1
                    }
                }
            }
        } else {
            // The caption of the sub template with this id decides the position. Any caption
            // containing "inside", ignoring case, is mapped to the single "Inside" folder panel.
            val caption = ucdFullData?.ucdTemplate?.subTemplates?.find { it.id == slotId }?.caption
            if (isFolderCardProduct(ucdFullData)) {
                var resultCaption: String? = caption
                if (resultCaption?.contains("inside", true) == true) {
                    resultCaption = "Inside"
                }
                getFolderCardPanels(ucdFullData).indexOfFirst { it.caption == resultCaption }
            } else if (ucdFullData?.ucdConfigurations?.panels == null || isUniversalProduct(ucdFullData?.ucdConfigurations)) {
                ucdFullData?.ucdTemplate?.subTemplates?.indexOfFirst { it.caption == caption }
            } else {
                ucdFullData?.ucdConfigurations?.panels?.indexOfFirst { it.caption != null && it.caption == caption }
            }
        }
    }

    // The inverse of findSubTemplateIndex. Page 0 is the first sub template, and a middle page
    // starts at index × 2 − 1; for example, page 3 shows sub templates 5 and 6. Out-of-range
    // indexes give null.
    fun getSubTemplateAt(index: Int): UCDSubTemplate? {
        return if (ucdFullData?.ucdConfigurations?.isCalendarProduct() == true) {
            when (index) {
                0 -> ucdFullData?.ucdTemplate?.subTemplates?.getOrNull(0)
                else -> if (index == ((ucdFullData?.ucdTemplate?.subTemplates?.size ?: -1) - 1)) {
                    ucdFullData?.ucdTemplate?.subTemplates?.getOrNull(index)
                } else {
                    ucdFullData?.ucdTemplate?.subTemplates?.getOrNull(index * 2 - 1)
                }
            }
        } else {
            if (isUniversalProduct(ucdFullData?.ucdConfigurations)) {
                ucdFullData?.ucdTemplate?.subTemplates?.getOrNull(index)
            } else if (isFolderCardProduct(ucdFullData)) {
                // A folder card page is looked up by its panel caption. When no panel exists at
                // that index, the sub template at the same index is used.
                val target = getFolderCardPanels(ucdFullData).getOrNull(index)
                if (target != null) {
                    ucdFullData?.ucdTemplate?.subTemplates?.find { it.caption == target.caption }
                } else {
                    ucdFullData?.ucdTemplate?.subTemplates?.getOrNull(index)
                }
            } else {
                // Other products match the panel's caption ignoring case. Without a panel at that
                // index, or without panels at all, the sub template at the same index is used.
                val target = ucdFullData?.ucdConfigurations?.panels?.getOrNull(index)
                if (target != null) {
                    ucdFullData?.ucdTemplate?.subTemplates?.find { it.caption.equals(target.caption, ignoreCase = true) }
                } else {
                    ucdFullData?.ucdTemplate?.subTemplates?.getOrNull(index)
                }
            }
        }
    }

    fun needsClipPadding(subTemplate: UCDSubTemplate? = null): Boolean {
        // Without an argument, the sub template of the current page is used, falling back to page
        // 0. Only universal products without an overlay side selector skip clipping to padding.
        val targetTemplate: UCDSubTemplate? = subTemplate ?: getSubTemplateAt(findSubTemplateIndex(currentSubTemplateId) ?: 0)
        return if (isUniversalProduct(ucdFullData?.ucdConfigurations) && !hasOverlaySideSelector(ucdFullData?.ucdConfigurations, targetTemplate)) {
            false
        } else {
            true
        }
    }

    // Editing is stopped before the page changes. The next index is clamped to the last page; for
    // example, moving from the last of 3 pages keeps index 2. The new page's id, or 0 if there is
    // no such page, is stored in uiState. The scroll is then smooth only in the RecyclerView
    // layout.
    fun swipeToNextPage() {
        stopEditing()
        uiState = uiState?.copy(currentSubTemplate = getSubTemplateAt(((findSubTemplateIndex(currentSubTemplateId) ?: 0) + 1).coerceAtMost((adapter?.itemCount ?: 0) - 1))?.id ?: 0)
        val position = findSubTemplateIndex(uiState?.currentSubTemplate ?: -1) ?: 0
        Log.d(logTag, "_test_swipe_  swipeToNextPage position = $position")
        hasSwiped = true
        scrollToPage(position, true)
    }

    // Mirrors swipeToNextPage, clamping at page 0 instead of the last page.
    fun swipeToPreviousPage() {
        stopEditing()
        uiState = uiState?.copy(currentSubTemplate = (getSubTemplateAt(((findSubTemplateIndex(currentSubTemplateId) ?: 0) - 1).coerceAtLeast(0))?.id) ?: 0)
        val position = findSubTemplateIndex(uiState?.currentSubTemplate ?: -1) ?: 0
        Log.d(logTag, "_test_swipe_  swipeToPreviousPage position = $position")
        hasSwiped = true
        scrollToPage(position, true)
    }

    // In the RecyclerView layout only the rows currently attached are reached. Rows created or
    // recycled later keep their own setting.
    fun setSwapPhotoGestureEnabled(isEnabled: Boolean) {
        val container = container ?: return

        when (container) {
            is RecyclerView -> {
                for (i in 0 until container.childCount) {
                    val child = container.getChildAt(i)
                    applySwapGestureEnabled(child, isEnabled)
                }
            }

            else -> {
                applySwapGestureEnabled(container, isEnabled)
            }
        }
    }

    // Depth-first search that stops at each BaseUCDView it meets, so views nested inside a
    // BaseUCDView are not visited.
    private fun applySwapGestureEnabled(root: View, isEnabled: Boolean) {
        if (root is BaseUCDView) {
            root.swapPhotoGestureEnabled = isEnabled
            return
        }

        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                val child = root.getChildAt(i)
                applySwapGestureEnabled(child, isEnabled)
            }
        }
    }

    // Returns the part of the page background under an asset's frame. If the page has an underlay
    // image, the crop comes from that image; otherwise it comes from the background color and
    // image drawn over white. Out-of-range frames give null.
    fun captureAssetBitmap(assetsObject: AssetsObject): Bitmap? {
        val baseUcdView = ucdView?.getCurrentBaseUCDView()
        val underlayView = baseUcdView?.findViewWithTag<UCDOverlayView>("UnderlayView")
        if (underlayView != null && !TextUtils.isEmpty(underlayView.imageUrl) && baseUcdView != null) {
            val underlayLayoutParams = underlayView.layoutParams as FrameLayout.LayoutParams
            val baseLayoutParams = baseUcdView.layoutParams as FrameLayout.LayoutParams
            val paramsForGeneratedFrame = baseUcdView.createLayoutParams(assetsObject)
            // The underlay is drawn into a bitmap sized to its layout params, so those params must
            // hold real pixel sizes, not MATCH_PARENT or WRAP_CONTENT.
            val underlayBitmap = Bitmap.createBitmap(
                underlayLayoutParams.width,
                underlayLayoutParams.height,
                Bitmap.Config.ARGB_8888
            )
            underlayView.draw(Canvas(underlayBitmap))
            // The frame is placed relative to the underlay. Example: underlay leftMargin −20 and
            // asset leftMargin 30 give x 50. Only x is clamped at 0; a negative y is rejected by
            // the check below.
            val frameX = (-underlayLayoutParams.leftMargin + paramsForGeneratedFrame.leftMargin).coerceAtLeast(0)
            val frameY = -underlayLayoutParams.topMargin + paramsForGeneratedFrame.topMargin
            val frameWidth = paramsForGeneratedFrame.width
            val frameHeight = paramsForGeneratedFrame.height
            // The check leaves out the last row and column. Example: on a 100 px wide bitmap with
            // x 50, the width may be at most 49.
            if (frameX < 0 || frameX > (underlayBitmap.width - 1) ||
                frameY < 0 || frameY > (underlayBitmap.height - 1) ||
                frameWidth <= 0 || frameWidth > (underlayBitmap.width - 1 - frameX) ||
                frameHeight <= 0 || frameHeight > (underlayBitmap.height - 1 - frameY)
            ) {
                return null
            }
            return Bitmap.createBitmap(
                underlayBitmap,
                frameX, frameY, frameWidth, frameHeight
            )
        } else {
            // Without an underlay, the colour view supplies the bitmap size. A zero size, for
            // example before layout, makes Bitmap.createBitmap throw, and the catch below turns
            // that into null.
            val backgroundColorView = baseUcdView?.backgroundColorView ?: return null
            try {
                val paramsForGeneratedFrame =
                    baseUcdView.createLayoutParams(assetsObject)
                val srcBmp = Bitmap.createBitmap(
                    backgroundColorView.width,
                    backgroundColorView.height,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(srcBmp)
                val p = Paint().apply {
                    color = android.graphics.Color.WHITE
                    style = Paint.Style.FILL
                    isAntiAlias = true
                }
                canvas.drawRect(0f, 0f, srcBmp.width.toFloat(), srcBmp.height.toFloat(), p)
                backgroundColorView.draw(canvas)
                baseUcdView.backgroundImageView.draw(canvas)

                // The frame's margins are offset by the page padding and clamped into the bitmap.
                // Example: a width of 500, leftMargin 480 and paddingLeft 10 give x 490 and a
                // width of at most 9. When x lands on the last column, the width clamps to 0 and
                // the check returns null.
                var regionX = (
                        paramsForGeneratedFrame.leftMargin +
                                baseUcdView.paddingLeft
                        )
                    .coerceAtLeast(0)
                    .coerceAtMost(srcBmp.width - 1)
                var regionY = (
                        paramsForGeneratedFrame.topMargin +
                                baseUcdView.paddingTop
                        )
                    .coerceAtLeast(0)
                    .coerceAtMost(srcBmp.height - 1)
                var regionWidth = paramsForGeneratedFrame.width
                    .coerceAtLeast(1)
                    .coerceAtMost(srcBmp.width - 1 - regionX)
                var regionHeight = paramsForGeneratedFrame.height
                    .coerceAtLeast(1)
                    .coerceAtMost(srcBmp.height - 1 - regionY)

                //check
                return if (regionX < 0 || regionX > (srcBmp.width - 1) ||
                    regionY < 0 || regionY > (srcBmp.height - 1) ||
                    regionWidth <= 0 || regionWidth > (srcBmp.width - 1 - regionX) ||
                    regionHeight <= 0 || regionHeight > (srcBmp.height - 1 - regionY)
                ) {
                    Log.e("BaseUCDView", "asset area is incorrect, return")
                    null
                } else {
                    //crop
                    Bitmap.createBitmap(
                        srcBmp,
                        regionX, regionY, regionWidth, regionHeight,
                        null,
                        false
                    )
                }
            } catch (e: Exception) {
                return null
            }
        }
    }

    // Children are drawn first. A frame inset by 2 px is then drawn inside the clip bounds, but
    // only when clip bounds were set and are not empty.
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val clipBounds = clipBounds ?: return
        if (!clipBounds.isEmpty) {
            canvas.drawRect(
                clipBounds.left.toFloat() + 2,
                clipBounds.top.toFloat() + 2,
                clipBounds.right.toFloat() - 2,
                clipBounds.bottom.toFloat() - 2,
                borderPaint
            )
        }
    }

    // The page is recycled through clearSelection before its selection is reset.
    fun reset() {
        clearSelection()
        ucdView?.resetSelection()
    }

    fun stopEditing() {
        ucdView?.clearSelection()
    }

    fun clearSelection() {
        ucdView?.recycle()
    }

    fun resumeEditing() {
        ucdView?.updateBorders()
    }

    // This only stores the flags; pages pick them up on the next initView or refreshDesignLayout.
    // Entering preview also ends editing and recycles the current page.
    fun setPreViewStatus(previewStatus: Boolean, disableTouched: Boolean = false) {
        this.preview = previewStatus
        this.disableTouch = disableTouched
        if (previewStatus) {
            this.stopEditing()
            this.clearSelection()
        }
    }

    fun selectText(currentTextObject: TextObject?) {
        ucdView?.setSelectedText(currentTextObject)
    }

    /** Zoom is locked while the design is previewed or takes no touches. */
    fun isZoomLocked(): Boolean = preview || disableTouch

    /** Whether the current page is scaled up for editing. */
    fun isScaleMode(): Boolean = ucdView?.getCurrentBaseUCDView()?.isScaledUp == true

    /** The current page goes back to its normal scale. */
    fun resetZoom() {
        // The scale is set directly, without animation, and only on the page that is currently
        // shown.
        ucdView?.getCurrentBaseUCDView()?.apply {
            isScaledUp = false
            scaleX = 1f
            scaleY = 1f
        }
    }

    /** The page's texts leave edit mode and their editors close. */
    fun clearTextFocus() {
        ucdView?.getCurrentBaseUCDView()?.prepareForPhotoClick()
    }

    // Page counts and view types for both list layouts. Position here means a page index in the
    // sense of findSubTemplateIndex and getSubTemplateAt.
    inner class SubUCDViewsAdapter : RecyclerView.Adapter<SubUCDViewsHolder>() {

        override fun getItemCount(): Int {
            // Calendars get a first and last page plus one page per middle pair. Example: 14 sub
            // templates give (14 − 2) / 2 + 2 = 8; an empty list gives 0.
            if (ucdFullData?.ucdConfigurations?.isCalendarProduct() == true) {
                val size = ucdFullData?.ucdTemplate?.subTemplates?.size ?: 0
                return (if (size > 0) (size - 2) / 2 + 2 else size).coerceAtLeast(0)
            }
            // Folder cards show one page fewer than their panels; single cards leave out "BACK"
            // panels first. The result is at least 1, so 4 panels give 3 pages.
            if (isFolderCardProduct(ucdFullData)) {
                val panelCount = if (isSingleCardProduct(ucdFullData)) {
                    ucdFullData?.ucdConfigurations?.panels?.filter { it.key?.uppercase() != "BACK" }?.size ?: 1
                } else {
                    ucdFullData?.ucdConfigurations?.panels?.size ?: 1
                }
                return (panelCount - 1).coerceAtLeast(1)
            }
            if (isUniversalProduct(ucdFullData?.ucdConfigurations)) {
                return ucdFullData?.ucdTemplate?.subTemplates?.size ?: 1
            }
            // A single-sided card product in preview, whose upgradeCardstock flag is 0, drops one
            // panel page, with at least 1 page left.
            if (preview && isCardProduct(ucdFullData) && ucdFullData?.ucdConfigurations?.flags?.upgradeCardstock == 0 && ucdFullData?.ucdConfigurations?.sideType == "single") {
                return ((ucdFullData?.ucdConfigurations?.panels?.size ?: 1) - 1).coerceAtLeast(1)
            }
            // Otherwise the panel count is used, then the sub template count, then 1.
            return ucdFullData?.ucdConfigurations?.panels?.size
                ?: ucdFullData?.ucdTemplate?.subTemplates?.size ?: 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubUCDViewsHolder {
            Log.d(logTag, "onCreateViewHolder ")
            return SubUCDViewsHolder(createItemView(viewType))
        }

        /**
         * Only the folder panel captioned exactly "Inside" gets the folded type; every other
         * position, and every calendar page, is a normal page.
         */
        override fun getItemViewType(position: Int): Int {
            return if (ucdFullData?.ucdConfigurations?.isCalendarProduct() == true) {
                VIEW_TYPE_NORMAL_ITEM
            } else {
                when (getFolderCardPanels(ucdFullData).getOrNull(position)?.caption) {
                    "Front", "Back" -> VIEW_TYPE_NORMAL_ITEM
                    "Inside" -> foldedViewType
                    else -> VIEW_TYPE_NORMAL_ITEM
                }
            }
        }

        /**
         * RecyclerView rows go through the same bindSubTemplateView as the scroll view children,
         * so both layouts configure pages the same way.
         */
        override fun onBindViewHolder(holder: SubUCDViewsHolder, position: Int) {
            bindSubTemplateView(position, holder.subUCDView)
        }

    }
}
