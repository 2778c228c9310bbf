/*
 * Groups a titled, typed list of ColorSelectorColorItem options, which Gson maps from JSON and
 * which is passed between Android components as a Parcelable. The Parcel constructor reads title,
 * type and colors in the same order that writeToParcel writes them. The nested items are rebuilt
 * through ColorSelectorColorItem.CREATOR.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ColorSelectorItem : Parcelable {
    constructor() {}

    constructor(`in`: Parcel) {
        title = `in`.readString()
        type = `in`.readString()
        // A null colors list is written as a -1 length marker and read back as null, so null and
        // empty lists stay distinct after parceling.
        colors = `in`.createTypedArrayList(ColorSelectorColorItem.CREATOR)
    }

    @SerializedName("title")
    var title: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("colors")
    var colors: List<ColorSelectorColorItem>? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(type)
        dest.writeTypedList<ColorSelectorColorItem>(colors)
    }

    companion object CREATOR: Parcelable.Creator<ColorSelectorItem> {
        override fun createFromParcel(parcel: Parcel): ColorSelectorItem {
            return ColorSelectorItem(parcel)
        }

        override fun newArray(size: Int): Array<ColorSelectorItem?> {
            return arrayOfNulls(size)
        }
    }
}
