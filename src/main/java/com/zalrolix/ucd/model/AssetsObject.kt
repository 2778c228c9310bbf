/*
 * Holds one slot's place, flags and edits as Gson reads them from snake_case keys, and passes its
 * geometry and picture fields on to BaseUCDPhotoSlot. Most boolean queries treat an integer flag
 * as set only when it equals 1. The resizing functions never change the slot: they return a copy
 * with new geometry, or this same object when data is missing. The companion builds a new sample
 * logo slot centred on a sub-template.
 */
package com.zalrolix.ucd.model

import android.graphics.RectF
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import kotlinx.parcelize.Parcelize

/**
 * A logo or picture slot of a side (a QR code is one too); a sample picture stands in it until the
 * user puts one.
 */
@Parcelize
data class AssetsObject(
    @SerializedName("id") override var id: Int? = null,
    @SerializedName("sub_template_id") override val subTemplateId: Int? = null,
    @SerializedName("ucd_item_id") val ucdItemId: String? = null,
    @SerializedName("x") override var x: Double? = null,
    @SerializedName("y") override var y: Double? = null,
    @SerializedName("w") override var w: Double? = null,
    @SerializedName("h") override var h: Double? = null,
    @SerializedName("z_index") override var zIndex: Int? = null,
    @SerializedName("file") var file: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("photo_guid") val guid: String? = null,
    @SerializedName("asset_type") val assetType: String? = null,
    @SerializedName("signed_url") override var signedUrl: String? = null,
    @SerializedName("effects") override val effects: UUCDEffects? = null,
    @SerializedName("effect_color") @get:JvmName("getAssetEffectColor") val effectColor: String? = null,
    @SerializedName("cut_out_bg") override val cutOutBg: Int? = 0,
    @SerializedName("skip_slazzer") override val skipSlazzer: Int? = null,
    @SerializedName("is_transparent") override val isTransparent: Int? = null,
    @get:JvmName("getIsLogoFlag")
    @SerializedName("is_logo") val isLogo: Int? = null,
    @SerializedName("back_logo") val backLogo: Int? = null,
    @get:JvmName("getIsQrCodeFlag")
    @SerializedName("is_qr_code") val isQrCode: Int? = null,
    @SerializedName("qr_code_text") val qrCodeText: String? = null,
    @SerializedName("logo_color") val logoColor: String? = null,
    @SerializedName("logo_back_color") val logoBackColor: String? = null,
    @SerializedName("is_sample") val isSample: Int? = null,
    @SerializedName("is_foil") val isFoil: Int? = null,
    @SerializedName("no_editable") val noEditable: Int? = null,
    @SerializedName("immovable") val immovable: Int? = null,
    @SerializedName("upsell_name") val upsellName: String? = null,
    @SerializedName("unique_key") val uniqueKey: String? = null,
    @SerializedName("pan_x") var panX: Double? = null,
    @SerializedName("pan_y") var panY: Double? = null,
    @SerializedName("zoom") var zoom: Double? = null,
    @SerializedName("selected") var selected: Boolean? = null,
    @Transient var beingEdited: Boolean = false,
    @SerializedName("rotate") val rotate: Int? = null,
    /** The picked photo the slot's picture was uploaded from. */
    @Transient val selectedPhoto: Photo? = null,
) : BaseUCDPhotoSlot(id, x, y, w, h, zIndex, subTemplateId, effects, signedUrl, cutOutBg, skipSlazzer, isTransparent), Parcelable {

    // Built anew on each read, with missing values taken as 0: x=10, y=20, w=null, h=5 gives
    // RectF(10, 20, 10, 25).
    val area: RectF
        get() = RectF(x?.toFloat() ?: 0f, y?.toFloat() ?: 0f, ((x ?: 0.0) + (w ?: 0.0)).toFloat(), ((y ?: 0.0) + (h ?: 0.0)).toFloat())

    // The property's JVM getter is renamed because a getter named isLogo() would have the same JVM
    // signature as this function.
    fun isLogo(): Boolean = isLogo == 1

    // Unlike isLogo(), this also counts QR code slots.
    fun isLogoType(): Boolean = isLogo == 1 || isQrCode == 1

    // The property's getter is renamed to getIsQrCodeFlag for the same signature clash as isLogo.
    fun isQrCode(): Boolean = isQrCode == 1

    /** A logo slot that still holds the design's sample logo. */
    fun checkIsSampleLogo(): Boolean = isLogo == 1 && isSample == 1

    // Returns the raw flag, with 0 when it is absent, not a boolean.
    fun isBackLogo(): Int = backLogo ?: 0

    fun isFoilAsset(): Boolean = isFoil == 1

    // True only when effects exists and its effect is non-empty; a null at either level gives
    // false.
    fun needEffect(): Boolean = effects?.effect?.isNotEmpty() == true

    // beingEdited is transient, so Gson skips it and a parsed slot starts with false.
    fun isBeingEdited(): Boolean = beingEdited

    /** The slot still holds the design's sample picture: none of the user's was put. */
    fun isSamplePhoto(configurations: UCDConfigurations?): Boolean =
        isSample == 1 && ucdItemId.isNullOrEmpty()

    /** The slot grows (step > 0) or shrinks by step percent of its size around its centre. */
    fun zoomSlot(step: Int, subTemplate: UCDSubTemplate?, configurations: UCDConfigurations?): AssetsObject {
        // A slot without a width or a height comes back unchanged.
        val width = w ?: return this
        val height = h ?: return this
        // Step 10 gives a factor of 1.1 and step -10 gives 0.9; step -100 shrinks the slot to size
        // 0.
        val factor = 1.0 + step / 100.0
        val newW = width * factor
        val newH = height * factor
        // Half of the growth is taken off x and y. For x=100, w=200 and step 10, newW=220 and x
        // becomes 90, so the centre stays at 200.
        return copy(x = (x ?: 0.0) - (newW - width) / 2, y = (y ?: 0.0) - (newH - height) / 2, w = newW, h = newH)
    }

    /** The slot takes the photo's aspect ratio, keeping its width and centre. */
    fun adjustSlotByPhoto(photoWidth: Double?, photoHeight: Double?, subTemplate: UCDSubTemplate?, configurations: UCDConfigurations?): AssetsObject {
        // A missing, zero or negative photo size returns the slot unchanged, which also prevents a
        // division by zero.
        if (photoWidth == null || photoHeight == null || photoWidth <= 0 || photoHeight <= 0) return this
        val width = w ?: return this
        val newH = width * photoHeight / photoWidth
        // For y=50, w=200, h=100 and a 400x300 photo, newH=150 and y becomes 25, so the centre
        // stays at 100. A null h is replaced by newH, which leaves y where it was.
        return copy(y = (y ?: 0.0) + ((h ?: newH) - newH) / 2, h = newH)
    }

    companion object {
        /** A logo slot in the middle of the side, a third of its width. */
        fun generateAddLogoObject(subTemplate: UCDSubTemplate?, configurations: UCDConfigurations?, effects: UUCDEffects? = null): AssetsObject {
            // A missing sub-template or size counts as 0, which gives a zero-size slot at the
            // origin.
            val webW = subTemplate?.webW ?: 0.0
            val webH = subTemplate?.webH ?: 0.0
            // The square's side is a third of the shorter edge: on a 900x600 side it is 200,
            // placed at (350, 200).
            val size = minOf(webW, webH) / 3
            // One above the highest id among the side's asset objects, skipping null ids; with no
            // ids the result is 1.
            val nextId = (subTemplate?.assetObjects?.mapNotNull { it.id }?.maxOrNull() ?: 0) + 1
            // isSample = 1 makes checkIsSampleLogo() true until a picture replaces this slot.
            // zIndex is the "asset_objects" entry of the configurations' layerZIndex, or null when
            // that entry is absent.
            return AssetsObject(
                id = nextId, subTemplateId = subTemplate?.id, x = (webW - size) / 2, y = (webH - size) / 2, w = size, h = size,
                zIndex = configurations?.layerZIndex?.get("asset_objects"), effects = effects, isLogo = 1, isSample = 1,
            )
        }
    }
}
