package com.zalrolix.ucd.utils

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.net.Uri
import android.text.TextUtils
import android.widget.FrameLayout
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil
import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.BaseUCDSlot
import com.zalrolix.ucd.model.CanvasLayout
import com.zalrolix.ucd.model.ExtraOverlaysDetail
import com.zalrolix.ucd.model.IRaster
import com.zalrolix.ucd.model.Panel
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDProduct
import com.zalrolix.ucd.model.UCDProductType
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.UCDTemplate
import com.zalrolix.ucd.model.UCD_CARDS_SIDE_BACK
import com.zalrolix.ucd.model.UUCDEffect
import com.zalrolix.ucd.model.UUCDEffects
import com.zalrolix.ucd.model.getEditTitle
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.roundToInt

// Which product a design is, read from the configurations' flags and product type; each test takes
// the configurations, and most the whole design too, as the callers hold them.

private fun UCDConfigurations?.productType(): UCDProduct = UCDProduct.getRealProduct(this?.getProductTypeId())

/** The products of the universal designer (apparel, mugs, keychains...): product group 3. */
fun isUniversalProductByProductTypeId(productTypeId: Int?): Boolean = UCDProduct.getRealProduct(productTypeId).group == 3

@JvmName("isUniversalProductByProductTypeIdExt")
fun Int?.isUniversalProductByProductTypeId(): Boolean = isUniversalProductByProductTypeId(this)

fun isUniversalProduct(configurations: UCDConfigurations?): Boolean =
    configurations != null && isUniversalProductByProductTypeId(configurations.getProductTypeId())

@JvmName("isUniversalProductExt")
fun UCDConfigurations?.isUniversalProduct(): Boolean = isUniversalProduct(this)

/** A universal product that My Deals sells. */
fun isUniversalMdProduct(configurations: UCDConfigurations?): Boolean =
    isUniversalProduct(configurations) && configurations.productType().isMyDeals

@JvmName("isUniversalMdProductExt")
fun UCDConfigurations?.isUniversalMdProduct(): Boolean = isUniversalMdProduct(this)

fun isCalendarProduct(configurations: UCDConfigurations?): Boolean =
    configurations?.flags?.isCalendar == 1 || UCDProduct.isCalendar(configurations?.getProductTypeId())

@JvmName("isCalendarProductExt")
fun UCDConfigurations?.isCalendarProduct(): Boolean = isCalendarProduct(this)

fun isCalendarProduct(productTypeId: Int): Boolean = UCDProduct.isCalendar(productTypeId)

fun isJournalsProduct(configurations: UCDConfigurations?): Boolean =
    configurations?.flags?.isJournal == 1 || configurations?.flags?.isWireJournal == 1 ||
        configurations.productType() == UCDProduct.Journals

@JvmName("isJournalsProductExt")
fun UCDConfigurations?.isJournalsProduct(): Boolean = isJournalsProduct(this)

fun isStockingProduct(configurations: UCDConfigurations?): Boolean =
    configurations?.flags?.isStocking == 1 || configurations?.flags?.isNewStocking == 1 ||
        configurations.productType() == UCDProduct.Stockings

@JvmName("isStockingProductExt")
fun UCDConfigurations?.isStockingProduct(): Boolean = isStockingProduct(this)

fun isCardProduct(productTypeId: Int?): Boolean = UCDProduct.isCard(productTypeId)

fun isCardProduct(fullData: UCDFullData?): Boolean = isCardProduct(fullData?.ucdConfigurations?.getProductTypeId())

@JvmName("isCardProductExt")
fun UCDFullData?.isCardProduct(): Boolean = isCardProduct(this)

fun isSingleCardProduct(configurations: UCDConfigurations?): Boolean =
    configurations?.flags?.isSingleCard == 1 || configurations?.isSingleCard == true

fun isSingleCardProduct(fullData: UCDFullData?): Boolean = isSingleCardProduct(fullData?.ucdConfigurations)

@JvmName("isSingleCardProductExt")
fun UCDFullData?.isSingleCardProduct(): Boolean = isSingleCardProduct(this)

