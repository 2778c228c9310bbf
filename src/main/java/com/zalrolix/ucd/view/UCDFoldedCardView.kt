/*
 * Shows a two-page folded card as a horizontal or vertical pager, with one BaseUCDView per page,
 * and reports when the user settles on a page. The inner adapter creates each page view, passes it
 * the constructor callbacks and binds it to a template, while the decoration overlaps the pages
 * and centres them. The init block wires the layout manager, decoration, snap helper, scroll
 * listener and click handler, then opens on the second page. refreshPages replaces the shared
 * state (design data, UI states, templates) that the adapter and decoration read, and then
 * rebinds. Most IUCDListItem calls are forwarded to the page that getCurrentBaseUCDView finds.
 */
package com.zalrolix.ucd.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.ucd.fragment.UCDNonDataUIState
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.IRaster
import com.zalrolix.ucd.model.ObjectEditMode
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.utils.getDesignViewPadding
import com.zalrolix.utils.ClarityUtil
import com.zalrolix.views.ItemClickSupport

/**
 * Only this code constructor exists, so the lint check for the constructors a view needs in order
 * to be inflated from XML is suppressed.
 */
@SuppressLint("ViewConstructor")
class UCDFoldedCardView(
    context: Context,
    var orientation: Int?,
    var uiState: UCDViewModelUIState?,
    @JvmField var templates: ArrayList<UCDSubTemplate>?,
    var addPhoto: (PhotoObject) -> Unit,
    var photoClicked: (PhotoObject) -> Unit,
    var photoPositionChange: (PhotoObject, Boolean) -> Unit,
    var textClick: (TextObject) -> Unit,
    var textLoadComplete: (TextObject) -> Unit,
    var allTextLoadComplete: () -> Unit,
    var textInfoChange: (TextObject) -> Unit,
    var textSlotMoved: (TextObject) -> Unit,
    var textDelete: (TextObject) -> Unit,
    val rasterClicked: (IRaster) -> Unit,
    val rasterMoved: (IRaster) -> Unit,
    var onAssetFocused: ((AssetsObject)->Unit)? = null,
    var onAssetClick: ((AssetsObject)->Unit)? = null,
    var onAssetDoubleClick: ((AssetsObject)->Unit)? = null,
    var assetUpdated: ((AssetsObject, ObjectEditMode)->Unit)? = null,
    var onAddTextComplete:((TextObject)->Unit)? = null,
    var onInsidePageChange: ((Int?, Boolean, String)->Unit)? = null,
    var onRasterDelete: ((IRaster)-> Unit)?,
    var onShowTapNote: ((UCDSubTemplate?) ->Unit)?,
    var onScaleUpComplete: ((View?)-> Unit)? = null,
    var onScaleDownComplete: (() -> Unit)?
): FrameLayout(context, null),
    IUCDListItem{


    /**
     * Null until refreshPages sets it; it is read for page padding in onCreateViewHolder and
     * OverlapDecoration, and passed to each page's initView.
     */
    private var ucdData: UCDFullData? = null
    /**
     * onBindViewHolder binds nothing while this is null; the width and height of its layoutParam
     * drive the centring offsets in OverlapDecoration.
     */
    var initParam: BaseUCDInitParam ?= null
    /**
     * While true, changeToInsidePage returns early and OverlapDecoration drops its centring
     * offsets; the value is also passed to each page's initView.
     */
    private var insidePageMode: Boolean = false
    /**
     * Set when a drag starts and cleared on every idle state, so only finger-started scrolls can
     * report a page change.
     */
    private var userScrolling = false
    /**
     * Handed to pages when they are bound; refreshPages and updateNonDataState replace it.
     */
    var nonDataUIState: UCDNonDataUIState? = null
    var onPageClicked: (PhotoObject?, TextObject?) -> Unit = { _, _ ->

    }
    var onPageDoubleClicked:((clickX: PhotoObject?, subTemplate: UCDSubTemplate?)-> Unit)? = { _, _ ->

    }
    /**
     * Read only in onCreateViewHolder, so assigning a new lambda later reaches only page views
     * created after that.
     */
    var onSwapPhotoComplele:((UCDSubTemplate?, PhotoObject, PhotoObject)->Unit)?  = null
    /**
     * Like onSwapPhotoComplele, this is passed by value when a page view is created, so later
     * assignments do not reach pages that already exist.
     */
    var updateSubTemplate = { _: UCDSubTemplate, _: UCDNonDataUIState? ->

    }

    var photoSlotCollage:(PhotoObject)-> Unit =  {

    }

    companion object {
        /**
         * Index of the first page, which the snap helper targets on a backward fling.
         */
        const val DEFAULT_INDEX = 0
    }

    private val logTag: String = "UCDFoldedCardView"

    // Orientation value 2 lays the pages out vertically, anything else horizontally
    val layoutManager by lazy { LinearLayoutManager(context, if ((orientation == null || orientation != 2)) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL, false) }

    /**
     * Created on first access, which is the assignment to pager.adapter in init.
     */
    private val adapter: FoldedUCDViewsAdapter by lazy {
        FoldedUCDViewsAdapter()
    }

    private inner class FoldedUCDViewsAdapter: RecyclerView.Adapter<FoldedUCDViewsHolder>(){

        /**
         * Every page gets the same padding on all four sides; OverlapDecoration uses this same
         * padding value, negated, to pull the pages over each other.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FoldedUCDViewsHolder {

            val padding = getDesignViewPadding(this@UCDFoldedCardView.ucdData, false,
                this@UCDFoldedCardView.uiState?.isNeedPadding)

            return FoldedUCDViewsHolder(
                BaseUCDView(parent.context,
                    this@UCDFoldedCardView.uiState,
                    addPhoto = addPhoto,
                    photoClicked = photoClicked,
                    photoPositionChange = photoPositionChange,
                    updateSubTemplate =  updateSubTemplate,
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
                    onInsidePageChange = onInsidePageChange,
                    onSwapPhotoCompleted = onSwapPhotoComplele,
                    onShowTapNote = onShowTapNote,
                    onScaleUpComplete = onScaleUpComplete,
                    onScaleDownComplete = onScaleDownComplete
                    ).apply {
                    setPadding(padding, padding, padding, padding)
                })
        }

        override fun getItemCount(): Int {
            // Fixed at two pages whatever the size of templates, so binding with a non-null
            // initParam needs templates to hold at least two entries, because get(position) is
            // used.
            return 2
        }

        /**
         * Each bind marks the page as an inside view with a visible stroke, then initializes it
         * from the current uiState, template, data and nonDataUIState.
         */
        override fun onBindViewHolder(holder: FoldedUCDViewsHolder, position: Int) {
            val subUCDView = holder.subUCDView
            this@UCDFoldedCardView.initParam?.apply {
                subUCDView.setShowViewStroke(true)
                subUCDView.setInsideView(true)
                subUCDView.initView(this@UCDFoldedCardView.uiState, this@UCDFoldedCardView.templates?.get(position),
                this@UCDFoldedCardView.ucdData, this, this@UCDFoldedCardView.onPageClicked, insidePageMode, false,
                    this@UCDFoldedCardView.nonDataUIState)

            }
        }
    }

    /**
     * Any fling goes straight to an end page. For horizontal layouts, velocityX -1200 returns 0
     * and velocityX 800 returns itemCount - 1, which is 1. A zero velocity on the layout axis, or
     * a layout manager that is not a LinearLayoutManager, falls back to the PagerSnapHelper
     * target.
     */
    private class FoldedSnapHelper: PagerSnapHelper(){

        override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
            (layoutManager as? LinearLayoutManager)?.apply {
                if (itemCount > 0) {
                     if (orientation == RecyclerView.HORIZONTAL) {
                         if (velocityX < 0) return DEFAULT_INDEX
                         if (velocityX > 0) return itemCount - 1
                     }else if (orientation == RecyclerView.VERTICAL){
                         if (velocityY < 0) return DEFAULT_INDEX
                         if (velocityY > 0) return itemCount - 1
                     }
                }
            }
            return super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
        }
    }

    /**
     * Turns a settled user drag into a changeToInsidePage call for the page that ends fully
     * visible.
     */
    private inner class FoldedScrollListener(val view: UCDFoldedCardView): RecyclerView.OnScrollListener(){
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            Log.d(logTag, "onScrollChange newState = $newState")
            // Only a scroll that began with a finger drag can report a page change. Programmatic
            // scrolls such as scrollToPosition(1) in init never set the flag.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING){
                userScrolling = true
            }

            if (newState == RecyclerView.SCROLL_STATE_IDLE){
                if (userScrolling)
                {
                    var subTemplate: UCDSubTemplate? = null
                    // If the last completely visible index is 0, the first template is used; if it
                    // is itemCount - 1 (1 here), the last template is used. Otherwise, for example
                    // -1 when no page is fully visible, subTemplate stays null and
                    // changeToInsidePage returns without reporting.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == 0){
                        subTemplate = templates?.getOrNull(0)
                    }else if (layoutManager.findLastCompletelyVisibleItemPosition() == (view.layoutManager.itemCount - 1)){
                        subTemplate = templates?.getOrNull(view.layoutManager.itemCount - 1)
                    }
                    changeToInsidePage(subTemplate)
                }

                // Cleared on every idle state, so a following programmatic scroll cannot reuse an
                // earlier drag.
                userScrolling = false
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            Log.d(logTag, "onScrolled dx = $dx  dy = ${dy}")
        }
    }

    /** Shows the folded pages again with the design, its pages and states. */
    @SuppressLint("NotifyDataSetChanged")
    fun refreshPages(
        nonDataUIState: UCDNonDataUIState?,
        uiState: UCDViewModelUIState?,
        fullData: UCDFullData?,
        subTemplates: ArrayList<UCDSubTemplate>?,
    ) {
        // The state is assigned before notifyDataSetChanged so the rebind, and the decoration pass
        // it triggers, read the new values.
        this.nonDataUIState = nonDataUIState
        this.uiState = uiState
        ucdData = fullData
        templates = subTemplates
        adapter.notifyDataSetChanged()
    }

    /**
     * Reports a page change through onInsidePageChange as (id, or -1 if the id is null; false;
     * caption, or an empty string if the caption is null). It stays silent for a null template, in
     * inside-page mode, or when the page is already uiState's current subtemplate.
     */
    fun changeToInsidePage(subTemplate: UCDSubTemplate?) {
        if (subTemplate == null) return
        if (insidePageMode) return
        if (subTemplate.id == uiState?.currentSubTemplate) return
        Log.d(logTag, "changeToInsidePage subTemplate = ${subTemplate.id}")
        onInsidePageChange?.invoke(subTemplate.id ?: -1, false, subTemplate.caption ?: "")
    }

    val pager: FoldedRecycleViewPager
    val snapHelper: PagerSnapHelper
    /**
     * The layout manager and adapter must be set on the pager before scrollToPosition, and the
     * snap helper is attached only after the pager is configured. setWillNotDraw(false) lets this
     * FrameLayout draw itself, and setClipToPadding(false) lets children draw into its padding.
     */
    init {
        removeAllViews()
        pager = FoldedRecycleViewPager(context, null)
        pager.layoutManager = layoutManager
        layoutManager.initialPrefetchItemCount = 2
        pager.adapter = adapter
        pager.setItemViewCacheSize(2)
        pager.addItemDecoration(OverlapDecoration())
        // The pager opens on the second page. Because this scroll is not a drag, the scroll
        // listener reports no page change for it.
        pager.scrollToPosition(1)

        setWillNotDraw(false)
        setClipToPadding(false)
        ClarityUtil.maskViewClarity(pager)
        addView(pager)

        snapHelper = FoldedSnapHelper()
        snapHelper.attachToRecyclerView(pager)
        pager.addOnScrollListener(FoldedScrollListener(this))

        // The tapped position passed in is not used; the page whose template matches uiState's
        // current subtemplate is looked up instead and rebound through notifyItemChanged.
        ItemClickSupport.addTo(pager).mOnItemClickListener = object: ItemClickSupport.OnItemClickListener{
            override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View?) {
                val pos = getCurrentClickItemPosition()
                Log.d(logTag, "onItemClicked pos = $pos")
                adapter.notifyItemChanged(pos)
            }
        }



    }

    /**
     * Scans the visible adapter positions, first through last inclusive, and returns the binding
     * position of the page whose subTemplateUIState id equals uiState.currentSubTemplate. It
     * returns 0 when none matches. The cast holds because onCreateViewHolder only creates
     * BaseUCDView items.
     */
    fun getCurrentClickItemPosition(): Int{
        for (it in layoutManager.findFirstVisibleItemPosition() until layoutManager.findLastVisibleItemPosition()+1){
            val holder = pager.findViewHolderForAdapterPosition(it)
            if (holder != null){
                if ((holder.itemView as BaseUCDView).subTemplateUIState?.id == this@UCDFoldedCardView.uiState?.currentSubTemplate){

                    return holder.bindingAdapterPosition
                }
            }

        }

        return 0
    }

    /**
     * Example with parent width 1080, layoutParam width 900 and padding 20: x = 90. Page 1 gets
     * left = -40, which pulls it over page 0 by twice the padding, and right = 90. Page 0 gets
     * left = -(20 - 5) + 90 = 75. Both pages get x = 0 while inside-page mode is on or either
     * width is still 0.
     */
    private inner class OverlapDecoration:RecyclerView.ItemDecoration(){
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val w = this@UCDFoldedCardView.initParam?.layoutParam?.width ?: 0;
            val x = if (parent.measuredWidth > 0 && w > 0 && !this@UCDFoldedCardView.insidePageMode) {
                (parent.measuredWidth - w) / 2
            } else {
                0
            }

            val h = this@UCDFoldedCardView.initParam?.layoutParam?.height ?: 0;
            val y = if (parent.measuredHeight > 0 && h > 0 && !this@UCDFoldedCardView.insidePageMode) {
                (parent.measuredHeight - h) / 2
            } else {
                0
            }

            // A view with no adapter position (-1) gets neither branch, so its offsets stay as
            // passed in.
            val index = (parent.getChildAdapterPosition(view))
            if (index > 0){
                if ((parent.layoutManager as LinearLayoutManager).orientation == RecyclerView.HORIZONTAL){
                    outRect.left = -getDesignViewPadding(this@UCDFoldedCardView.ucdData, false, this@UCDFoldedCardView.uiState?.isNeedPadding) * 2
                    outRect.right = x
                    return
                }
                // The vertical layout overlaps along the top edge and centres horizontally with x
                // on both sides.
                outRect.top = -getDesignViewPadding(this@UCDFoldedCardView.ucdData, false, this@UCDFoldedCardView.uiState?.isNeedPadding) * 2
                outRect.bottom = y
                outRect.left = x
                outRect.right = x
                return

            }else if (index == 0){
                if ((parent.layoutManager as LinearLayoutManager).orientation == RecyclerView.HORIZONTAL){
                    outRect.left = -(getDesignViewPadding(this@UCDFoldedCardView.ucdData, false, this@UCDFoldedCardView.uiState?.isNeedPadding)  - 5) + x
                    return
                }
                outRect.top = -(getDesignViewPadding(this@UCDFoldedCardView.ucdData, false, this@UCDFoldedCardView.uiState?.isNeedPadding)  - 5) + y
                outRect.left = x
                outRect.right = x
            }
        }
    }

    fun getFoldedUCDViews(): FoldedRecycleViewPager{
        return pager
    }



    /**
     * Like the other IUCDListItem members below, this acts only on the current page. When no page
     * is fully visible, the call does nothing, and the Boolean queries return false.
     */
    override fun bindText(text: TextObject) {
        getCurrentBaseUCDView()?.bindText(text)
    }

    override fun getSelectTextObject(): TextObject? {
        return getCurrentBaseUCDView()?.getSelectTextObject()
    }

    override fun updateBorders() {
        getCurrentBaseUCDView()?.updateBorders()
    }

    override fun onTransformChanged(deltaScale: Float, dx: Float, dy: Float) {
        getCurrentBaseUCDView()?.onTransformChanged(deltaScale, dx, dy)
    }

    override fun getSubTemplate(): UCDSubTemplate? {
        return getCurrentBaseUCDView()?.getSubTemplate()
    }

    override fun unselect() {
        getCurrentBaseUCDView()?.unselect()
    }

    override fun bindNonDataState(subTemplate: UCDNonDataUIState) {
        getCurrentBaseUCDView()?.bindNonDataState(subTemplate)
    }

    /**
     * During a scroll with no page fully visible, the position is -1, no view is found, and null
     * is returned.
     */
    override fun getCurrentBaseUCDView(): BaseUCDView? {
        return layoutManager.findViewByPosition(layoutManager.findFirstCompletelyVisibleItemPosition()) as? BaseUCDView
    }

    override fun hasTextBorder(): Boolean {
        return getCurrentBaseUCDView()?.inTextEditMode == true
    }

    override fun resetSelection() {
        getCurrentBaseUCDView()?.resetSelection()
    }

    override fun bindAssets(asset: AssetsObject) {
        getCurrentBaseUCDView()?.bindAssets(asset)
    }

    override fun hideBorders() {
        getCurrentBaseUCDView()?.hideBorders()
    }

    override fun hasPhotoBorder(): Boolean {
        return getCurrentBaseUCDView()?.isScaledUp == true
    }

    override fun bindPhoto(clickPhotoObject: PhotoObject?, isPhotoLoad: Boolean, type: Int){
        getCurrentBaseUCDView()?.bindPhoto(clickPhotoObject, isPhotoLoad, type)
    }

    override fun getPhotoBorder(): UCDBorderView? {
        return getCurrentBaseUCDView()?.getPhotoBorder()
    }

    override fun isPhotoSelected(): Boolean {
      return getCurrentBaseUCDView()?.isPhotoSelected() == true
    }

    override fun clearSelection() {
        getCurrentBaseUCDView()?.clearSelection()
    }

    override fun hasSelection(): Boolean {
        return getCurrentBaseUCDView()?.hasSelection()  == true
    }

    /**
     * Only the fully visible page is recycled; the other attached page is left as it is.
     */
    override fun recycle() {
        getCurrentBaseUCDView()?.recycle()
    }

    override fun setSelectedText(assetId: TextObject?) {
        getCurrentBaseUCDView()?.setSelectedText(assetId)
    }

    override fun selectText(textObject: TextObject) {
        getCurrentBaseUCDView()?.selectText(textObject)
    }

    override fun showBorders() {
        getCurrentBaseUCDView()?.showBorders()
    }

    override fun getTextBorder(): UCDTextBorderView? {
        return getCurrentBaseUCDView()?.getTextBorder()
    }

    /**
     * Stores the state for later binds and pushes it to every attached page, not only the visible
     * one, so the off-screen page matches when it is scrolled in.
     */
    override fun updateNonDataState(subTemplate: UCDNonDataUIState?) {
        this.nonDataUIState = subTemplate
        (0 until (layoutManager.childCount)).forEach{
           (layoutManager.getChildAt(it) as? BaseUCDView)?.updateNonDataState(subTemplate)
        }

        getCurrentBaseUCDView()?.updateNonDataState(subTemplate)
    }

    /**
     * Applies only to the fully visible page; nothing happens mid-scroll when no page is fully
     * visible.
     */
    override fun setRaster(selectPhoto: IRaster) {
        getCurrentBaseUCDView()?.setRaster(selectPhoto)
    }

    override fun setSelectedPhoto(selectPhoto: PhotoObject) {
        getCurrentBaseUCDView()?.setSelectedPhoto(selectPhoto)
    }

    override fun selectPhoto(fillPhoto: PhotoObject) {
        getCurrentBaseUCDView()?.selectPhoto(fillPhoto)
    }
}
