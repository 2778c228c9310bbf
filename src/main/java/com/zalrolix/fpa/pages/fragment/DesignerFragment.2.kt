package com.zalrolix.fpa.pages.fragment

import android.content.Context
import android.graphics.RectF
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.ResourceUtil
import com.zalrolix.fpie.R
import com.zalrolix.ucd.fragment.UCDNonDataUIState
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.FPAOrientationItem
import com.zalrolix.ucd.model.FPASize
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.RasterObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.UCDTemplate
import com.zalrolix.ucd.utils.getDesignViewPadding
import com.zalrolix.ucd.utils.getOverlaySize
import com.zalrolix.ucd.utils.hasOverlay
import com.zalrolix.ucd.view.UCDDesignView
import com.zalrolix.ucd.view.UCDEditorInitParam
import com.zalrolix.ucd.view.UCDViewType
import com.zalrolix.ucd.view.fromHex
import com.zalrolix.utils.ClarityUtil
import kotlin.math.min
import kotlin.math.roundToInt

@Composable
fun DesignView(
    modifier: Modifier = Modifier,
    data: UCDFullData,
    designViewHeightRatio: Float,
    isPreview: Boolean = false,
    maxDesignWidthPx: Int? = null,
    onViewReady: (UCDDesignView) -> Unit = {},
    onPhotoPositionChange: (PhotoObject, Boolean) -> Unit = { _, _ -> },
    onAddPhoto: (PhotoObject) -> Unit = {},
    onPhotoClicked: (PhotoObject) -> Unit = {},
    onTextClick: (TextObject) -> Unit = {},
) {
    // This wrapper passes no-op lambdas for the text, sub-template, swap, tap-note and scale-up
    // events, so those events are dropped here.
    AndroidView(
        factory = { ctx ->
            getDesignView(
                context = ctx,
                ucdFullData = data,
                designViewHeightRatio = designViewHeightRatio,
                isPreview = isPreview,
                maxDesignWidthPx = maxDesignWidthPx,
                photoPositionChange = onPhotoPositionChange,
                addPhoto = onAddPhoto,
                photoClicked = onPhotoClicked,
                textClick = onTextClick,
                textDelete = { },
                textInfoChange = { },
                textLoadComplete = { },
                onAddTextComplete = { },
                updateSubTemplate = { _, _ -> },
                onSwapPhotoComplete = { _, _, _ -> },
                onShowTapNote = { },
                onScaleUpComplete = { }
            ).apply {
                // This runs once, when the factory creates the view, after getDesignView has
                // already called initView.
                onViewReady(this)
            }
        },
        modifier = modifier,
        update = { view ->
            // Re-apply the size params for the current inputs
            val param = calInitSizeParam(
                view.context,
                data,
                designViewHeightRatio,
                isPreview,
                maxDesignWidthPx
            )
            view.initView(
                UCDViewModelUIState(param.clientScale, false),
                data,
                param,
            )
        }
    )
}

/**
 * Calculate the pixel params for design view initialization
 */
