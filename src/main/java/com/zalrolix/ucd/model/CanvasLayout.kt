package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every field is nullable with a default, so Kotlin emits a no-arg constructor for Gson and keys
 * absent from the JSON stay null. Parcelize writes every constructor property, so CanvasSlot must
 * itself be Parcelable.
 */
@Parcelize
data class CanvasLayout(
    @SerializedName("id")
    var id: String? = null,              // Layout ID as string
    @SerializedName("caption")
    var caption: String? = null,         // Layout name/description
    @SerializedName("state")
    var state: Int? = null,              // Layout state
    @SerializedName("sort_order")
    var sortOrder: Int? = null,          // Display order
    @SerializedName("is_default")
    var isDefault: Int? = null,          // Whether this is the default layout
    @SerializedName("layout_type")
    var layoutType: String? = null,      // Layout type
    @SerializedName("canvas_quantity")
    var canvasQuantity: Int? = null,     // Number of canvases in this layout
    @SerializedName("variant_id")
    var variantId: String? = null,       // Variant ID
    @SerializedName("addtl_price")
    var addtlPrice: String? = null,      // Additional price as string
    @SerializedName("slot_num")
    var slotNum: Int? = null,            // Slot number
    @SerializedName("slots")
    var slots: List<CanvasSlot>? = null, // List of slots
    @SerializedName("groups")
    var groups: List<Int>? = null        // Optional groups
) : Parcelable
