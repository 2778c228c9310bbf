/*
 * Extension helpers for the template model cover several jobs: building text objects, titling text
 * fields, placing a chosen photo into a side's photo slots, fitting a slot's pan and zoom to a
 * detected face, locating an overlay's window, replacing an asset by id and checking logo slots.
 * generateNewTextObject reads the global configurations and active repeat from
 * UCDTemplateRepository, so its result depends on what is active at call time. Photo placement
 * calls initEditInfoByFace when a face result is given. That function drives MDPhotoEditHelper
 * through setup, prepare, refreshMeta and fitImageToFrame before reading the face-centred values
 * it stores. The logo checks all share one list of (side, asset) pairs.
 */
package com.zalrolix.ucd.model

import android.graphics.RectF
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.screens.mydeals.MDPhotoEditHelper
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucd.utils.getTabName
import com.zalrolix.ucd.utils.isFpa
import com.zalrolix.ucd.utils.isJournalsProduct
import com.zalrolix.ucd.utils.isMagicCropCardProduct
import com.zalrolix.ucd.utils.isRemoveBg
import com.zalrolix.ucd.utils.isUniversalMdProduct
import com.zalrolix.ucd.utils.isUniversalProduct
import com.zalrolix.ucd.utils.supportSpecialEffects
import com.zalrolix.ucd.view.ColorItem
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Fixed defaults with zIndex 0, and no repository lookups, unlike generateNewTextObject.
 */
fun TextObject.Companion.generateDefault(): TextObject {
    return TextObject(
        zIndex = 0,
        txt = Localize.getString(R.string.TXT_ENTER_TEXT),
        font = "Futura Bk BT.ttf",
        size = 12.0
    )
}

fun TextObject.Companion.generateNewTextObject(
    id: Int?,
    subTemplateId: Int?,
    effects: UUCDEffects?
): TextObject {
    // ucdSubTemplate is null when there is no active repeat or no side in it matches
    // subTemplateId, and then the layer base, black and the default size apply.
    val configurations = UCDTemplateRepository.getConfigurations()
    val activeRepeat = UCDTemplateRepository.getActiveRepeat()
    val ucdSubTemplate =
        activeRepeat?.subTemplates?.firstOrNull { it.id == subTemplateId }
    val textObjects = ucdSubTemplate?.textObjects

    //set zIndex
    val ucdConfigurations = UCDTemplateRepository.getConfigurations()
    // The base comes from the configured "text_objects" layer (0 if absent), but any existing text
    // objects replace it with their highest non-null zIndex, even a lower one. E.g. base 100 with
    // existing 3 and 7 gives 8, and no existing objects gives 101.
    var maxZIndex = ucdConfigurations?.layerZIndex?.get("text_objects") ?: 0
    if (!textObjects.isNullOrEmpty()) {
        val zIndexes = textObjects.maxWith(compareBy<TextObject> { it.zIndex }).zIndex
        if (zIndexes != null) {
            maxZIndex = zIndexes
        }
    }
    maxZIndex++

    val defaultText = getDefaultTxt()

    //set font
    val defaultFont =
        if (UCDTemplateRepository.getConfigurations()?.defaultFonts?.contains("Futura Bk BT.ttf") == true) "Futura Bk BT.ttf"
        else UCDTemplateRepository.getConfigurations()?.defaultFonts?.getOrNull(0)

    // text color
    val color = if (ucdSubTemplate?.effects != null) {
        // Only a side whose effects support special effects passes its effect colour on, without
        // the leading "#". Everything else gets black.
        if (ucdSubTemplate.effects!!.supportSpecialEffects()) {
            ColorUtil.removeHashFromColor(ucdSubTemplate.effects!!.getEffectColor())
        } else {
            "000000"
        }
    } else {
        "000000"
    }

    // Branch order decides overlaps: a journals product gets 24 even if it is also Fpa, and Fpa
    // gets 32 before the universal check is reached.
    val fontSize = when {
        configurations.isJournalsProduct() -> {
            24.0
        }
        UCDTemplateRepository.getConfigurations().isFpa() -> {
            32.0
        }
        configurations.isUniversalProduct() && !configurations.isUniversalMdProduct() -> {
            24.0
        }
        else -> {
            12.0
        }
    }

    // The font is "Futura Bk BT.ttf" when the configured default fonts list it, else the first
    // default font, or null when the list is missing or empty.
    return TextObject(
        id = id,
        subTemplateId = subTemplateId,
        x = 0.0,
        y = 0.0,
        zIndex = maxZIndex,
        align = UCDTextHorizonAlign.Center.value,
        color = color,
        font = defaultFont,
        size = fontSize,
        txt = defaultText,
        effects = effects,
    )
}