/** A card folded in two: the configurations say so by flag or side type. */
fun isFolderCardProduct(fullData: UCDFullData?): Boolean {
    val configurations = fullData?.ucdConfigurations
    return configurations?.flags?.isFolded == 1 || configurations?.flags?.isFoldover == 1 ||
        "folded".equals(configurations?.sideType, ignoreCase = true)
}

@JvmName("isFolderCardProductExt")
fun UCDFullData?.isFolderCardProduct(): Boolean = isFolderCardProduct(this)

/** The inside of a folded card: any side but the front (0) and the back (1). */
fun isFoldCardInsidePage(fullData: UCDFullData?, subTemplateId: Int?): Boolean =
    isFolderCardProduct(fullData) && subTemplateId != null && subTemplateId != 0 && subTemplateId != 1

/** The panels of a folded card, front first. */
fun getFolderCardPanels(fullData: UCDFullData?): List<Panel> = fullData?.ucdConfigurations?.panels.orEmpty()

@JvmName("getFolderCardPanelsExt")
fun UCDFullData?.getFolderCardPanels(): List<Panel> = getFolderCardPanels(this)

/**
 * Tabs of the edit menu: one a sub template for universal products, one an item for stockings,
 * else one a panel, plus the preview tab when the template has one.
 */
fun getTabCount(panels: List<Panel>?, fullData: UCDFullData?, itemIds: List<String>?): Int = when {
    isUniversalProduct(fullData?.ucdConfigurations) -> fullData?.ucdTemplate?.subTemplates?.size ?: 0
    isStockingProduct(fullData?.ucdConfigurations) -> itemIds?.size ?: 0
    else -> (panels?.size ?: 0) + if (hasPreviewTab(fullData)) 1 else 0
}

fun isMagicCropCardProduct(fullData: UCDFullData?): Boolean =
    isCardProduct(fullData) && fullData?.ucdConfigurations?.imageProcessingConfig != null

@JvmName("isMagicCropCardProductExt")
fun UCDFullData?.isMagicCropCardProduct(): Boolean = isMagicCropCardProduct(this)

fun isMagnetsProduct(configurations: UCDConfigurations?): Boolean =
    configurations?.flags?.isMagnet == true || configurations.productType() == UCDProduct.Magnets

fun isStampProduct(configurations: UCDConfigurations?): Boolean =
    configurations?.flags?.isRubberStamp == 1 || UCDProduct.isStamp(configurations?.getProductTypeId())

@JvmName("isStampProductExt")
fun UCDConfigurations?.isStampProduct(): Boolean = isStampProduct(this)

fun isAcrylic(configurations: UCDConfigurations?): Boolean =
    configurations.productType().longName.contains("Acrylic", ignoreCase = true)

@JvmName("isAcrylicExt")
fun UCDConfigurations?.isAcrylic(): Boolean = isAcrylic(this)

fun isCutKeychain(configurations: UCDConfigurations?): Boolean =
    configurations.productType().let { it == UCDProduct.Keychains || it == UCDProduct.PCKeychains } &&
        configurations?.flags?.isDieCut == 1

fun isStiGiftProduct(configurations: UCDConfigurations?): Boolean =
    UCDProductType.getUCDProductType(configurations?.tpl) == UCDProductType.STI && isUniversalProduct(configurations)

fun isFpa(configurations: UCDConfigurations?): Boolean =
    UCDProductType.getUCDProductType(configurations?.tpl) == UCDProductType.FPA

@JvmName("isFpaExt")
fun UCDConfigurations?.isFpa(): Boolean = isFpa(this)

fun isFpaCollageProduct(configurations: UCDConfigurations?): Boolean =
    isFpa(configurations) && configurations?.flags?.isCollageCanvasNew == 1

@JvmName("isFpaCollageProductExt")
fun UCDConfigurations?.isFpaCollageProduct(): Boolean = isFpaCollageProduct(this)

fun isMDCollageProduct(configurations: UCDConfigurations?): Boolean =
    configurations?.flags?.isCollageCanvas == true || configurations?.flags?.isCollageCanvasNew == 1

fun isHeadPhotoCutout(configurations: UCDConfigurations?): Boolean = configurations?.isPetPortrait == true

@JvmName("isHeadPhotoCutoutExt")
fun UCDConfigurations?.isHeadPhotoCutout(): Boolean = isHeadPhotoCutout(this)

