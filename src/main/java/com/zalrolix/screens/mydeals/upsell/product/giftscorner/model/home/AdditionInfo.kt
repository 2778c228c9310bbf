/*
 * Gson-mapped extra data: a URL map, photo slot boxes, a quantity-picker box and a color string.
 * It is also written to and rebuilt from a Parcel by hand, and the CREATOR companion rebuilds
 * instances through the Parcel constructor.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AdditionInfo() : Parcelable {
    @SerializedName("po_urls")
    var poUrls: Map<String, String>? = null

    @SerializedName("photoslots")
    var photoSlots: List<PhotoSlotsInfo>? = null

    @SerializedName("qty_picker")
    var qtyPicker: PhotoSlotsInfo? = null

    @SerializedName("color_png")
    var colorPng: String? = null

    /**
     * Read order must match writeToParcel: photo slots, then quantity picker, then color string,
     * then URL map.
     */
    constructor(parcel: Parcel) : this() {
        // A list written as null reads back as null here.
        photoSlots = parcel.createTypedArrayList(PhotoSlotsInfo.CREATOR)
        qtyPicker = parcel.readParcelable(PhotoSlotsInfo::class.java.classLoader)
        colorPng = parcel.readString()
        // The cast only checks for a Map, not its key or value types; a null map reads back as
        // null.
        poUrls = parcel.readHashMap(String::class.java.classLoader) as? Map<String, String>
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(photoSlots)
        parcel.writeParcelable(qtyPicker, flags)
        parcel.writeString(colorPng)
        parcel.writeMap(poUrls)
    }

    companion object CREATOR : Parcelable.Creator<AdditionInfo> {
        override fun createFromParcel(parcel: Parcel): AdditionInfo {
            return AdditionInfo(parcel)
        }

        override fun newArray(size: Int): Array<AdditionInfo?> {
            return arrayOfNulls(size)
        }
    }
}
