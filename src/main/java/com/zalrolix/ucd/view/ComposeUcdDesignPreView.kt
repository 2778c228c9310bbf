/*
 * Shows a fixed-size preview of a UCD design in Compose. When the configurations carry extra
 * template data, a Glide-loaded image stands in for the design. Otherwise the live design is
 * drawn, either as a bitmap or through a hosted UCDDesignView. calInitSizeParam fits the
 * template's web size, or its overlay size, into the available pixels, and that sizing decides the
 * hosted view's window, scale and layout. getPreviewUrl picks which image URL to load, and
 * getUcdPreviewSizeRatio gives the template's width-to-height ratio.
 */
package com.zalrolix.ucd.view

import com.zalrolix.ucd.utils.isCalendarProduct
import android.graphics.Matrix
import android.graphics.RectF
import android.widget.FrameLayout

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.viewinterop.AndroidView

import com.bumptech.glide.integration.compose.GlideImage
import com.microsoft.clarity.modifiers.clarityMask
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.zalrolix.fpa.common.setSecureWindow
import com.zalrolix.fpa.composeview.GlideImageWithShadow
import com.zalrolix.fpa.composeview.TopCropImage
import com.zalrolix.fpa.composeview.UcdDesignViewToBitmap
import com.zalrolix.fpa.composeview.form.getFinalPreviewUrl
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.utils.MatrixExt
import com.zalrolix.ucd.utils.getDesignViewPadding
import com.zalrolix.ucd.utils.getOverlaySize
import com.zalrolix.ucd.utils.hasOverlay

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

@Composable
fun ComposeUcdDesignPreView(
    ucdData: UCDFullData,
    width: Dp,
    height: Dp,
    modifier: Modifier = Modifier,
    useOriginalPreview: Boolean = false,
    isNeedPadding: Boolean = false,
    showFinalPreview: Boolean = false,
    showWhiteOnShortEdge: Boolean = true,
    onPhotoChange: (PhotoObject, Boolean) -> Unit = { _, _ -> },
    onTextChange: (TextObject) -> Unit = {},
    matrix: Matrix? = null,
) {
    // Dp values become pixels here because calInitSizeParam works in pixels and the remember keys
    // compare pixel sizes.
    val density = LocalDensity.current
    val heightPx = with(density) { height.toPx() }
    val widthPx = with(density) { width.toPx() }

    // takeIf yields null when there is no extra template data. The let block returns Unit, which
    // is non-null, so the run branch only executes when configurations are null or lack extra
    // template data.
    ucdData.ucdConfigurations?.takeIf { it.hasExtraTemplateData() }?.let {
        if (it.isPetPortrait != true) {
            // Keyed on Unit, this runs once while the composable stays in composition, marking the
            // last activity's window secure; pet portraits skip it.
            LaunchedEffect(Unit) {
                BaseActivity.getLastPossibleActivity()?.setSecureWindow()
            }
        }
        Box(modifier = Modifier.size(width, height)) {
            if (showFinalPreview) {
                GlideImageWithShadow(
                    model = it.extraTemplateData?.getFinalPreviewUrl(
                        useOriginalPreview,
                        it.isFPACanvas == true
                    ),
                    modifier = modifier.fillMaxWidth()
                )
            } else {
                val url = it.getPreviewUrl(useOriginalPreview)
                // Pet portraits use ContentScale.Inside so the whole image stays visible; other
                // previews go through TopCropImage.
                if (it.isPetPortrait == true) {
                    GlideImage(
                        model = url,
                        contentDescription = "",
                        modifier = modifier.fillMaxSize(),
                        contentScale = ContentScale.Inside
                    )
                } else {
                    TopCropImage(
                        model = url,
                        modifier = modifier.fillMaxSize()
                    )
                }
            }
        }
    } ?: run {
        // A null matrix counts as no skew.
        val matrixDetected = matrix?.let { with(MatrixExt) { it.hasSignificantSkew() } } ?: false
        if (matrixDetected && ucdData.ucdTemplate?.subTemplates?.firstOrNull()?.shapeObjects.isNullOrEmpty()) {
            // A skewed matrix without shape objects is rendered as a bitmap
            UcdDesignViewToBitmap(
                ucdData = ucdData,
                width = width,
                height = height,
                modifier = modifier,
                onPhotoEvent = onPhotoChange,
                onTextEvent = onTextChange,
            )
        } else {
            val itemId = ucdData.ucdConfigurations?.itemId
            val webHeight = ucdData.ucdTemplate?.subTemplates?.firstOrNull()?.webH
            val webWidth = ucdData.ucdTemplate?.subTemplates?.firstOrNull()?.webW

            // Sizing is recomputed only when the item id, web size or pixel size changes. A change
            // to showWhiteOnShortEdge, showFinalPreview or other ucdData fields alone reuses the
            // cached result.
            val initParam =
                remember(
                    itemId,
                    webHeight,
                    webWidth,
                    heightPx,
                    widthPx
                ) {
                    calInitSizeParam(
                        ucdFullData = ucdData,
                        height = heightPx,
                        width = widthPx,
                        isPreview = true,
                        showWhiteOnShortEdge = showWhiteOnShortEdge,
                        hideOverlay = !showFinalPreview
                    )
                }

            // The UI state is rebuilt only when clientScale changes, so a later change to
            // isNeedPadding alone keeps the old state.
            val uiStates = remember(initParam.clientScale) {
                UCDViewModelUIState(clientScale = initParam.clientScale, isNeedPadding = isNeedPadding)
            }
            // factory creates the view once, and update reapplies initView with the current state,
            // data and sizing on each recomposition.
            AndroidView(
                factory = {
                    UCDDesignView(
                        context = it,
                        uiState = uiStates,
                        ucdFullData = ucdData,
                        photoPositionChange = onPhotoChange,
                        textInfoChange = onTextChange,
                    )
                },
                modifier = Modifier.clarityMask(),
                update = {
                    it.initView(uiStates, ucdData, initParam)
                })
        }
    }
}

