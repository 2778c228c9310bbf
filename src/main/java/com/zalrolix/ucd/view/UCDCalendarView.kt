/*
 * Shows a calendar design as a FrameLayout holding up to two BaseUCDView pages and an overlay
 * image on top. initView must run before the other methods: it creates the top page once, adds or
 * hides a second page for the linked sub-template, sizes the container, applies preview padding
 * and sets up the overlay. The interface methods act only on topView; bottomView gets no
 * selection, binding or recycle calls. The constructor callbacks are handed to topView when it is
 * created, so reassigning them afterwards does not reach an existing top page.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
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
import kotlin.math.roundToInt

/**
 * Callback parameters default to no-ops or null. Callers can supply only the ones they need.
 */
class UCDCalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    var uiState: UCDViewModelUIState? = null,
    var nonDataUIState: UCDNonDataUIState? = null,
    var addPhoto: (PhotoObject) -> Unit = {},
    var photoClicked: (PhotoObject) -> Unit = {},
    var photoPositionChange: (PhotoObject, Boolean) -> Unit = { _, _ -> },
    var updateSubTemplate: (UCDSubTemplate, UCDNonDataUIState?) -> Unit = { _, _ -> },
    var photoSlotCollage: (PhotoObject) -> Unit = {},
    var textClick: (TextObject) -> Unit = {},
    var textLoadComplete: (TextObject) -> Unit = {},
    var allTextLoadComplete: () -> Unit = {},
    var textInfoChange: (TextObject) -> Unit = {},
    var textSlotMoved: (TextObject) -> Unit = {},
    var textDelete: (TextObject) -> Unit = {},
    val rasterClicked: (IRaster) -> Unit = {},
    val rasterMoved: (IRaster) -> Unit = {},
    var assetUpdated: ((AssetsObject, ObjectEditMode) -> Unit)? = null,
    var onPageClicked: ((PhotoObject?, TextObject?) -> Unit)? = { _, _ -> },
    var onLoadFullImage: ((UCDSubTemplate?) -> Unit)? = {},
    var onPageDoubleClicked: ((PhotoObject, UCDSubTemplate?) -> Unit)? = { _, _ -> },
    var onAddTextComplete: ((TextObject) -> Unit)? = null,
    var onSwapPhotoComplele: ((UCDSubTemplate?, PhotoObject, PhotoObject) -> Unit)? = null,
    var onRasterDelete: ((IRaster) -> Unit)? = null,
    var onShowTapNote: ((UCDSubTemplate?) -> Unit)? = null,
    var onScaleUpComplete: ((View) -> Unit)? = null,
    var onScaleDownComplete: (() -> Unit)? = null
) : FrameLayout(context, attrs, defStyleAttr), IUCDListItem {
    // Created on the first initView and reused on later calls. Every forwarded interface call goes
    // here.
    var topView: BaseUCDView? = null
    // Built only when a linked sub-template is found. Otherwise it is set to GONE rather than
    // removed, so a later initView can reuse it.
    var bottomView: BaseUCDView? = null
    // Added as a child at construction, so it sits below any page added later until bringToFront
    // runs in initView.
    val overlayView = UCDSimpleImageView(context).apply { addView(this) }

    // The JvmName annotations stop these property getters from clashing with the interface methods
    // of the same JVM name declared below.
    val currentBaseUCDView: BaseUCDView?
        @JvmName("currentBaseUCDViewValue") get() = topView
    val photoBorder: UCDBorderView?
        @JvmName("photoBorderValue") get() = topView?.photoBorder
    val textBorder: UCDTextBorderView?
        @JvmName("textBorderValue") get() = topView?.textBorder
    val subTemplate: UCDSubTemplate?
        @JvmName("subTemplateValue") get() = topView?.subTemplateUIState
    val selectTextObject: TextObject?
        @JvmName("selectTextObjectValue") get() = topView?.selectTextObject

    override fun getCurrentBaseUCDView(): BaseUCDView? = currentBaseUCDView
    override fun getPhotoBorder(): UCDBorderView? = photoBorder
    override fun getTextBorder(): UCDTextBorderView? = textBorder
    override fun getSubTemplate(): UCDSubTemplate? = subTemplate
    override fun getSelectTextObject(): TextObject? = selectTextObject
    // Comparing with true turns a missing topView into false.
    override fun hasTextBorder(): Boolean = topView?.hasTextBorder() == true
    override fun hasPhotoBorder(): Boolean = topView?.hasPhotoBorder() == true
    override fun hasSelection(): Boolean = topView?.hasSelection() == true

    // The onPageClicked parameter always overwrites the stored callback, so calling without it
    // sets the callback to null.
    fun initView(template: UCDSubTemplate?, uiState: UCDViewModelUIState?, skuConfig: UCDFullData?, initParam: BaseUCDInitParam, forPreview: Boolean = false, nonDataUIState: UCDNonDataUIState? = null, onPageClicked: ((PhotoObject?, TextObject?) -> Unit)? = null) {
        this.uiState = uiState
        this.onPageClicked = onPageClicked
        this.clipChildren = false
        this.nonDataUIState = nonDataUIState

        // The sub-template linked to the top one is shown as a second page below it
        val bottomTemplate = skuConfig?.ucdTemplate?.subTemplates?.firstOrNull { it.id != null && it.id == template?.idLinked }
        if (bottomTemplate != null) {
            // Runs before the null check. A newly created bottomView is already visible, so this
            // only matters for a view hidden by an earlier call.
            bottomView?.visibility = View.VISIBLE
            if (bottomView == null) {
                // Only the context, uiState and template reach the constructor. Its click handling
                // comes solely from the onPageClicked passed to initView below.
                bottomView = BaseUCDView(context, uiState, bottomTemplate).also { addView(it) }
            }
            bottomView?.run {
                // With no layoutParam the page gets a 0 x 0 size.
                val topLayoutParam = initParam.layoutParam ?: LayoutParams(0, 0)
                val marginLayoutParams = LayoutParams(topLayoutParam)
                // The top margin equals the page height, so the second page starts where the first
                // ends; a 600 px page puts it at y = 600.
                marginLayoutParams.topMargin = marginLayoutParams.height
                initView(uiState, bottomTemplate, skuConfig, initParam.copy(layoutParam = marginLayoutParams, initScale = true), onPageClicked, nonDataUIState = nonDataUIState)
            }
        } else {
            bottomView?.visibility = View.GONE
        }
        val topLayoutParam = initParam.layoutParam ?: LayoutParams(0, 0)
        val marginLayoutParams = LayoutParams(topLayoutParam)
        // Doubles the height to hold both pages, for example 600 to 1200. With a single page the
        // size is unchanged.
        marginLayoutParams.height = if (bottomTemplate != null) marginLayoutParams.height * 2 else marginLayoutParams.height
        layoutParams = marginLayoutParams
        Log.d("calendar_view", "onScaleUpComplete = $onScaleUpComplete")
        // Callbacks are captured here only once, on creation. Later initView calls only
        // re-initialise the existing page.
        if (topView == null) {
            topView = BaseUCDView(
                context,
                uiState,
                template,
                addPhoto,
                photoClicked,
                photoPositionChange,
                updateSubTemplate = updateSubTemplate,
                textClick = textClick,
                textLoadComplete = textLoadComplete,
                allTextLoadComplete = allTextLoadComplete,
                textInfoChange = textInfoChange,
                textSlotMoved = textSlotMoved,
                textDelete = textDelete,
                rasterClicked = rasterClicked,
                rasterMoved = rasterMoved,
                assetUpdated = assetUpdated,
                onPageClicked = onPageClicked,
                onPageDoubleClicked = onPageDoubleClicked,
                onAddTextComplete = onAddTextComplete,
                onRasterDelete = onRasterDelete,
                onShowTapNote = onShowTapNote,
                onSwapPhotoCompleted = onSwapPhotoComplele,
                onScaleUpComplete = onScaleUpComplete,
                onScaleDownComplete = onScaleDownComplete
            ).also() { addView(it) }
        }
        topView?.run {
            // Receives the unmodified initParam, so the top page keeps the single-page size at the
            // top-left.
            initView(uiState, template, skuConfig, initParam, onPageClicked, nonDataUIState = nonDataUIState)
        }


        // Padding is applied only in preview mode. Otherwise the pages are flush with the
        // container.
        val padding = if (forPreview) skuConfig.getDesignViewPadding() else 0

        // The top page gets no bottom padding and the bottom page no top padding, so the two pages
        // meet without a gap while the outer edges are padded.
        topView?.setPadding(padding, padding, padding, 0)
        bottomView?.setPadding(padding, 0, padding, padding)

        // Knock-out overlay configured for this sub-template, scaled to the client size
        val bgHasLoaded = run {
            // Becomes true once a non-empty URL is configured. It does not wait for the image to
            // finish loading.
            var hasLoaded = false
            template?.id?.let { subTemplateId ->
                skuConfig?.ucdConfigurations?.knockOutPerTemplate?.getOrNull(subTemplateId)?.let { raster ->
                    val url = raster.url
                    // A missing width gives a zero-width overlay, while a missing height falls
                    // back to 1.0.
                    val width = raster.w ?: 0.0
                    val height = raster.h ?: 1.0
                    val offsetX = raster.offsetX ?: 0.0
                    val offsetY = raster.offsetY ?: 0.0
                    // Worked example: w 300, h 200, offsets 10 and 20, clientScale 1.5 and padding
                    // 8 give a 450 x 300 overlay with margins 23 and 38.
                    val scale = uiState?.clientScale ?: 1.0
                    val w = width * scale
                    val h = height * scale
                    val x = offsetX * scale
                    val y = offsetY * scale
                    hasLoaded = !url.isNullOrEmpty()
                    overlayView.layoutParams = LayoutParams(w.roundToInt(), h.roundToInt()).apply {
                        leftMargin = x.roundToInt() + padding
                        topMargin = y.roundToInt() + padding
                    }
                    // The listener shows the loaded bitmap or clears it on failure, so a failed
                    // load leaves no stale image.
                    overlayView.initView(url, template, uiState, false, false, object : FPSimpleImageLoadingListener() {
                        override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                            overlayView.setImageBitmap(loadedImage)
                        }

                        override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FPFailReason?) {
                            super.onLoadingFailed(imageUri, view, failReason)
                            overlayView.setImageBitmap(null)
                        }
                    })
                    // Moves the overlay above any page views added after it in initView.
                    overlayView.bringToFront()
                }
            }
            hasLoaded
        }
        // With no sub-template id, no configured raster or an empty URL, the overlay is hidden and
        // its bitmap dropped, so an image from an earlier initView does not remain.
        if (bgHasLoaded) overlayView.visibility = View.VISIBLE else {
            overlayView.visibility = View.GONE
            overlayView.setImageBitmap(null)
        }
    }

    // From here on, the interface operations forward to the top page and do nothing when it has
    // not been created yet.
    override fun unselect() {
        topView?.unselect()
    }

    override fun updateBorders() {
        topView?.updateBorders()
    }

    override fun hideBorders() {
        topView?.hideBorders()
    }

    override fun showBorders() {
        topView?.showBorders()
    }

    override fun resetSelection() {
        topView?.resetSelection()
    }

    override fun clearSelection() {
        topView?.clearSelection()
    }

    override fun bindText(textObject: TextObject) {
        topView?.bindText(textObject)
    }

    override fun bindNonDataState(state: UCDNonDataUIState) {
        topView?.bindNonDataState(state)
    }

    override fun isPhotoSelected(): Boolean = topView?.isPhotoSelected() ?: false

    override fun selectPhoto(photoObject: PhotoObject) {
        topView?.selectPhoto(photoObject)
    }

    override fun selectText(textObject: TextObject) {
        topView?.selectText(textObject)
    }

    override fun updateNonDataState(nonDataUIState: UCDNonDataUIState?) {
        // Stored here as well as forwarded, so this view's field matches what the top page
        // received.
        this.nonDataUIState = nonDataUIState
        topView?.updateNonDataState(nonDataUIState)
    }

    override fun setSelectedPhoto(photoObject: PhotoObject) {
        topView?.setSelectedPhoto(photoObject)
    }

    override fun setSelectedText(textObject: TextObject?) {
        topView?.setSelectedText(textObject)
    }

    override fun bindAssets(assetsObject: AssetsObject) {
        this.topView?.bindAssets(assetsObject)
    }

    override fun bindPhoto(photoObject: PhotoObject?, forceNoTransition: Boolean, transDuration: Int) {
        this.topView?.bindPhoto(photoObject, forceNoTransition, transDuration)
    }

    // Returns false before the first initView, when there is no top page.
    fun isTextEditing(): Boolean = this.topView?.inTextEditMode ?: false

    override fun recycle() {
        topView?.recycle()
    }

    override fun setRaster(raster: IRaster) {
        topView?.setRaster(raster)
    }

    override fun onTransformChanged(textureScale: Float, rotateAngle: Float, alpha: Float) {
        topView?.onTransformChanged(textureScale, rotateAngle, alpha)
    }

    // Reports the top page's isScaledUp flag, or false when there is no top page.
    fun isScaleUpActive(): Boolean = this.topView?.isScaledUp ?: false

    // Always false for this view type.
    fun isSimpleItem(): Boolean = false

    // Returns the same value as the subTemplate property.
    fun getTopSubTemplate(): UCDSubTemplate? = this.topView?.subTemplateUIState
}
