/*
 * Shows one page of a design as a FrameLayout that stacks a background colour and image, an
 * underlay, a back logo, photo slots, texts and four border views, and routes touches among them.
 * refreshUI, also reached through initView, stores the states and calls layoutPage. layoutPage
 * cancels the previous refreshJob and relaunches, on the main-thread coroutineScope, the binding
 * of photos and texts, the borders and the underlay. Selection lives in nonDataUIState: each
 * selection setter copies it with one focused object changed and calls updateBorders, which
 * redraws the borders from it. The load status maps fill in as layers load, and updateLoadingState
 * calls allTextLoadComplete whenever assets and texts are all loaded.
 */
package com.zalrolix.ucd.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.bumptech.glide.Glide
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
import com.zalrolix.ucd.utils.calLayoutParamBySlot
import com.zalrolix.ucd.utils.getDesignViewPadding
import com.zalrolix.ucd.utils.getSafeZoneBuffer
import com.zalrolix.ucd.utils.getUnderlayUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * One page of a design: the underlay, the photo, text, asset and raster views of one sub template,
 * and the borders of the selected element. Touches are read by [BaseUCDViewGestureListener]; the
 * page reports through the callbacks it is created with.
 */
@SuppressLint("ViewConstructor")
open class BaseUCDView @JvmOverloads constructor(
    context: Context,
    var uiState: UCDViewModelUIState? = null,
    @JvmField var subTemplateUIState: UCDSubTemplate? = null,
    var addPhoto: (PhotoObject) -> Unit = {},
    var photoClicked: (PhotoObject) -> Unit = {},
    var photoPositionChange: (PhotoObject, Boolean) -> Unit = { _, _ -> },
    var photoGestureChange: (PhotoObject, Boolean) -> Unit = { _, _ -> },
    @JvmField var updateSubTemplate: (UCDSubTemplate, UCDNonDataUIState?) -> Unit = { _, _ -> },
    var photoSlotCollage: (PhotoObject) -> Unit = {},
    var textClick: (TextObject) -> Unit = {},
    var textLoadComplete: (TextObject) -> Unit = {},
    var allTextLoadComplete: () -> Unit = {},
    var textInfoChange: (TextObject) -> Unit = {},
    var textSlotMoved: (TextObject) -> Unit = {},
    var textDelete: (TextObject) -> Unit = {},
    val rasterClicked: (IRaster) -> Unit = {},
    val rasterMoved: (IRaster) -> Unit = {},
    var onAssetFocused: ((AssetsObject) -> Unit)? = null,
    var assetUpdated: ((AssetsObject, ObjectEditMode) -> Unit)? = null,
    var onAssetClick: ((AssetsObject) -> Unit)? = null,
    var onAssetDoubleClick: ((AssetsObject) -> Unit)? = null,
    @JvmField var onPageClicked: ((PhotoObject?, TextObject?) -> Unit)? = null,
    var onPageDoubleClicked: ((PhotoObject, UCDSubTemplate?) -> Unit)? = null,
    var onAddTextComplete: ((TextObject) -> Unit)? = null,
    @JvmField var onInsidePageChange: ((Int?, Boolean, String) -> Unit)? = null,
    var onRasterDelete: ((IRaster) -> Unit)? = null,
    var onShowTapNote: ((UCDSubTemplate?) -> Unit)? = null,
    var onSwapPhotoCompleted: ((UCDSubTemplate, PhotoObject, PhotoObject) -> Unit)? = null,
    var onScaleUpComplete: ((View) -> Unit)? = null,
    var onScaleDownComplete: (() -> Unit)? = null,
) : FrameLayout(context), IUCDListItem {

    companion object {
        const val STABILITY = 0
        const val defaultPadding = 0
        private const val TAG = "BaseUCDView"

        /** The margin by which touch areas of texts reach past their slots, 4dp. */
        @JvmField
        val smallGapPx: Int = (4 * Resources.getSystem().displayMetrics.density).toInt()
    }

    // Set by refreshUI; configurations reads through it, so both are null until the page is bound.
    var fullData: UCDFullData? = null
    val configurations: UCDConfigurations?
        get() = fullData?.ucdConfigurations
    // Holds the focused photo, text, raster and asset. It is replaced whole, by a copy or through
    // bindNonDataState, rather than changed in place.
    var nonDataUIState: UCDNonDataUIState? = null
    // May be a copy with disableTouch forced on (see refreshUI); isTouchEnabled reads it, so a
    // null param leaves touch enabled.
    var initParam: BaseUCDInitParam? = null
    var insidePageMode = false
    var showDragHandle = false

    /** Whether a long press on a photo starts swapping it with another photo of the page. */
    var swapPhotoGestureEnabled = true
    // the sub template's safe zone in page pixels
    val saveZoneBuffer: RectF
        get() = getSafeZoneBuffer(configurations, subTemplateUIState)
    var isScaledUp = false
    // Cleared by prepareForPhotoClick together with every text editor.
    var inTextEditMode = false
    var isDragging = false
    // onTouchEvent returns false at once when this is false, so the page consumes no events.
    val isTouchEnabled: Boolean
        get() = initParam?.disableTouch != true

    // load state of the page's layers, by asset unique key, underlay url and photo key
    val assetsLoadStatus = HashMap<String?, Boolean>()
    val underlayLoadStatus = HashMap<String?, Boolean>()
    val backgroundLoadStatus = HashMap<String, Boolean>()
    // texts of the sub template whose images have loaded, by load status key
    val clipViews = HashMap<String, Boolean>()

    // The Main dispatcher lets launched work touch views. SupervisorJob keeps one failing child
    // from cancelling the rest, and recycle and onDetachedFromWindow cancel only the children, so
    // a later layoutPage can still launch.
    val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    // Cancelled on each ACTION_DOWN and started after ACTION_UP or ACTION_CANCEL, once
    // calculateResult has run; recycle drops the reference.
    var loadJob: Job? = null
    // Cancelled when the underlay finishes loading, before the colour detection task is posted
    // again.
    var autoDetectTextColorJob: Job? = null
    // The running layoutPage work; it is cancelled before each new run so two runs never bind the
    // same page at once.
    var refreshJob: Job? = null
    // Replaced by a new listener on every layoutPage run.
    var underlayLoadingListener: UnderlayLoadingListener? = null

    var overlayPoints: FloatArray? = null
    var overlayBounds: RectF? = null

    // callbacks the helpers of this page hand on
    @JvmField
    var onPhotoClick: (IRaster?) -> Unit = { raster -> raster?.let { rasterClicked(it) } }
    @JvmField
    var onDataChanged: ((Any?, Any?) -> Unit)? = null
    var onBorderSelect: ((UCDSubTemplate?) -> Unit)? = null
    var onLayoutCallback: ((PhotoObject?, UCDSubTemplate?) -> Unit)? = null
    var onElementSelected: ((Any?) -> Unit)? = null
    // Given to every new UCDTextView. It marks the text loaded under its load status key and
    // checks the page again; a null text is ignored. Example: with 3 texts, the third call leaves
    // 3 true entries, so textsLoaded becomes true.
    val onTextLoadComplete: (TextObject?) -> Unit = { text ->
        text?.let {
            textLoadComplete(it)
            clipViews[it.generateLoadStatusKey()] = true
            updateLoadingState()
        }
    }

    // touch state
    internal var touchMode: TouchMode = TouchMode.None
    // Raw screen coordinates of the last ACTION_DOWN; clearTouchState resets them to -1.
    var downRawX = -1f
    var downRawY = -1f
    // Both are set to the view under ACTION_DOWN. firstDownView is the swap source on ACTION_UP,
    // and a non-null lastDownView makes calculateResult run.
    var firstDownView: View? = null
    var lastDownView: View? = null

    // layers, bottom to top
    /** The page's background colour and background image, under everything else. */
    val backgroundColorView = View(context)
    val backgroundImageView = ImageView(context)
    val underlayView = UCDOverlayView(context).apply { tag = "UnderlayView" }
    val backLogoView = ImageView(context).apply { visibility = View.GONE }
    // Keyed by photo id; bindPhotoSlot reuses an entry when the slot is bound again.
    val photoViews = LinkedHashMap<Int, View>()
    // Keyed by the text id as a string; bindText reuses an entry, and onTextDelete removes it
    // together with its view.
    val textViews = LinkedHashMap<String, IUCDTextView>()
    val textDecorationViews = HashMap<Int?, View>()
    // Built with the uiState given at construction; refresh is passed the current uiState each
    // time.
    val photoBorderView = UCDBorderView(context, uiState)
    val textBorderView = UCDTextBorderView(context).apply { visibility = View.GONE }
    @JvmField
    val rasterBorderView = UCDRasterBorderView(context).apply { visibility = View.GONE }
    // Forwards an edit only when the asset is non-null and an assetUpdated callback is set.
    val assetsBorderView = UCDAssetsBorderView(context, assetUpdated = { asset, mode -> asset?.let { assetUpdated?.invoke(it, mode) } }).apply { visibility = View.GONE }

    // Fed every event that onTouchEvent receives while touch is enabled, the down included.
    private val gestureDetector = GestureDetector(context, BaseUCDViewGestureListener(this, context))

    // @JvmName keeps these getters from clashing with getPhotoBorder() and getTextBorder() on the
    // JVM; each is null while its border is hidden.
    val photoBorder: UCDBorderView?
        @JvmName("photoBorderValue") get() = getPhotoBorder()
    val textBorder: UCDTextBorderView?
        @JvmName("textBorderValue") get() = getTextBorder()
    val selectTextObject: TextObject?
        @JvmName("selectTextObjectValue") get() = getSelectTextObject()
    val subTemplate: UCDSubTemplate?
        @JvmName("subTemplateValue") get() = subTemplateUIState

    init {
        // Lets children such as border handles draw outside the page's bounds.
        clipChildren = false
        // The order of adding sets the z-order, so the borders draw over everything. Photo slots
        // are later inserted just above backLogoView and texts just below photoBorderView, which
        // keeps them in between.
        addView(backgroundColorView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(backgroundImageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(underlayView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(backLogoView)
        addView(photoBorderView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(textBorderView)
        addView(rasterBorderView)
        addView(assetsBorderView)
        // The 0 is handed to BaseUCDViewClickListener as it stands.
        rasterBorderView.setOnClickListener(BaseUCDViewClickListener(this, 0))
        rasterBorderView.onRasterDelete = { raster -> onRasterDelete?.invoke(raster) }
    }

    // Stores insidePageMode before binding. Touch disabling comes only from initParam, and
    // showDragHandle is reset to its default false.
    fun initView(
        uiState: UCDViewModelUIState?,
        template: UCDSubTemplate?,
        fullData: UCDFullData?,
        initParam: BaseUCDInitParam,
        onPageClicked: ((PhotoObject?, TextObject?) -> Unit)? = null,
        insidePageMode: Boolean = false,
        forPreview: Boolean = false,
        nonDataUIState: UCDNonDataUIState? = null,
    ) {
        this.insidePageMode = insidePageMode
        refreshUI(uiState, template, fullData, initParam, onPageClicked, forPreview, initParam.disableTouch, nonDataUIState)
    }

    /** Binds the page to [template] and its states, then lays its layers out again. */
    fun refreshUI(
        uiState: UCDViewModelUIState?,
        template: UCDSubTemplate?,
        fullData: UCDFullData?,
        initParam: BaseUCDInitParam,
        onPageClicked: ((PhotoObject?, TextObject?) -> Unit)? = null,
        preview: Boolean = false,
        disableTouch: Boolean = false,
        nonDataUIState: UCDNonDataUIState? = null,
        showDragHandle: Boolean = false,
    ) {
        this.uiState = uiState
        this.subTemplateUIState = template
        this.fullData = fullData
        // Forces disableTouch only when the caller asks for it and the param lacks it. Example:
        // disableTouch=true with initParam.disableTouch=false stores a copy with true; in every
        // other case the given param is kept.
        this.initParam = if (disableTouch && !initParam.disableTouch) initParam.copy(disableTouch = true) else initParam
        this.nonDataUIState = nonDataUIState
        this.showDragHandle = showDragHandle
        // A null callback keeps the one already set.
        if (onPageClicked != null) this.onPageClicked = onPageClicked
        // Without a layoutParam the current layout params stay.
        initParam.layoutParam?.let { layoutParams = LayoutParams(it) }
        // Padding is set only for previews; otherwise the existing padding is left unchanged.
        if (preview) {
            val padding = getDesignViewPadding(fullData, initParam.singleItemMode, uiState?.isNeedPadding)
            setPadding(padding, padding, padding, padding)
        }
        layoutPage()
    }

    /** Lays the page's layers out again from the current sub template and states. */
    private fun layoutPage() {
        // Without a sub template nothing is redrawn, and the previous views stay as they are.
        val template = subTemplateUIState ?: return
        Log.d(TAG, "layoutPage subTemplateId = ${template.id}")
        refreshJob?.cancel()
        // A null or empty colour leaves the previous background colour.
        template.backgroundColor?.takeIf { it.isNotEmpty() }?.let {
            backgroundColorView.setBackgroundColor(ColorUtil.colorWithHexString(it))
        }
        // Borders are updated only after all photos and texts are bound, and the underlay loads
        // last with a fresh listener.
        refreshJob = coroutineScope.launch {
            template.photoObjects?.forEach { bindPhotoSlot(it) }
            template.textObjects?.forEach { bindText(it) }
            updateBorders()
            val listener = UnderlayLoadingListener(this@BaseUCDView)
            underlayLoadingListener = listener
            underlayView.initView(getUnderlayUrl(configurations, template), template, configurations, uiState, listener)
        }
    }

    /** Marks the underlay as loaded, so the text colours can be detected from it. */
    fun onUnderlayLoadComplete(url: String) {
        // Keyed by url, so each underlay of the page has its own entry.
        underlayLoadStatus[url] = true
        autoDetectTextColorJob?.cancel()
        // Posted instead of run at once, so it runs later on the main thread.
        post(BitmapPostTask(this, 0))
    }

    fun setShowViewStroke(show: Boolean) {
        photoBorderView.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setInsideView(inside: Boolean) {
        insidePageMode = inside
    }

    fun getScaleParentView(): View? = parent as? View

    fun getOnPageClicked(): ((PhotoObject?, TextObject?) -> Unit)? = onPageClicked

    fun getOnInsidePageChange(): ((Int?, Boolean, String) -> Unit)? = onInsidePageChange

    fun getUpdateSubTemplate(): (UCDSubTemplate, UCDNonDataUIState?) -> Unit = updateSubTemplate

    fun getSubTemplateUIState(): UCDSubTemplate? = subTemplateUIState

    // Throws if the page has not been bound to a sub template yet.
    override fun getSubTemplate(): UCDSubTemplate = subTemplateUIState!!

    override fun getCurrentBaseUCDView(): BaseUCDView = this

    override fun bindAssets(assets: AssetsObject) {
        // Marks the asset as not loaded, so updateLoadingState waits for it, then rebuilds the
        // asset border from every asset of the sub template.
        assetsLoadStatus[assets.uniqueKey] = false
        assetsBorderView.update(subTemplateUIState?.assetObjects, uiState, subTemplateUIState, configurations, false, nonDataUIState)
    }

    override fun bindText(holder: TextObject) {
        val template = subTemplateUIState ?: return
        // a text bound again (edited, or the page rescaled) takes its new state; it reloads only what changed
        textViews[holder.id.toString()]?.let {
            it.setUpTextState(holder, template, configurations, uiState, nonDataUIState, false)
            return
        }
        // the text views lie over the photos and under the borders
        val textView = UCDTextView(context, textLoadComplete = onTextLoadComplete, textInfoChange = { it?.let(textInfoChange) })
        textViews[holder.id.toString()] = textView
        // Inserting at photoBorderView's index puts the text just beneath the borders and above
        // the views before it.
        addView(textView, indexOfChild(photoBorderView), createLayoutParams(holder))
        textView.initView(holder, template, fullData, uiState, configurations, nonDataUIState, false)
    }

    /** A photo slot of the page, under its texts: a tap adds a photo to the slot when empty, else selects its photo. */
    private fun bindPhotoSlot(photo: PhotoObject) {
        // A photo without an id gets no slot.
        val id = photo.id ?: return
        // Falls back to a scale of 1.0 when there is no uiState.
        val params = calLayoutParamBySlot(photo, uiState?.clientScale ?: 1.0)
        val slot = (photoViews[id] as? UCDPhotoView)?.also {
            it.photoObject = photo
            it.layoutParams = params
        } ?: UCDPhotoView(context, photo, subTemplateUIState, photoClicked = { if (it.hasAddPhoto()) onPhotoClicked(it) else addPhoto(it) }).also {
            photoViews[id] = it
            // Inserted just above backLogoView, so the slot lies under every text.
            addView(it, indexOfChild(backLogoView) + 1, params)
        }
        // the slot shows its photo, the device's file or the uploaded url (UCDPhotoViewCustomTarget hands the bitmap on)
        val path = photo.getPhotoPath(configurations).takeIf { it.isNotEmpty() } ?: return
        Glide.with(context).asBitmap().load(path).into(UCDPhotoViewCustomTarget(slot, photo, path, subTemplateUIState))
    }

    override fun setSelectedText(selectHolder: TextObject?) {
        // Creates a fresh state when there is none, so selecting always leaves a non-null state.
        nonDataUIState = (nonDataUIState ?: UCDNonDataUIState()).copy(currentFocusedTextObject = selectHolder)
        updateBorders()
    }

    override fun getSelectTextObject(): TextObject? = nonDataUIState?.currentFocusedTextObject

    override fun bindPhoto(photoObject: PhotoObject?, alter: Boolean, selectIndex: Int) {
        photoObject ?: return
        // Reports the change before the borders are redrawn.
        photoPositionChange(photoObject, alter)
        updateBorders()
    }

    override fun setSelectedPhoto(selectHolder: PhotoObject) {
        nonDataUIState = (nonDataUIState ?: UCDNonDataUIState()).copy(currentFocusedPhotoObject = selectHolder)
        updateBorders()
    }

    override fun setRaster(raster: IRaster) {
        nonDataUIState = (nonDataUIState ?: UCDNonDataUIState()).copy(currentFocusedRasterObject = raster)
        updateBorders()
    }

    override fun showBorders() {
        photoBorderView.visibility = View.VISIBLE
        updateBorders()
    }

    override fun hideBorders() {
        photoBorderView.visibility = View.GONE
        textBorderView.visibility = View.GONE
        rasterBorderView.visibility = View.GONE
        assetsBorderView.visibility = View.GONE
    }

    override fun hasTextBorder(): Boolean = textBorderView.visibility == View.VISIBLE

    override fun getTextBorder(): UCDTextBorderView? = if (hasTextBorder()) textBorderView else null

    override fun hasPhotoBorder(): Boolean = photoBorderView.visibility == View.VISIBLE

    override fun getPhotoBorder(): UCDBorderView? = if (hasPhotoBorder()) photoBorderView else null

    // photoBorderView's visibility is not changed here; only its content is refreshed.
    override fun updateBorders() {
        val state = nonDataUIState
        photoBorderView.refresh(subTemplateUIState, state?.currentFocusedPhotoObject, uiState, state)
        val text = state?.currentFocusedTextObject
        // Shown only when the focused text belongs to this page. Example: a focused text of sub
        // template B stays hidden on page A.
        textBorderView.visibility = if (text != null && text.subTemplateId == subTemplateUIState?.id) View.VISIBLE else View.GONE
        textBorderView.updateTextObject(text, uiState)
        rasterBorderView.bindRaster(uiState, subTemplateUIState, configurations, false, state)
        // Shown for any focused raster, whichever page it belongs to.
        rasterBorderView.visibility = if (state?.currentFocusedRasterObject != null) View.VISIBLE else View.GONE
    }

    override fun selectText(textObject: TextObject) {
        setSelectedText(textObject)
        textClick(textObject)
    }

    override fun selectPhoto(currentImageObject: PhotoObject) {
        setSelectedPhoto(currentImageObject)
    }

    override fun bindNonDataState(state: UCDNonDataUIState) {
        nonDataUIState = state
        updateBorders()
    }

    override fun updateNonDataState(uiState: UCDNonDataUIState?) {
        // A null state is ignored, and the current one stays.
        bindNonDataState(uiState ?: return)
    }

    fun bindNonedata(subTemplate: UCDSubTemplate?) = updateNonedata(subTemplate)

    /** Takes a changed sub template of this page and lays it out again. */
    fun updateNonedata(subTemplate: UCDSubTemplate?) {
        // A template of another page, or null, is ignored.
        if (subTemplate == null || subTemplate.id != subTemplateUIState?.id) return
        subTemplateUIState = subTemplate
        layoutPage()
    }

    override fun recycle() {
        // Cancels only the children, so the scope can launch again after a rebind.
        coroutineScope.coroutineContext.cancelChildren()
        loadJob = null
        autoDetectTextColorJob = null
        assetsLoadStatus.clear()
        underlayLoadStatus.clear()
        backgroundLoadStatus.clear()
        clipViews.clear()
    }

    override fun resetSelection() {
        // A null state stays null, so borders are redrawn with nothing selected.
        nonDataUIState = nonDataUIState?.copy(
            currentFocusedAssetObject = null,
            currentFocusedRasterObject = null,
            currentFocusedPhotoObject = null,
            currentFocusedTextObject = null
        )
        updateBorders()
    }

    override fun clearSelection() {
        resetSelection()
        hideBorders()
    }

    override fun hasSelection(): Boolean = nonDataUIState?.let {
        it.currentFocusedAssetObject != null || it.currentFocusedRasterObject != null ||
            it.currentFocusedPhotoObject != null || it.currentFocusedTextObject != null
    } ?: false

    override fun isPhotoSelected(): Boolean = nonDataUIState?.currentFocusedPhotoObject != null

    // The transform values are ignored; only the borders are redrawn.
    override fun onTransformChanged(scale: Float, offsetX: Float, offsetY: Float) {
        updateBorders()
    }

    override fun unselect() {
        clearSelection()
        onElementSelected?.invoke(null)
    }

    fun onTextDelete(textObject: TextObject?) {
        textObject ?: return
        // A text with no view here is still reported through textDelete.
        textViews.remove(textObject.id.toString())?.let { removeView(it.view) }
        textDelete(textObject)
    }

    fun addPhoto(photoObject: PhotoObject?) {
        photoObject?.let(addPhoto)
    }

    fun prepareForPhotoClick() {
        inTextEditMode = false
        textViews.values.forEach { it.hideEditor() }
    }

    fun onPhotoClicked(photoObject: PhotoObject?) {
        photoObject ?: return
        setSelectedPhoto(photoObject)
        photoClicked(photoObject)
    }

    fun onTextTouch(textView: IUCDTextView, event: MotionEvent) {
        val text = textView.textObject ?: return
        // only a touch on the text's own area (handleTouch) selects it
        if (!textView.handleTouch(event)) return
        selectText(text)
    }

    /** The first text of the page that crosses the safe zone, so its warning shows; null without one. */
    fun getFirstShowWarningText(): TextObject? =
        subTemplate?.textObjects?.firstOrNull { textViews[it.id.toString()]?.checkOverlap(it) == true }

    fun onSwapPhotoStart() {
        Log.d(TAG, "onSwapPhotoStart subTemplateId = ${subTemplateUIState?.id}")
        photoBorderView.visibility = View.GONE
    }

    /** Updates whether every asset and text of the page has loaded and tells the listeners. */
    fun updateLoadingState() {
        // A page without assets counts as loaded. Example: 2 assets with only one marked true
        // gives false.
        val assetsLoaded = subTemplateUIState?.assetObjects?.all { assetsLoadStatus[it.uniqueKey] == true } ?: true
        // Counts true entries against the number of texts. Example: 3 texts with 2 loaded gives 2
        // >= 3, which is false.
        val textsLoaded = clipViews.values.count { it } >= (subTemplateUIState?.textObjects?.size ?: 0)
        if (assetsLoaded && textsLoaded) allTextLoadComplete()
    }

    /** A down on a border whose finger did not move is taken as a tap on the photo beneath it. */
    fun tryProcessQuickTapMisclassifiedBorderAsPhotoClick(event: MotionEvent): Boolean {
        // Applies only while the touch is on a border handle.
        if (touchMode != TouchMode.TouchOnHandle) return false
        val photo = photoViews.values.firstOrNull { hitTestView(it, event) } as? UCDPhotoView ?: return false
        // Resets the mode before the click, so the touch is not handled twice as a handle touch.
        touchMode = TouchMode.None
        photo.onPhotoClick()
        return true
    }

    /** Moves [event] into [child]'s coordinates. */
    fun transformTouchEvent(event: MotionEvent, child: View) {
        // Shifts the event by the child's position and this view's scroll; the inverse matrix then
        // undoes any scale or rotation of the child.
        event.offsetLocation((scrollX - child.left).toFloat(), (scrollY - child.top).toFloat())
        if (!child.matrix.isIdentity) {
            val inverse = android.graphics.Matrix()
            child.matrix.invert(inverse)
            event.transform(inverse)
        }
    }

    fun hitTestView(child: View, event: MotionEvent): Boolean {
        val rect = Rect()
        child.getHitRect(rect)
        // The hit rect is in this view's coordinates, as are the event's x and y.
        return rect.contains(event.x.toInt(), event.y.toInt())
    }

    fun clearTouchState(view: View, event: MotionEvent?) {
        touchMode = TouchMode.None
        // lastDownView is cleared only when it is the view being cleared.
        if (lastDownView == view) lastDownView = null
        firstDownView = null
        downRawX = -1f
        downRawY = -1f
    }

    fun createLayoutParams(textObject: TextObject): LayoutParams {
        val scale = uiState?.clientScale ?: 1.0
        // Example: a scale of 0.5 halves the text's rect, and its width, height and top-left
        // margins follow.
        val rect = textObject.toRect(scale)
        return LayoutParams(rect.width(), rect.height()).apply {
            leftMargin = rect.left
            topMargin = rect.top
        }
    }

    /** A logo's slot at the client scale. */
    fun createLayoutParams(assetsObject: AssetsObject): LayoutParams = calLayoutParamBySlot(assetsObject, uiState?.clientScale ?: 1.0)

    /** Draws [source] and cuts the area of [params] out of it; null when the area is empty. */
    fun generateTextAreaBitmap(params: LayoutParams, source: View): Bitmap? = clipTextArea(source, params)

    fun clipTextArea(source: View, params: LayoutParams): Bitmap? {
        // Returns null when either the area or the source has no size, so createBitmap never gets
        // zero dimensions.
        if (params.width <= 0 || params.height <= 0 || source.width <= 0 || source.height <= 0) return null
        val bitmap = Bitmap.createBitmap(params.width, params.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Moving the canvas by the negative margins puts the area's top-left at the bitmap origin.
        // Example: margins 30 and 40 draw the source's point (30,40) at (0,0).
        canvas.translate(-params.leftMargin.toFloat(), -params.topMargin.toFloat())
        source.draw(canvas)
        return bitmap
    }

    fun generateBitmap(region: Rect): Bitmap {
        // Each side is kept at least 1, because createBitmap rejects zero sizes; an empty region
        // gives a 1×1 bitmap.
        val bitmap = Bitmap.createBitmap(region.width().coerceAtLeast(1), region.height().coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.translate(-region.left.toFloat(), -region.top.toFloat())
        draw(canvas)
        return bitmap
    }

    /** Clears [owner]'s touch state once the double tap timeout has passed. */
    internal suspend fun launchClear(owner: BaseUCDView, downView: View, event: MotionEvent?) {
        owner.clearAfterDoubleTap(downView, event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false leaves the whole gesture to other views.
        if (!isTouchEnabled) return false
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // a second tap within the double tap timeout keeps the touch state of the first
            loadJob?.cancel()
            // Records where the touch began and which view is under it, for the swap and the quick
            // tap check.
            downRawX = event.rawX
            downRawY = event.rawY
            lastDownView = findDownView(event)
            firstDownView = lastDownView
        }
        val handled = gestureDetector.onTouchEvent(event)
        // Only a gesture that entered swapping mode ends in a swap.
        if (event.actionMasked == MotionEvent.ACTION_UP && touchMode == TouchMode.SwappingPhoto) {
            // a long-pressed photo dropped on another photo of the page swaps the two
            val source = (firstDownView as? UCDPhotoView)?.photoObject
            // The target is any other photo under the finger when it lifts, taking the last in the
            // map.
            val target = (photoViews.values.lastOrNull { it != firstDownView && hitTestView(it, event) } as? UCDPhotoView)?.photoObject
            val template = subTemplateUIState
            touchMode = TouchMode.None
            // Shows the border again after onSwapPhotoStart hid it, whether or not the swap
            // happens.
            photoBorderView.visibility = View.VISIBLE
            // A drop off every other photo ends the swap without a callback.
            if (source != null && target != null && template != null) onSwapPhotoCompleted?.invoke(template, source, target)
        }
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            lastDownView?.let {
                calculateResult(coroutineScope, it, event)
                // Job.start has no effect on a job that has already started.
                loadJob?.start()
            }
        }
        // Returns the gesture detector's answer, whatever the swap handling did.
        return handled
    }

    /** The topmost text, photo or border view under the finger. */
    private fun findDownView(event: MotionEvent): View? {
        // Checked in this order: a shown text border, then texts, then photos, taking the last
        // match in each map.
        if (hasTextBorder() && hitTestView(textBorderView, event)) return textBorderView
        textViews.values.lastOrNull { hitTestView(it.view, event) }?.let { return it.view }
        return photoViews.values.lastOrNull { hitTestView(it, event) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops pending loads and refreshes once the page leaves the window; the scope itself
        // stays usable.
        coroutineScope.coroutineContext.cancelChildren()
    }
}
