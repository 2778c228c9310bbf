package com.zalrolix.ucd.model

import android.graphics.RectF
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import java.util.Calendar
import java.util.Date

/**
 * The design's workspace: its sides (sub templates). Its JSON is the "workspace_set" form that
 * [UCDTemplateFactory] reads and writes.
 */
@Parcelize
data class UCDTemplate(
    @SerializedName("designId") val designId: String? = null,
    @SerializedName("item_id") val itemId: String? = null,
    @SerializedName("cart_id") val cartId: String? = null,
    @SerializedName("section_key") var sectionKey: String? = null,
    @SerializedName("is_in_cart") var isInCart: Boolean? = null,
    @SerializedName("save_times") val saveTimes: Int? = null,
    @SerializedName("calendar_starting_date") val calendarStartingDate: String? = null,
    @SerializedName("show_holiday_at_bottom") val holidayAtBottom: Int? = null,
    @SerializedName("effects") val effects: UUCDEffects? = null,
    @SerializedName("template") val subTemplates: List<UCDSubTemplate>? = null,
    @SerializedName("pill_list") var pillList: List<String>? = null,
) : Parcelable {

    @IgnoredOnParcel
    @Transient
    var keyword: String? = null

    @JvmName("markInCart")
    fun setInCart(inCart: Boolean) {
        isInCart = inCart
    }

    /** A template with no side can't be designed. */
    fun isInvalidTemplate(): Boolean = subTemplates.isNullOrEmpty()

    fun showHolidayAtBottom(): Boolean = holidayAtBottom == 1

    /**
     * A month grid has five week rows starting on Sunday; a day that falls past them shares its
     * cell with the day a week before, so both are half days.
     */
    fun isHalfDay(date: Date): Boolean {
        val calendar = Calendar.getInstance().apply { time = date }
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        val cell = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1
        return cell >= 35 || (cell >= 28 && day + 7 <= daysInMonth)
    }

    /** Fills what the server leaves out: the item id of the configurations. */
    fun generateAdditionalParam(configurations: UCDConfigurations?): UCDTemplate =
        if (itemId.isNullOrEmpty() && configurations?.itemId != null) copy(itemId = configurations.itemId) else this

    /** The edge type when every side has the given edge width, else null. */
    fun roundForAllSlots(edge: Int): String? {
        val sides = subTemplates ?: return null
        return if (sides.isNotEmpty() && sides.all { it.edge?.toInt() == edge }) sides.first().edgeType else null
    }

    /** True when a photo slot of the design has no photo of the user's yet. */
    fun templateHasNoEditPhoto(configurations: UCDConfigurations?): Boolean =
        subTemplates?.any { it.hasEmptyPhotoSlot() } == true

    /** True when the design has photo slots and none holds a photo. */
    fun templateAllPhotoNoEdit(): Boolean {
        val photoObjects = subTemplates?.flatMap { it.photoObjects.orEmpty() }.orEmpty()
        return photoObjects.isNotEmpty() && photoObjects.none { it.hasAddPhoto() }
    }

    /** The photo slots of the side whose photos are shrunk to fit or enlarged back. */
    fun checkIfAbleToShrinkPhotoSlots(subTemplate: UCDSubTemplate?): Boolean =
        subTemplate?.photoObjects?.any { it.hasAddPhoto() } == true

    /**
     * The side's photo slots shrunk into its safe zone or, when they already lie inside it,
     * enlarged back to fill the page: the slots' joint bounds are scaled and moved onto that rect,
     * so the slots keep their layout. Null when the side has no photo slots or no size.
     */
    fun shrinkEnlargePhotoSlots(subTemplate: UCDSubTemplate?, configurations: UCDConfigurations?): List<PhotoObject>? {
        val slots = subTemplate?.photoObjects?.takeIf { it.isNotEmpty() } ?: return null
        val pageW = subTemplate.webW ?: return null
        val pageH = subTemplate.webH ?: return null
        val safeZone = subTemplate.getTexBoxSafeZoneBuffer(configurations)
        val bounds = RectF(slots[0].area).apply { slots.forEach { union(it.area) } }
        if (bounds.width() <= 0f || bounds.height() <= 0f) return null
        val target = if (safeZone.contains(bounds)) RectF(0f, 0f, pageW.toFloat(), pageH.toFloat()) else safeZone
        val scaleX = target.width() / bounds.width()
        val scaleY = target.height() / bounds.height()
        return slots.map { slot ->
            val area = slot.area
            slot.copy(
                x = (target.left + (area.left - bounds.left) * scaleX).toDouble(),
                y = (target.top + (area.top - bounds.top) * scaleY).toDouble(),
                w = (area.width() * scaleX).toDouble(),
                h = (area.height() * scaleY).toDouble()
            )
        }
    }

    /** A photo object takes the place of the one with its id and side. */
    fun updatePhotoObjects(photoObject: PhotoObject?): UCDTemplate {
        if (photoObject == null) return this
        return copy(subTemplates = subTemplates?.map { sub ->
            if (sub.id != photoObject.subTemplateId) sub
            else sub.copy(photoObjects = sub.photoObjects?.map { if (it.id == photoObject.id) photoObject else it })
        })
    }

    /** The theme's sides take the place of this design's, keeping the item and save count. */
    fun copyNewTheme(theme: UCDTemplate?, state: Any?): UCDTemplate? =
        theme?.copy(itemId = itemId, cartId = cartId, sectionKey = sectionKey, isInCart = isInCart, saveTimes = saveTimes)

    /** The template as the server's xml json, with the configurations' design id when it lacks one. */
    fun toXmlJson(configurations: UCDConfigurations?): String =
        gson.toJson(if (designId == null && configurations?.designId != null) copy(designId = configurations.designId) else this)

    fun toJson(): String = gson.toJson(this)

    companion object {
        val gson: Gson by lazy {
            GsonBuilder().registerTypeAdapterFactory(UCDArrayElementFactory()).registerTypeAdapterFactory(UCDTemplateFactory()).create()
        }

        fun fromJson(json: String?): UCDTemplate? =
            if (json.isNullOrEmpty()) null else try {
                gson.fromJson(json, UCDTemplate::class.java)
            } catch (e: Exception) {
                null
            }

        /** A template with no side, standing for an item that has only its ids yet. */
        fun createFakeTemplate(itemId: String?, cartId: String?): UCDTemplate =
            UCDTemplate(itemId = itemId, cartId = cartId, subTemplates = emptyList())
    }
}