/** The head cutout shows its progress while the server works on it. */
fun isHeadPhotoCutoutProgress(configurations: UCDConfigurations?): Boolean =
    isHeadPhotoCutout(configurations) && configurations?.imageProcessingConfig != null

@JvmName("isHeadPhotoCutoutProgressExt")
fun UCDConfigurations?.isHeadPhotoCutoutProgress(): Boolean = isHeadPhotoCutoutProgress(this)

fun isRemoveBg(configurations: UCDConfigurations?): Boolean = configurations?.subPart1?.removeBg == "1"

@JvmName("isRemoveBgExt")
fun UCDConfigurations?.isRemoveBg(): Boolean = isRemoveBg(this)

fun enableEmoji(configurations: UCDConfigurations?): Boolean = configurations?.flags?.enableTextEmoji == 1

/** The text without emoji, for products whose texts take none. */
fun CharSequence.filterText(): String = EmojiUtil.removeEmoji(toString())

fun showTextEditInTab(configurations: UCDConfigurations?): Boolean =
    configurations?.flags?.useSimpleTextEdit == true || isUniversalProduct(configurations)

@JvmName("showTextEditInTabExt")
fun UCDConfigurations?.showTextEditInTab(): Boolean = showTextEditInTab(this)

/** Special effects (embroidery, pad print, silk screen) color the whole side. */
fun supportSpecialEffects(effects: UUCDEffects?): Boolean =
    effects?.effect?.any { it.type in listOf("embroidery", "padprint", "silkscreen") } == true

@JvmName("supportSpecialEffectsExt")
fun UUCDEffects?.supportSpecialEffects(): Boolean = supportSpecialEffects(this)

fun hasOverlay(configurations: UCDConfigurations?): Boolean = !configurations?.extraOverlays.isNullOrEmpty()

@JvmName("hasOverlayExt")
fun UCDConfigurations?.hasOverlay(): Boolean = hasOverlay(this)

/** Repeating texts: the side's texts grouped to be filled alike. */
fun isRepeatText(subTemplate: UCDSubTemplate?, configurations: UCDConfigurations?): Boolean =
    subTemplate?.textObjects?.any { (it.groupId ?: 0) > 0 } == true

@JvmName("isRepeatTextExt")
fun UCDSubTemplate?.isRepeatText(configurations: UCDConfigurations?): Boolean = isRepeatText(this, configurations)

private fun UCDFullData?.allTexts(): List<TextObject> =
    this?.ucdTemplate?.subTemplates?.flatMap { it.textObjects.orEmpty() }.orEmpty()

private fun TextObject.isEdited(): Boolean = !txt.isNullOrEmpty() && !isDefaultText()

/**
 * The texts of the design still holding their defaults, one a line behind a bullet ("● Text 1\n●
 * Text 2"); empty when every text is edited.
 */
fun hasNoEditText(fullData: UCDFullData?): String =
    fullData.allTexts().filterNot { it.isEdited() }.joinToString("\n") { "\u25CF " + it.getEditTitle() }

@JvmName("hasNoEditTextExt")
fun UCDFullData?.hasNoEditText(): String = hasNoEditText(this)

/** The texts the user must edit that still hold their defaults, listed as hasNoEditText lists them. */
fun hasNoEditTextWithoutMustEdit(fullData: UCDFullData?): String =
    fullData.allTexts().filter { it.mustEdit == 1 && !it.isEdited() }.joinToString("\n") { "\u25CF " + it.getEditTitle() }

fun hasNotEmptyEditText(fullData: UCDFullData?): Boolean = fullData.allTexts().any { it.isEdited() }

@JvmName("hasNotEmptyEditTextExt")
fun UCDFullData?.hasNotEmptyEditText(): Boolean = hasNotEmptyEditText(this)

fun getNoEditTextCount(template: UCDTemplate?, configurations: UCDConfigurations?): Int =
    template?.subTemplates?.sumOf { sub -> sub.textObjects.orEmpty().count { !it.isEdited() } } ?: 0

