/*
 * Holds one photo slot of a template as parsed from JSON with Gson and passed between screens as a
 * Parcelable, along with its uploaded urls, the local photo the user picked and the user's edits.
 * getPhotoPath picks which image to show from the slot's cut-out flag, the app and configuration
 * checks, the local photo and the uploaded urls, using checkBackSingedUrl to skip a cut-out url it
 * cannot use. The copy helpers return new instances that either take another slot's photo and
 * edits or clear uploads, edits or both, and keep the slot's layout and template fields.
 */
package com.zalrolix.ucd.model

import android.graphics.RectF
import android.os.Parcelable
import androidx.core.net.toUri
import com.google.gson.annotations.SerializedName
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.exp.safeEqual
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.ucd.utils.isAcrylic
import com.zalrolix.ucd.utils.isContentImageExist
import com.zalrolix.ucd.utils.isRemoveBg
import kotlinx.parcelize.Parcelize

/**
 * Each constructor value is also passed to BaseUCDPhotoSlot when the object is built. zIndex has
 * no default, so every caller must supply it. Because zoomMax is transient, Gson skips it and it
 * keeps its default when parsed.
 */
@Parcelize
data class PhotoObject(
    @SerializedName("sub_template_id") override val subTemplateId: Int? = -1,
    @SerializedName("ucd_item_id") val ucdItemId: String? = "",
    @SerializedName("allow_white_space") val allowWhiteSpace: String? = null,
    @SerializedName("auto_enhance") val autoEnhance: String? = null,
    @SerializedName("back_signed_url") var backSignedUrl: String? = null, // cut_out_bg image url
    @SerializedName("brightness") val brightness: Int? = 0,
    @SerializedName("contrast") val contrast: Int? = null,
    @SerializedName("file") var file: String? = null,
    @SerializedName("filter") val filter: String? = null,
    @SerializedName("flop") val flop: String? = null,
    @SerializedName("id") override var id: Int? = 0,
    @SerializedName("lang") val lang: String? = null,
    @SerializedName("group_id") val groupId: Int? = null,
    @SerializedName("linked_groups") val linkedGroups: String? = null,
    @SerializedName("lock_group") val lockGroup: Int? = null,
    @SerializedName("levels") val levels: Map<String, LevelItem>? = null,
    @SerializedName("mobileInitialScale") val mobileInitialScale: Double? = 1.0,
    @SerializedName("pan_x") var panX: Double? = 0.0,
    @SerializedName("pan_y") var panY: Double? = 0.0,
    @SerializedName("photoBackgroundColor") val photoBackgroundColor: String? = null,
    @SerializedName("rotate") val rotate: Double? = 0.0,
    @SerializedName("signed_url") override var signedUrl: String? = null,
    @SerializedName("source_signed_url") var sourceSignedUrl: String? = null,
    @SerializedName("idsXref") var idsXref: Int? = 0,
    @SerializedName("idsName") var idsName: String? = "",
    @SerializedName("x") override var x: Double? = 0.0,
    @SerializedName("y") override var y: Double? = 0.0,
    @SerializedName("w") override var w: Double? = 0.0,
    @SerializedName("h") override var h: Double? = 0.0,
    @SerializedName("z_index") override var zIndex: Int?,
    @SerializedName("index") val index: Int? = null,
    @SerializedName("zoom") var zoom: Double? = 1.0,
    @SerializedName("zoom_init") var zoomInit: Double? = 1.0,
    @Transient val zoomMax: Double? = 1.0,
    var clientPhoto: Photo? = null,
    @SerializedName("effects") override val effects: UUCDEffects? = null,
    @SerializedName("cut_out_bg") override val cutOutBg: Int? = 0, // 1: cut out the photo background
    @SerializedName("skip_slazzer") override val skipSlazzer: Int? = 0,
    @SerializedName("fit_template") val fitTemplate: String? = null,
    @SerializedName("trim") val trim: String? = null,
    @SerializedName("low_resolution") val lowResolution: Int = 0,
    @SerializedName("is_transparent") override val isTransparent: Int? = null,
    @SerializedName("display_type") val displayType: String? = null,
    @SerializedName("section_key") val sectionKey: String? = null,
    @SerializedName("original_file") val originalFile: String? = null,
    @SerializedName("source") val source: String? = null,
): BaseUCDPhotoSlot(
    id, x, y, w, h, zIndex, subTemplateId, effects, signedUrl, cutOutBg, skipSlazzer,
    isTransparent,
), Parcelable {

    // Nulls count as 0, so x=10, y=20, w=100, h=50 gives the rect (10, 20, 110, 70), and a slot
    // with no size gives an empty rect at its origin.
    val area
        get() = RectF(x?.toFloat() ?: 0f, y?.toFloat() ?: 0f,
            (x?.toFloat() ?: 0f) + (w?.toFloat() ?: 0f), (y?.toFloat() ?: 0f) + (h?.toFloat() ?: 0f)
        )

    // Null or empty is unusable. A content: uri must point to an existing image, and an absolute
    // path must name an existing file. The debug preview url is rejected, and any other non-empty value is
    // accepted unchecked.
    fun checkBackSingedUrl(backSignedUrl: String?): Boolean {
        // A null url skips this block and ends at the final false.
        backSignedUrl?.let {
            if (it.isEmpty()) return false
            if (it.startsWith("content:")) {
                val uri = it.toUri()
                return uri.isContentImageExist()
            }
            if (it.startsWith("/")) {
                return java.io.File(it).exists()
            }
            if (it.contains("https://www.debug-photos.example/dropbox_preview")) return false

            return true
        }

        return false
    }

    // Takes the other slot's image, urls, local photo and edits, and keeps this slot's id,
    // position, size, z index and template settings. A null other returns this same instance, not
    // a copy.
    fun copyOtherPhoto(other: PhotoObject?): PhotoObject {
        if (other == null) return this
        return this.copy(
            backSignedUrl = other.backSignedUrl,
            brightness = other.brightness,
            contrast = other.contrast,
            file = other.file,
            filter = other.filter,
            flop = other.flop,
            panX = other.panX,
            panY = other.panY,
            photoBackgroundColor = other.photoBackgroundColor,
            rotate = other.rotate,
            signedUrl = other.signedUrl,
            sourceSignedUrl = other.sourceSignedUrl,
            zoom = other.zoom,
            zoomInit = other.zoomInit,
            clientPhoto = other.clientPhoto
        )
    }

    // Returns an empty string rather than null when the chosen url is missing. The checks run in a
    // fixed order, and the first match wins.
    fun getPhotoPath(config: UCDConfigurations? = null): String {
        if (config?.isRemoveBg() == true) return signedUrl ?: ""
        // A slot that needs its background cut out never uses the local photo. It shows the
        // cut-out url when that url passes the check and falls back to signedUrl otherwise.
        if (needCutOutBg()) {
            if (config.isAcrylic()) return signedUrl ?: ""
            return if (checkBackSingedUrl(backSignedUrl)) backSignedUrl ?: "" else signedUrl ?: ""
        }
        // Prefer the local photo, then the uploaded urls.
        clientPhoto?.lowResPath?.let { return it }
        return clientPhoto?.path
            ?: if (checkBackSingedUrl(backSignedUrl)) backSignedUrl ?: "" else signedUrl ?: ""
    }

    // True when a photo, a file or a signed url is set.
    fun hasAddPhoto(): Boolean = !(clientPhoto == null && file.isNullOrEmpty() && signedUrl.isNullOrEmpty())

    // Only the value 1 locks the group, so null, 0 and any other number return false.
    fun isLockGroup() = lockGroup?.let { it == 1 } ?: false

    // Unlike hasAddPhoto, a file name alone does not count, and a local photo with a null or empty
    // path does not count either.
    fun isPhotoFilled(): Boolean = (clientPhoto?.path?.isNotEmpty() ?: false) || (signedUrl?.isNotEmpty() ?: false)

    // For cutOutBg=1 and skipSlazzer=1, this returns false in the SA web app and true in other
    // apps.
    override fun needCutOutBg(): Boolean {
        return if (AppInfo.isSAWebApp()) {
            cutOutBg?.let { it == 1 && skipSlazzer in listOf(null, 0) } ?: false
        } else {
            cutOutBg?.let { it == 1 } ?: false
        }
    }

    // True when the zoom differs from its initial value.
    fun isZoomChanged(): Boolean {
        val current = zoom
        val init = zoomInit
        // If either zoom is null, this reports no change. The values are compared with
        // safeEqual rather than ==.
        if (current != null && init != null && !(init safeEqual current)) return true
        return false
    }

    // Clears both the uploaded image and the user's edits. Brightness and contrast become null,
    // not the 100 used by generateDefaultObject.
    fun resetEditInfo(): PhotoObject {
        return this.copy(
            backSignedUrl = null,
            brightness = null,
            contrast = null,
            file = null,
            filter = null,
            flop = null,
            panX = 0.0,
            panY = 0.0,
            rotate = 0.0,
            signedUrl = null,
            sourceSignedUrl = null,
            zoom = 1.0,
            zoomInit = 1.0,
            clientPhoto = null
        )
    }

   // Clears only the uploaded urls and file. The local photo and the edits stay, so getPhotoPath
   // can still fall back to the local photo unless the slot needs a cut-out.
   fun resetUploadStatus(): PhotoObject {
       return this.copy(
           backSignedUrl = null,
           sourceSignedUrl = null,
           file = null,
           signedUrl = null,
       )
   }

    // Resets only the edits and keeps the image, its urls and the local photo.
    fun resetUserEditInfo(): PhotoObject {
        return this.copy(
            brightness = null,
            contrast = null,
            filter = null,
            flop = null,
            panX = 0.0,
            panY = 0.0,
            rotate = 0.0,
            zoom = 1.0,
            zoomInit = 1.0
        )
    }

    companion object {
        /**
         * FILTER_ORIGIN is the filter that generateDefaultObject sets on a new slot.
         */
        const val FILTER_ORIGIN = ""
        const val FILTER_GREY = "0"
        const val FILTER_SEPIA = "2"

        /**
         * Builds an empty slot with brightness and contrast at 100 and z index 0. The other fields
         * keep their constructor defaults.
         */
        fun generateDefaultObject(): PhotoObject {
            return PhotoObject(
                brightness = 100,
                contrast = 100,
                filter = FILTER_ORIGIN,
                zIndex = 0
            )
        }
    }

}
