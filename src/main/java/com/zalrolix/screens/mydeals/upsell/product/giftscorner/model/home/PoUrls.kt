/*
 * Gson-mapped holder of five optional named URL strings, written to a Parcel as five strings in
 * fixed order and read back in that same order through CREATOR.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PoUrls() : Parcelable {
    @SerializedName("hearts")
    var hearts: String? = null

    @SerializedName("goldGlitter")
    var goldGlitter: String? = null

    @SerializedName("confettiSprinkles")
    var confettiSprinkles: String? = null

    @SerializedName("woodTexture")
    var woodTexture: String? = null

    @SerializedName("colorPicker")
    var colorPicker: String? = null

    /**
     * Each readString takes the next string in write order, so swapping two lines here or in
     * writeToParcel silently swaps the URLs; a null written string reads back as null.
     */
    constructor(parcel: Parcel) : this() {
        hearts = parcel.readString()
        goldGlitter = parcel.readString()
        confettiSprinkles = parcel.readString()
        woodTexture = parcel.readString()
        colorPicker = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(hearts)
        parcel.writeString(goldGlitter)
        parcel.writeString(confettiSprinkles)
        parcel.writeString(woodTexture)
        parcel.writeString(colorPicker)
    }

    companion object CREATOR : Parcelable.Creator<PoUrls> {
        override fun createFromParcel(parcel: Parcel): PoUrls {
            return PoUrls(parcel)
        }

        override fun newArray(size: Int): Array<PoUrls?> {
            return arrayOfNulls(size)
        }
    }
}