/** A repeating text the user must fill is empty. */
fun UCDFullData?.isRequiredRepeatingTextEmpty(): Boolean =
    allTexts().any { (it.groupId ?: 0) > 0 && it.mustEdit == 1 && it.txt.isNullOrEmpty() }

/** The side's texts edited in the design itself, not in a form. */
fun getInDesignEditText(subTemplate: UCDSubTemplate?): List<TextObject>? =
    subTemplate?.textObjects?.filter { it.addedByCustomer != 1 }

/** The side still has a photo slot without the user's photo. */
fun UCDSubTemplate?.hasNoEditPhoto(): Boolean = this?.photoObjects?.any { !it.hasAddPhoto() } == true

fun UCDSubTemplate?.getFirstNoEditPhoto(): PhotoObject? = this?.photoObjects?.firstOrNull { !it.hasAddPhoto() }

fun isCheckPhotoAdded(fullData: UCDFullData?): Boolean =
    fullData?.ucdTemplate?.subTemplates?.any { it.hasAddPhoto() } == true

fun isLowResolutionWarninig(fullData: UCDFullData?): Boolean =
    fullData?.ucdTemplate?.subTemplates?.any { sub -> sub.photoObjects?.any { it.lowResolution == 1 } == true } == true

fun hasPreviewTab(fullData: UCDFullData?): Boolean = fullData?.ucdConfigurations?.hasExtraTemplateData() == true

@JvmName("hasPreviewTabExt")
fun UCDFullData?.hasPreviewTab(): Boolean = hasPreviewTab(this)

fun isPunctuation(char: Char): Boolean =
    Character.getType(char).let {
        it == Character.CONNECTOR_PUNCTUATION.toInt() || it == Character.DASH_PUNCTUATION.toInt() ||
            it == Character.START_PUNCTUATION.toInt() || it == Character.END_PUNCTUATION.toInt() ||
            it == Character.INITIAL_QUOTE_PUNCTUATION.toInt() || it == Character.FINAL_QUOTE_PUNCTUATION.toInt() ||
            it == Character.OTHER_PUNCTUATION.toInt()
    }

/** The overlay the user picked for the design, else its default, else the first. */
fun getSelectedOverlayDetail(configurations: UCDConfigurations?, subTemplate: UCDSubTemplate?): ExtraOverlaysDetail? {
    val overlays = configurations?.extraOverlays ?: return null
    val selected = configurations.subPart1?.selectUucdOverlayId ?: configurations.subPart1?.defaultOverlayId
    return overlays.firstOrNull { selected != null && (it.value == selected || it.name == selected) } ?: overlays.firstOrNull()
}

/** The colour (hex) of the product's selected colour option in its PDP data; null when it has none. */
fun UCDConfigurations?.getProductAttributesColor(): String? =
    this?.pdpInfo?.productAttributes?.flatMap { it.values.orEmpty() }
        ?.firstOrNull { it?.selected == true && !it.typeValue.isNullOrEmpty() }
        ?.typeValue?.split(",")?.first()?.trim()

/** The overlay that previews a journal's back: the one captioned for the back side, if any. */
fun getBackPreviewOverlay(configurations: UCDConfigurations?): ExtraOverlaysDetail? =
    configurations?.extraOverlays?.firstOrNull { it.caption.equals(UCD_CARDS_SIDE_BACK, ignoreCase = true) }

@JvmName("getSelectedOverlayDetailExt")
fun UCDConfigurations?.getSelectedOverlayDetail(subTemplate: UCDSubTemplate?): ExtraOverlaysDetail? =
    getSelectedOverlayDetail(this, subTemplate)

/** The user may switch among several overlays. */
fun hasOverlaySideSelector(configurations: UCDConfigurations?, subTemplate: UCDSubTemplate?): Boolean =
    (configurations?.extraOverlays?.size ?: 0) > 1

@JvmName("hasOverlaySideSelectorExt")
fun UCDConfigurations?.hasOverlaySideSelector(subTemplate: UCDSubTemplate?): Boolean = hasOverlaySideSelector(this, subTemplate)

/** The width and height the side shows at: its overlay's, else its own. */
fun getOverlaySize(configurations: UCDConfigurations?, subTemplate: UCDSubTemplate?): Pair<Double, Double> {
    val detail = getSelectedOverlayDetail(configurations, subTemplate)
    return Pair(detail?.overlayW ?: subTemplate?.webW ?: 0.0, detail?.overlayH ?: subTemplate?.webH ?: 0.0)
}