/**
 * A non-empty caption wins; otherwise the localized template is formatted with a number.
 */
fun TextObject.getEditTitle(isRepeatText: Boolean = false): String {
    val txtId = if (isRepeatText) groupId else id
    // Repeat text shows groupId as is (null gives 1), while plain text shows id plus one (id 2
    // gives 3, null gives 1).
    val editTitleId = if (isRepeatText) txtId ?: 1 else (txtId ?: 0) + 1
    val hint = Localize.getString(
        if (isRepeatText) R.string.ucd_caption_id_title else R.string.ucd_text_id_title
    )
    if (!caption.isNullOrEmpty()) {
        return caption ?: ""
    }
    return String.format(hint!!, editTitleId)
}

/**
 * The slots are walked in order, and only the first can receive selectedPhoto.
 */
fun UCDSubTemplate.addPhotoToFirstPhotoObject(
    selectedPhoto: Photo?,
    faceResult: WDFaceResult?,
    originSubTemplate: UCDSubTemplate?,
    fullData: UCDFullData?
): UCDSubTemplate {
    // This is the queue of origin slots that already hold a photo, used front to back. Once it is
    // empty, later slots get copyOtherPhoto(null).
    var originAddPthotoObjs = originSubTemplate ?.photoObjects?.filter { it.hasAddPhoto() }?.toMutableList()
    // The map lambda captures and clears this flag, so only the first element takes the first
    // branch.
    var isFirst = true
    return copy(photoObjects = photoObjects?.map { po ->
        var newPoo: PhotoObject = if (isFirst) {
            isFirst = false
            // With a selected photo, the first slot gets it and all other slots stay unchanged.
            // Without one but with an origin, every slot takes the next origin photo. E.g. origin
            // photos A and B over three slots give A, B, then null. With neither, nothing changes.
            if (selectedPhoto != null) {
                //set photo
                var initEditInfo = po
                if (faceResult != null) {
                    // Fitting runs before clientPhoto is set, using selectedPhoto's size passed in
                    // explicitly.
                    initEditInfo = initEditInfo.initEditInfoByFace(faceResult, selectedPhoto, fullData)
                }
                initEditInfo.copy(clientPhoto = selectedPhoto)
            } else if (originSubTemplate != null) {
                //take over the next photo of the origin sub template
                po.copyOtherPhoto(originAddPthotoObjs?.removeFirstOrNull())
            } else {
                //keep origin
                po
            }
        } else {
            if (selectedPhoto == null && originSubTemplate != null) {
                //take over the next photo of the origin sub template
                po.copyOtherPhoto(originAddPthotoObjs?.removeFirstOrNull())
            } else {
                //keep origin
                po
            }
        }
        newPoo
    })
}

/**
 * The helper is configured from the slot's frame, the photo size and the slot's rotation in
 * degrees (converted to radians), then prepare, refreshMeta and fitImageToFrame must run in that
 * order before face info is read.
 */