/**
 * Fits the design into width by height minus padding on each side. For example, with 1000x800 px,
 * a padding of 20 and a 500x400 web size (no overlay, not a calendar), scaleX is 960/500 = 1.92
 * and scaleY is 760/400 = 1.9. The short-edge scale of 1.9 gives a 950x760 preview, a 990x800
 * window in preview mode and 950x760 layout params.
 */
fun calInitSizeParam(
    ucdFullData: UCDFullData,
    height: Float,
    width: Float,
    isPreview: Boolean,
    showWhiteOnShortEdge: Boolean,
    hideOverlay: Boolean = false
): UCDEditorInitParam {
    val defaultWidth = 500.0
    val defaultHeight = 500.0
    // coerceAtLeast(1.0) keeps the later divisions finite, and a missing sub-template falls back
    // to 500.
    val webWidth = ucdFullData.ucdTemplate?.subTemplates?.firstOrNull()?.webW?.coerceAtLeast(1.0) ?: defaultWidth
    val webHeight = ucdFullData.ucdTemplate?.subTemplates?.firstOrNull()?.webH?.coerceAtLeast(1.0) ?: defaultHeight
    val padding = ucdFullData.getDesignViewPadding(false)

    //handle shape which has overlay
    val (overlayWidth, overlayHeight) = ucdFullData.ucdConfigurations?.let {
        // Overlay dimensions are used only when an overlay exists, is not hidden and the product
        // is not a single card. Any null from this block falls back to the web size.
        if (it.hasOverlay() && !hideOverlay && !it.isSingleCard) {
            val subTemplate = ucdFullData.ucdTemplate?.subTemplates?.firstOrNull()
            it.getOverlaySize(subTemplate)
        } else {
            null
        }
    } ?: (webWidth to webHeight)

    // Calendar products fit twice the height, so the vertical scale halves relative to a
    // non-calendar product.
    val singleOutsideHeight = if (ucdFullData.ucdConfigurations.isCalendarProduct()) overlayHeight.times(2) else overlayHeight
    val scaleX = (width - (padding * 2)) / overlayWidth
    val scaleY = (height - (padding * 2)) / singleOutsideHeight
    val shortEdge = min(scaleX.toDouble(), scaleY.toDouble())
    val longEdge = max(scaleX.toDouble(), scaleY.toDouble())
    // The smaller scale keeps the whole design inside the area and leaves blank space on the
    // longer side; the larger scale fills the area and can overflow the other axis.
    val scale = if (showWhiteOnShortEdge) shortEdge else longEdge
    val previewWidth = overlayWidth * scale
    val previewHeight = singleOutsideHeight * scale
    // In preview mode the window shrinks to the content plus padding. Otherwise it keeps the full
    // given width, while its height is always derived from the content.
    val windowWidth = if (isPreview) previewWidth.toFloat() + padding * 2 else width
    val windowHeight = previewHeight.toFloat() + padding * 2
    val scaledWindowRect = RectF(
        0f,  // Initial x-coordinate
        0f,  // Initial y-coordinate
        windowWidth,  // Final x-coordinate
        windowHeight  // Final y-coordinate
    )
    // Dimensions are rounded to whole pixels, so they can differ from previewWidth or
    // previewHeight by up to half a pixel.
    val layoutParams = FrameLayout.LayoutParams(
        previewWidth.roundToInt(),
        previewHeight.roundToInt()
    )
    return UCDEditorInitParam(
        scaledWindowRect,
        scale,
        layoutParams,
        isPreview,
        if (isPreview) UCDViewType.SingleItem else UCDViewType.MultipleItem
    )
}