@JvmName("getOverlaySizeExt")
fun UCDConfigurations?.getOverlaySize(subTemplate: UCDSubTemplate?): Pair<Double, Double> = getOverlaySize(this, subTemplate)

/** The image the side lays under its design: the sub template's customized template image, if any. */
fun getUnderlayUrl(configurations: UCDConfigurations?, subTemplate: UCDSubTemplate?): String? =
    subTemplate?.customizedTemplateImage?.takeIf { it.isNotEmpty() }

/** Where the side sits in the selected overlay: its x and y offset, 0 and 0 without an overlay. */
fun getOverlayOffset(configurations: UCDConfigurations?, subTemplate: UCDSubTemplate?): Pair<Double, Double> {
    val detail = getSelectedOverlayDetail(configurations, subTemplate)
    return Pair(detail?.offsetW ?: 0.0, detail?.offsetH ?: 0.0)
}

/** The content uri opens and holds an image. */
fun Uri.isContentImageExist(): Boolean = try {
    AppInfo.getApplication().contentResolver.openInputStream(this)?.use { input ->
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeStream(input, null, options)
        options.outWidth > 0 && options.outHeight > 0
    } == true
} catch (e: Exception) {
    false
}

/** The side's safe zone as its inset from each edge (left, top, right, bottom). */
fun getSafeZoneBuffer(configurations: UCDConfigurations?, subTemplate: UCDSubTemplate?): RectF {
    val safeZone = subTemplate?.safeZone
    return RectF(
        safeZone?.left?.toFloat() ?: 0f, safeZone?.top?.toFloat() ?: 0f,
        safeZone?.right?.toFloat() ?: 0f, safeZone?.bottom?.toFloat() ?: 0f
    )
}

@JvmName("getSafeZoneBufferExt")
fun UCDConfigurations?.getSafeZoneBuffer(subTemplate: UCDSubTemplate?): RectF = getSafeZoneBuffer(this, subTemplate)

/**
 * The width and height (web units) a text can wrap into on its side: from the edge or centre its
 * alignment anchors to the safe zone's inner edges, each capped by a positive maxW or maxH.
 */
fun getMaxDimAvaiableForTextWrap(webW: Double, webH: Double, textObject: TextObject?, safeZone: RectF?): DoubleArray {
    val x = textObject?.x ?: 0.0
    val y = textObject?.y ?: 0.0
    val w = textObject?.w ?: 0.0
    val h = textObject?.h ?: 0.0
    val left = safeZone?.left?.toDouble() ?: 0.0
    val top = safeZone?.top?.toDouble() ?: 0.0
    val right = webW - (safeZone?.right?.toDouble() ?: 0.0)
    val bottom = webH - (safeZone?.bottom?.toDouble() ?: 0.0)
    val width = when (textObject?.align?.uppercase()) {
        "RIGHT" -> x + w - left
        "CENTER" -> 2 * min(x + w / 2 - left, right - (x + w / 2))
        else -> right - x
    }
    val height = when (textObject?.valign?.uppercase()) {
        "BOTTOM" -> y + h - top
        "MIDDLE", "CENTER" -> 2 * min(y + h / 2 - top, bottom - (y + h / 2))
        else -> bottom - y
    }
    val maxW = textObject?.maxW ?: 0.0
    val maxH = textObject?.maxH ?: 0.0
    return doubleArrayOf(
        (if (maxW > 0) min(width, maxW) else width).coerceAtLeast(0.0),
        (if (maxH > 0) min(height, maxH) else height).coerceAtLeast(0.0)
    )
}

/** The side sits scaled inside its overlay: the selected overlay gives the design an offset size. */
fun needScaleForOverlay(configurations: UCDConfigurations?, subTemplate: UCDSubTemplate?): Boolean =
    getSelectedOverlayDetail(configurations, subTemplate)?.let { (it.offsetW ?: 0.0) > 0 || (it.offsetH ?: 0.0) > 0 } == true

