/*
 * Gson-mapped box of optional x, y, w and h floats, parceled with writeValue and readValue in the
 * same fixed order.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PhotoSlotsInfo() : Parcelable {
    /**
     * Nullable, so a key absent from JSON stays null instead of becoming 0f.
     */
    @SerializedName("x")
    var x: Float? = null

    @SerializedName("y")
    var y: Float? = null

    @SerializedName("w")
    var w: Float? = null

    @SerializedName("h")
    var h: Float? = null

    constructor(parcel: Parcel) : this() {
        // readValue restores the type tag written by writeValue, so null comes back as null and a
        // boxed float as Float; any other type becomes null through as?.
        x = parcel.readValue(Float::class.java.classLoader) as? Float
        y = parcel.readValue(Float::class.java.classLoader) as? Float
        w = parcel.readValue(Float::class.java.classLoader) as? Float
        h = parcel.readValue(Float::class.java.classLoader) as? Float
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(x)
        parcel.writeValue(y)
        parcel.writeValue(w)
        parcel.writeValue(h)
    }

    companion object CREATOR : Parcelable.Creator<PhotoSlotsInfo> {
        override fun createFromParcel(parcel: Parcel): PhotoSlotsInfo {
            return PhotoSlotsInfo(parcel)
        }

        override fun newArray(size: Int): Array<PhotoSlotsInfo?> {
            return arrayOfNulls(size)
        }
    }
}