fun PhotoObject.initEditInfoByFace(
    faceResult: WDFaceResult,
    photo: Photo?,
    ucdFullData: UCDFullData? = null
): PhotoObject {
    val helper = MDPhotoEditHelper()
    // The helper is frozen for magic-crop card products whose slot needs its background cut out,
    // or whenever AI stickers or background removal are enabled.
    if (ucdFullData.isMagicCropCardProduct() && needCutOutBg()) {
        helper.frozen = true
    } else if (ucdFullData?.ucdConfigurations?.flags?.supportAiSticker() == true
        || ucdFullData?.ucdConfigurations?.isRemoveBg() == true
    ) {
        helper.frozen = true
    }
    helper.rotated = true
    // Only the exact string "1" turns on keepInside.
    if ("1" == allowWhiteSpace) {
        helper.keepInside = true
    }
    helper.frameSize = SizeF((w ?: 0.0).toFloat(), (h ?: 0.0).toFloat())
    helper.bleeding = RectF(0f, 0f, 0f, 0f)
    // A missing w or h counts as 0. E.g. 100.4 by 150.6 is described as "100x151".
    helper.sizeDescription =
        String.format(
            Locale.getDefault(),
            "%dx%d",
            (w ?: 0.0).roundToInt(),
            (h ?: 0.0).roundToInt()
        )
    var width = photo?.width ?: 0
    var height = photo?.height ?: 0
    // fall back to the preview size when the photo size is unknown
    if (width <= 0 || height <= 0) {
        width = maxOf(photo?.previewWidth ?: 0, 1)
        height = maxOf(photo?.previewHeight ?: 0, 1)
    }
    helper.bitmap = PhotoEditHelperBase.BitmapObject(width, height)
    helper.imageMeta.rotation = Math.toRadians(rotate ?: 0.0).toFloat()

    if (faceResult != null) {
        helper.faceResult = faceResult
    }
    helper.prepare()
    helper.refreshMeta()
    helper.fitImageToFrame()
    // The face-centred offset becomes the slot's pan.
    val scaleX = helper.calculateFaceInfo().x.toDouble()
    val scaleY = helper.calculateFaceInfo().y.toDouble()
    // Helper scales are converted to frame units by the ratio of the fitted rect width to the
    // frame width, and a null rect counts as 1. E.g. face scale 2, rect width 300 and frame width
    // 150 give zoom 4. A zero frame width gives infinity or NaN, since float division does not
    // throw.
    val skew = helper.calculateFaceInfo().scale.toDouble() *
            (helper.currentMeta.rect?.width() ?: 1.0f) / helper.frameSize.width
    val scale = helper.currentMeta.scale.toDouble() *
            (helper.currentMeta.rect?.width() ?: 1.0f) / helper.frameSize.width
    // The slot keeps the face-centred offset as its pan and the face fit as its zoom, over the
    // plain fit as its initial zoom.
    return copy(
        panX = scaleX,
        panY = scaleY,
        zoom = skew,
        zoomInit = scale
    )
}

/**
 * split always yields at least one element for a non-null string, so the result is true whenever
 * backgroundColors is set and the customColor feature is on.
 */
fun UCDSubTemplate.isCustomBackgroundColorEnable(ucdConfigurations: UCDConfigurations?): Boolean {
    val backgroundColor = this.backgroundColor
    val colors = this.backgroundColors?.split("|")?.map {
        ColorItem(it, it == backgroundColor, false)
    }
    return colors?.isNotEmpty() == true &&
            ucdConfigurations?.features?.customColor == true
}

/**
 * This follows the same sequence as the PhotoObject version, but it never freezes or keeps the
 * image inside, and it stores the values as faceX, faceY, skew and scale.
 */
