package com.zalrolix.fpa.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.WriteWith

/**
 * Every field is nullable because Gson leaves keys missing from the reply as null, so callers must
 * check result and the ids before use. The cart stays an untyped JSON tree.
 */
@Parcelize
data class ReorderResponse(
    @SerializedName("result") val result: Boolean?,
    @SerializedName("is_reorder") val isReorder: Boolean?,
    @SerializedName("warning") val warning: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("message") val message: String?,
    @SerializedName("reorder_id") val reorderId: String?,
    @SerializedName("is_md") val isMd: Boolean?,
    @SerializedName("cart_id") val cartId: String?,
    @SerializedName("item_id") val itemId: String?,
    @SerializedName("item_ids") val itemIds: List<String>?,
    // Written as its JSON text, as Parcelize has no direct support for JsonElement
    @SerializedName("cart") val cart: @WriteWith<JsonTextParceler> JsonElement?
) : Parcelable

/** A JSON tree through a Parcel as its JSON text, read back with JsonParser. */
private object JsonTextParceler : Parceler<JsonElement?> {
    override fun create(parcel: Parcel): JsonElement? = parcel.readString()?.let { JsonParser.parseString(it) }

    override fun JsonElement?.write(parcel: Parcel, flags: Int) = parcel.writeString(this?.toString())
}