@JvmName("needScaleForOverlayExt")
fun UCDConfigurations?.needScaleForOverlay(subTemplate: UCDSubTemplate?): Boolean = needScaleForOverlay(this, subTemplate)

/** The space kept around the drawn design, in pixels (10 dp); none for a single item or a view that needs none. */
fun getDesignViewPadding(fullData: UCDFullData?, singleItemMode: Boolean = false, isNeedPadding: Boolean? = null): Int {
    if (singleItemMode || isNeedPadding == false) return 0
    return (10f * Resources.getSystem().displayMetrics.density).roundToInt()
}

@JvmName("getDesignViewPaddingExt")
fun UCDFullData?.getDesignViewPadding(singleItemMode: Boolean = false): Int = getDesignViewPadding(this, singleItemMode)

/** The layout of a slot's view: its place and size at the client scale. */
fun calLayoutParamBySlot(slot: BaseUCDSlot?, clientScale: Double): FrameLayout.LayoutParams =
    FrameLayout.LayoutParams(((slot?.w ?: 0.0) * clientScale).roundToInt(), ((slot?.h ?: 0.0) * clientScale).roundToInt()).apply {
        leftMargin = ((slot?.x ?: 0.0) * clientScale).roundToInt()
        topMargin = ((slot?.y ?: 0.0) * clientScale).roundToInt()
    }

/** The layout of a logo's view: its slot at the client scale. */
fun AssetsObject?.calculateLogoParam(clientScale: Double): FrameLayout.LayoutParams = calLayoutParamBySlot(this, clientScale)

/** The layout of a picture's view: its area at the client scale. */
fun calRasterParamBySlot(raster: IRaster?, clientScale: Double): FrameLayout.LayoutParams {
    val area = raster?.area ?: RectF()
    return FrameLayout.LayoutParams((area.width() * clientScale).roundToInt(), (area.height() * clientScale).roundToInt()).apply {
        leftMargin = (area.left * clientScale).roundToInt()
        topMargin = (area.top * clientScale).roundToInt()
    }
}

/** The photo borders of the side are cut to its safe zone when it has one. */
fun shouldClipSafeZone(configurations: UCDConfigurations?, subTemplate: UCDSubTemplate?): Boolean =
    getSafeZoneBuffer(configurations, subTemplate).let { it.left != 0f || it.top != 0f || it.right != 0f || it.bottom != 0f }

/** The side holds a logo. */
fun hasLogo(subTemplate: UCDSubTemplate?, configurations: UCDConfigurations?): Boolean =
    subTemplate?.assetObjects?.any { it.isLogo() } == true

/** The name of the side's tab: its location name, else its caption. */
fun getTabName(subTemplate: UCDSubTemplate?, configurations: UCDConfigurations?): String =
    subTemplate?.locationName?.takeIf { it.isNotEmpty() } ?: subTemplate?.caption.orEmpty()

/** The template without the texts the customer added and left unedited. */
fun UCDTemplate.removeAllCustomNoEditedTextObjects(): UCDTemplate = copy(subTemplates = subTemplates?.map { sub ->
    sub.copy(textObjects = sub.textObjects?.filterNot { it.addedByCustomer == 1 && !it.isEdited() })
})

/**
 * The text of a side moved to the same side of another template: its box keeps its place and size
 * in proportion to the side's size.
 */
fun resetTextWithNewSubTemplate(
    oldSubTemplate: UCDSubTemplate,
    newSubTemplate: UCDSubTemplate,
    textObject: TextObject,
    configurations: UCDConfigurations?
): TextObject {
    val scaleX = (newSubTemplate.webW ?: 0.0) / (oldSubTemplate.webW?.takeIf { it > 0.0 } ?: return textObject)
    val scaleY = (newSubTemplate.webH ?: 0.0) / (oldSubTemplate.webH?.takeIf { it > 0.0 } ?: return textObject)
    return textObject.copy(
        subTemplateId = newSubTemplate.id,
        x = (textObject.x ?: 0.0) * scaleX,
        y = (textObject.y ?: 0.0) * scaleY,
        w = (textObject.w ?: 0.0) * scaleX,
        h = (textObject.h ?: 0.0) * scaleY
    )
}