fun calInitSizeParam(
    context: Context,
    ucdFullData: UCDFullData,
    designViewHeightRatio: Float,
    isPreview: Boolean,
    maxDesignWidthPx: Int? = null
): UCDEditorInitParam {
    // Without a first sub-template the design is sized as 500 x 500 web units.
    var designTemplateWebW: Double =
        ucdFullData.ucdTemplate?.subTemplates?.firstOrNull()?.webW ?: 500.0
    var designTemplateWebH: Double =
        ucdFullData.ucdTemplate?.subTemplates?.firstOrNull()?.webH ?: 500.0
    // A null or non-positive maxDesignWidthPx falls back to the full screen width.
    val designContainerMaxW =
        if (maxDesignWidthPx != null) maxDesignWidthPx.takeIf { it > 0 }
            ?: DeviceUtil.getScreenWidth(context)
        else DeviceUtil.getScreenWidth(context)
    val designViewToolBarHeight =
        ResourceUtil.getDimensionPixelSize2(R.dimen.ucd_toolbar_height)
    val designViewHeight = DeviceUtil.getScreenHeight(context) * designViewHeightRatio
    val designViewPadding = getDesignViewPadding(ucdFullData)
    val designViewContainerWidth = designContainerMaxW.toFloat()
    // The usable height is the screen height times the ratio, minus the toolbar.
    val designViewContainerHeight = designViewHeight - designViewToolBarHeight
    val ucdConfigurations = ucdFullData.ucdConfigurations
    // The overlay size replaces the template size only for non-single-card overlay products, and
    // only when both overlay dimensions are positive.
    if (ucdConfigurations != null && hasOverlay(ucdConfigurations) && !ucdConfigurations.isSingleCard) {
        // Overlay products are sized by the overlay instead of the template
        val pair = ucdConfigurations.getOverlaySize(
            ucdFullData.ucdTemplate?.subTemplates?.firstOrNull()
        )
        if (pair.first.toDouble() > 0.0 && pair.second.toDouble() > 0.0) {
            designTemplateWebW = pair.first.toDouble()
            designTemplateWebH = pair.second.toDouble()
        }
    }
    // For calendar products the template height is doubled before fitting, so the scale comes out
    // smaller.
    if (ucdFullData.ucdConfigurations?.isCalendarProduct == true) designTemplateWebH *= 2
    // The padding is applied on both sides of each axis.
    val viewPadding = designViewPadding * 2
    // Scaling by the smaller of scaleX and scaleY keeps the template's aspect ratio and makes it
    // fit both ways inside the padded container. For example, a 1080 px wide container with 20 px
    // padding gives 1040 / 500 = 2.08. A 900 px tall container gives 860 / 500 = 1.72, so the
    // scale is 1.72 and the designer is 860 x 860.
    val scaleX = (designViewContainerWidth - viewPadding) / designTemplateWebW
    val scaleY = (designViewContainerHeight - viewPadding) / designTemplateWebH
    val clientWebScale = min(scaleX, scaleY)
    val designerWidth = designTemplateWebW * clientWebScale
    val designerHeight = designTemplateWebH * clientWebScale
    val designViewContainerSizePixel = RectF(
        0f,
        0f,
        if (isPreview) {
            // In preview the container shrinks to the designer width plus padding. Otherwise it
            // keeps the full container width.
            designerWidth.toFloat() + viewPadding
        } else {
            designViewContainerWidth
        },
        designViewContainerHeight,
    )
    // The designer size is rounded to whole pixels for the layout params.
    val designerContainerSize = ConstraintLayout.LayoutParams(designerWidth.roundToInt(), designerHeight.roundToInt())
    val viewType = if (isPreview) UCDViewType.SingleItem else UCDViewType.MultipleItem
    return UCDEditorInitParam(
        containerSizePx = designViewContainerSizePixel,
        clientScale = clientWebScale,
        designerViewLayoutParams = designerContainerSize,
        isPreviewMode = isPreview,
        ucdViewType = viewType
    )
}

/**
 * Colors come only from the first sub-template. The result is null when that sub-template is
 * missing or has an empty color string.
 */
fun getColorList(ucdTemplate: UCDTemplate?): List<Color>? {
    return if (
        ucdTemplate
            ?.subTemplates
            ?.firstOrNull()
            ?.backgroundColors
            ?.isNotEmpty() == true
    ) {
        // backgroundColors is a "|"-separated list. Each piece goes through Color.fromHex, and the
        // list order is kept.
        ucdTemplate.subTemplates
            ?.firstOrNull()
            ?.backgroundColors
            ?.split("|")
            ?.map { color -> Color.fromHex(color) }
    } else null
}