fun CollagePhotoObject.initEditInfoByFace(
    faceResult: WDFaceResult,
    photo: Photo?
): CollagePhotoObject {
    val helper = MDPhotoEditHelper()
    helper.rotated = true
    helper.frameSize = SizeF((w ?: 0.0).toFloat(), (h ?: 0.0).toFloat())
    helper.bleeding = RectF(0f, 0f, 0f, 0f)
    helper.sizeDescription =
        String.format(
            Locale.getDefault(),
            "%dx%d",
            (w ?: 0.0).roundToInt(),
            (h ?: 0.0).roundToInt()
        )
    var width = photo?.width ?: 0
    var height = photo?.height ?: 0
    // fall back to the preview size when the photo size is unknown
    if (width <= 0 || height <= 0) {
        width = maxOf(photo?.previewWidth ?: 0, 1)
        height = maxOf(photo?.previewHeight ?: 0, 1)
    }
    helper.bitmap = PhotoEditHelperBase.BitmapObject(width, height)
    helper.imageMeta.rotation = Math.toRadians(rotate ?: 0.0).toFloat()

    if (faceResult != null) {
        helper.faceResult = faceResult
    }
    helper.prepare()
    helper.refreshMeta()
    helper.fitImageToFrame()
    val scaleX = helper.calculateFaceInfo().x.toDouble()
    val scaleY = helper.calculateFaceInfo().y.toDouble()
    // relate the scale to the longer side of the image
    val skew = if (helper.frameSize.width > helper.frameSize.height) {
        helper.calculateFaceInfo().scale.toDouble() *
                (helper.currentMeta.rect?.width() ?: 1.0f) / helper.frameSize.width
    } else {
        helper.calculateFaceInfo().scale.toDouble() *
                (helper.currentMeta.rect?.height() ?: 1.0f) / helper.frameSize.height
    }
    val scale = if (helper.frameSize.width > helper.frameSize.height) {
        helper.currentMeta.scale.toDouble() *
                (helper.currentMeta.rect?.width() ?: 1.0f) / helper.frameSize.width
    } else {
        helper.currentMeta.scale.toDouble() *
                (helper.currentMeta.rect?.height() ?: 1.0f) / helper.frameSize.height
    }
    return copy(
        faceX = scaleX,
        faceY = scaleY,
        skew = skew,
        scale = scale
    )
}

/** The part of the side seen through the overlay's window, in the side's coordinates. */
fun ExtraOverlaysDetail.calculateWindowRect(subTemplate: UCDSubTemplate?): RectF? {
    // Size comes from the overlay's offsets, falling back to the side's web size, and is null when
    // neither is set.
    val width = offsetW ?: subTemplate?.webW ?: return null
    val height = offsetH ?: subTemplate?.webH ?: return null
    // The origin defaults to 0. E.g. offset (10, 20) with size 100x50 gives the rect 10, 20, 110,
    // 70.
    val left = editorOffsetX ?: 0.0
    val top = editorOffsetY ?: 0.0
    return RectF(left.toFloat(), top.toFloat(), (left + width).toFloat(), (top + height).toFloat())
}

/** The template with the asset (matched by id on its side) put in place of the old one. */
fun updateAssetObjects(template: UCDTemplate, assetsObject: AssetsObject): UCDTemplate =
    template.copy(subTemplates = template.subTemplates?.map { sub ->
        if (sub.id != assetsObject.subTemplateId) sub
        else sub.copy(assetObjects = sub.assetObjects?.map { if (it.id == assetsObject.id) assetsObject else it })
    })

/** The logo slots of the template, each with its side. */
private fun UCDTemplate.logoSlots(): List<Pair<UCDSubTemplate, AssetsObject>> =
    subTemplates.orEmpty().flatMap { sub -> sub.assetObjects.orEmpty().filter { it.isLogo() }.map { sub to it } }

/** A logo slot still shows the sample logo instead of the customer's. */
fun UCDTemplate.hasEmptyLogo(configurations: UCDConfigurations?): Boolean =
    logoSlots().any { it.second.isSamplePhoto(configurations) }

/** Every logo slot still shows the sample logo. */
fun UCDTemplate.allEmptyLogo(configurations: UCDConfigurations?): Boolean =
    logoSlots().let { slots -> slots.isNotEmpty() && slots.all { it.second.isSamplePhoto(configurations) } }

/** The name of the first side whose logo slot still shows the sample logo. */
fun UCDTemplate.getEmptyLogoLocationName(configurations: UCDConfigurations?): String? =
    logoSlots().firstOrNull { it.second.isSamplePhoto(configurations) }?.first?.let { getTabName(it, configurations) }
