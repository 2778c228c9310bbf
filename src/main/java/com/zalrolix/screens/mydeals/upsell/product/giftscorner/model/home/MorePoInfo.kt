/*
 * Gson-mapped settings holding a show flag, a top offset, width and height for two buttons, and a
 * nested AdditionInfo, with hand-written Parcelable support. The Parcel constructor reads the int,
 * the six floats and the nested object in exactly the order writeToParcel writes them, so a new
 * field must be added at the same position in both.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class MorePoInfo() : Parcelable {
    @SerializedName("addition")
    var addition : AdditionInfo ?= null

    /**
     * Gson uses the no-arg constructor, so keys missing from JSON keep these 0 and 0f defaults.
     */
    @SerializedName("show")
    var show: Int = 0

    @SerializedName("add_more_btn_top")
    var add_more_btn_top: Float = 0f

    @SerializedName("add_more_btn_width")
    var add_more_btn_width: Float = 0f

    @SerializedName("add_more_btn_height")
    var add_more_btn_height: Float = 0f

    @SerializedName("no_thanks_btn_top")
    var no_thanks_btn_top: Float = 0f

    @SerializedName("no_thanks_btn_width")
    var no_thanks_btn_width: Float = 0f

    @SerializedName("no_thanks_btn_height")
    var no_thanks_btn_height: Float = 0f

    constructor(parcel: Parcel) : this() {
        show = parcel.readInt()
        add_more_btn_top = parcel.readFloat()
        add_more_btn_width = parcel.readFloat()
        add_more_btn_height = parcel.readFloat()
        no_thanks_btn_top = parcel.readFloat()
        no_thanks_btn_width = parcel.readFloat()
        no_thanks_btn_height = parcel.readFloat()
        // Read last because it is written last; a null addition round-trips as null.
        addition = parcel.readParcelable(AdditionInfo::class.java.classLoader)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(show)
        parcel.writeFloat(add_more_btn_top)
        parcel.writeFloat(add_more_btn_width)
        parcel.writeFloat(add_more_btn_height)
        parcel.writeFloat(no_thanks_btn_top)
        parcel.writeFloat(no_thanks_btn_width)
        parcel.writeFloat(no_thanks_btn_height)
        parcel.writeParcelable(addition, flags)
    }

    companion object CREATOR : Parcelable.Creator<MorePoInfo> {
        override fun createFromParcel(parcel: Parcel): MorePoInfo {
            return MorePoInfo(parcel)
        }

        override fun newArray(size: Int): Array<MorePoInfo?> {
            return arrayOfNulls(size)
        }
    }
}