fun getDesignView(
    context: Context,
    ucdFullData: UCDFullData,
    designViewHeightRatio: Float,
    isPreview: Boolean = false,
    maxDesignWidthPx: Int? = null,
    photoPositionChange: (PhotoObject, Boolean) -> Unit = { _, _ -> },
    addPhoto: (PhotoObject) -> Unit = {},
    photoClicked: (PhotoObject) -> Unit = {},
    textClick: (TextObject) -> Unit = {},
    textDelete: (TextObject) -> Unit = {},
    textInfoChange: (TextObject) -> Unit = {},
    textLoadComplete: (TextObject) -> Unit = {},
    onAddTextComplete: (TextObject) -> Unit = {},
    updateSubTemplate: (UCDSubTemplate, UCDNonDataUIState) -> Unit = { _, _ -> },
    onSwapPhotoComplete: (UCDSubTemplate, PhotoObject, PhotoObject) -> Unit = { _, _, _ -> },
    onShowTapNote: (Int) -> Unit = {},
    onScaleUpComplete: () -> Unit = {}
): UCDDesignView {
    val designViewInitParam = calInitSizeParam(
        context,
        ucdFullData,
        designViewHeightRatio,
        isPreview,
        maxDesignWidthPx
    )
    // The initial UI state uses the same clientScale as the size params.
    val state = UCDViewModelUIState(designViewInitParam.clientScale, false)
    return UCDDesignView(
        context,
        state,
        ucdFullData,
        updatePhotoPosition = { subTemplate, uiState ->
            updateSubTemplate.invoke(subTemplate, uiState)
        },
        addPhoto = { photo ->
            addPhoto.invoke(photo)
        },
        photoClicked = { photo ->
            photoClicked.invoke(photo)
        },
        photoPositionChange = { photo, isSwapMode ->
            if (isPreview) {
                photoPositionChange.invoke(photo, isSwapMode)
            }
        },
        textClick = { text ->
            textClick.invoke(text)
        },
        addTextLoadComplete = { text ->
            textLoadComplete.invoke(text)
        },
        onPositionChange = { text ->
            textInfoChange.invoke(text)
        },
        onAngleChange = { text ->
            textInfoChange.invoke(text)
        },
        deleteText = { text ->
            textDelete.invoke(text)
        },
        onAddTextCompleted = { text ->
            onAddTextComplete.invoke(text)
        },
        photoPositionChangeInDesignView = { subTemplate, srcPhoto, targetPhoto ->
            onSwapPhotoComplete.invoke(
                subTemplate,
                srcPhoto,
                targetPhoto
            )

        },
        onShowTapNote = { photoCount ->
            onShowTapNote(photoCount)
        },
        onScaleUpComplete = {
            onScaleUpComplete.invoke()
        }
    ).apply {
        // Set preview mode for design view
        setPreViewStatus(isPreview)

        // Pass in init params
        initView(
            state,
            ucdFullData,
            designViewInitParam,
        )

        // Every instance gets the same fixed id.
        id = R.id.ucd_design_view
        ClarityUtil.maskViewClarity(this)
    }
}

fun getOrientationList(ucdConfigurations: UCDConfigurations?): List<FPAOrientationItem>? {
    return ucdConfigurations?.fpaOrientation?.orientationList
}

/**
 * The first orientation whose id matches the customer's chosen orientation is returned. The result
 * is null when nothing matches.
 */
fun UCDConfigurations.getCurrentOrientation(): FPAOrientationItem? {
    return fpaOrientation?.orientationList?.find {
        it.id == this.customerConfig?.options?.orientation
    }
}

fun getSizeList(ucdConfigurations: UCDConfigurations?): List<FPASize>? {
    return ucdConfigurations?.fpaSize?.sizeList
}


/**
 * Only the first sub-template's raster objects are returned.
 */
fun getRasterList(
    ucdTemplate: UCDTemplate?
): List<RasterObject>? {
    return ucdTemplate
        ?.subTemplates
        ?.firstOrNull()
        ?.rasterObjects
}