/**
 * For pet-portrait canvases asking for the original preview, the original template's form children
 * are rebuilt. Each child takes the value of the extra template child with the same formKey, or
 * null when none matches. The URL is then built from that merged data; every other case uses the
 * extra template data directly.
 */
fun UCDConfigurations.getPreviewUrl(useOriginalPreview: Boolean): String? {
    val isFPACanvas = isFPACanvas == true
    return if (isPetPortrait() && isFPACanvas && useOriginalPreview) {
        val pagePreviewTemplateData = originalTemplateData
        val mergedChildren = pagePreviewTemplateData?.formWidget?.children?.map { originalChild ->
            val extraChild = extraTemplateData?.formWidget?.children?.firstOrNull {
                it.addition.formKey == originalChild.addition.formKey
            }
            originalChild.copy(
                addition = originalChild.addition.copy(
                    value = extraChild?.addition?.value
                )
            )
        } ?: emptyList()
        val newExtraTemplateData = pagePreviewTemplateData?.copy(
            formWidget = pagePreviewTemplateData.formWidget?.copy(children = mergedChildren)
        )
        // Without original template data, this falls back to the extra template's stored
        // previewUrl.
        newExtraTemplateData?.getFinalPreviewUrl(true, isFPACanvas) ?: extraTemplateData?.previewUrl
    } else {
        extraTemplateData?.getFinalPreviewUrl(useOriginalPreview, isFPACanvas)
    }
}

/**
 * Returns null when extra template data exists. Otherwise it returns width over height, e.g. webW
 * 600 and webH 400 give 1.5; a missing sub-template gives 500/500 = 1.0.
 */
fun getUcdPreviewSizeRatio(ucdFullData: UCDFullData): Float? =
    // no size ratio when the widget has extra template data
    if (ucdFullData.ucdConfigurations?.hasExtraTemplateData() == true) {
        null
    }
    else {
        val webWidth = ucdFullData.ucdTemplate?.subTemplates?.firstOrNull()?.webW?.coerceAtLeast(1.0) ?: 500.0
        val webHeight = ucdFullData.ucdTemplate?.subTemplates?.firstOrNull()?.webH?.coerceAtLeast(1.0) ?: 500.0
        webWidth.toFloat() / webHeight.toFloat()
    }