/**
 * The design laid out again for the customer's choices. With a canvas layout (layoutId, one of the
 * configurations' canvas layouts) the photo slots of each side take the layout's slots in their sort
 * order; the slots are in the side's own units. When the orientation changes (isOriChange, or
 * forceRefresh for a picked orientation) each side turns: its width and height swap and its photos
 * and texts keep their places in proportion. null without a design.
 */
fun changeSize(
    ucdFullData: UCDFullData?,
    layoutId: String? = null,
    isOriChange: Boolean = false,
    forceRefresh: Boolean = false
): UCDFullData? {
    val template = ucdFullData?.ucdTemplate ?: return null
    val layout = layoutId?.let { id -> ucdFullData.ucdConfigurations?.canvasLayouts?.firstOrNull { it?.id == id } }
    val subTemplates = template.subTemplates?.map { sub ->
        val side = if (isOriChange || forceRefresh) sub.turned() else sub
        if (layout == null) side else side.withSlotsOf(layout)
    }
    return ucdFullData.copy(ucdTemplate = template.copy(subTemplates = subTemplates))
}

/** The side turned a quarter: width and height swap, its photos and texts keep their places in proportion. */
private fun UCDSubTemplate.turned(): UCDSubTemplate {
    val oldW = webW?.takeIf { it > 0.0 } ?: return copy(webW = webH, webH = webW, printW = printH, printH = printW)
    val oldH = webH?.takeIf { it > 0.0 } ?: return copy(webW = webH, webH = webW, printW = printH, printH = printW)
    val sx = oldH / oldW
    val sy = oldW / oldH
    return copy(
        webW = webH, webH = webW, printW = printH, printH = printW,
        photoObjects = photoObjects?.map { it.copy(x = (it.x ?: 0.0) * sx, y = (it.y ?: 0.0) * sy, w = (it.w ?: 0.0) * sx, h = (it.h ?: 0.0) * sy) },
        textObjects = textObjects?.map { it.copy(x = (it.x ?: 0.0) * sx, y = (it.y ?: 0.0) * sy, w = (it.w ?: 0.0) * sx, h = (it.h ?: 0.0) * sy) }
    )
}

/** The side's photo slots, in order, take the place and size of the layout's slots (by sort order). */
private fun UCDSubTemplate.withSlotsOf(layout: CanvasLayout): UCDSubTemplate {
    val slots = layout.slots.orEmpty().sortedBy { it.sortOrder ?: 0 }
    return copy(photoObjects = photoObjects?.mapIndexed { index, photo ->
        slots.getOrNull(index)?.let { slot ->
            photo.copy(x = slot.x ?: photo.x, y = slot.y ?: photo.y, w = slot.w ?: photo.w, h = slot.h ?: photo.h)
        } ?: photo
    })
}

/**
 * The stamp's composite picture: compositeUrl, taken on the image server (ipsUrl) when it is a path
 * there; null when it can't be had.
 */
suspend fun loadCompositeBitmap(compositeUrl: String, ipsUrl: String?): Bitmap? = withContext(Dispatchers.IO) {
    if (compositeUrl.isEmpty()) return@withContext null
    val url = if (compositeUrl.startsWith("http") || ipsUrl.isNullOrEmpty()) compositeUrl
    else ipsUrl.trimEnd('/') + "/" + compositeUrl.trimStart('/')
    try {
        URL(url).openStream().use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        null
    }
}

/** The effects with each typed effect's colour set to color; null without effects. */
fun getEffectsWithNewColor(color: String?, effects: UUCDEffects?): UUCDEffects? {
    val newEffectList = mutableListOf<UUCDEffect>()
    effects?.effect?.forEach { effect ->
        if (!TextUtils.isEmpty(effect.type)) {
            // A typed effect whose settings fail to parse is left out of the new list.
            try {
                val jsonObject =
                    if (TextUtils.isEmpty(effect.settings)) JSONObject()
                    else JSONObject(effect.settings ?: "{}")
                // With a null color, org.json removes the "color" key instead of storing null.
                jsonObject.put("color", color)
                newEffectList.add(effect.copy(settings = jsonObject.toString()))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else {
            newEffectList.add(effect.copy())
        }
    }
    return effects?.copy(newEffectList)
}
