/*
 * Holds one color option, with Gson mapping preview_url, color_name and color_url onto its three
 * nullable fields, and makes it Parcelable. writeToParcel writes the three strings in field order,
 * and the Parcel constructor reads them back in that same order. Adding or reordering a field
 * therefore means changing both methods together. CREATOR rebuilds items from a parcel through
 * that constructor.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ColorSelectorColorItem : Parcelable {
    constructor() {}

    @SerializedName("preview_url")
    var previewUrl: String? = null

    @SerializedName("color_name")
    var colorName: String? = null

    @SerializedName("color_url")
    var colorUrl: String? = null

    constructor(`in`: Parcel) {
        previewUrl = `in`.readString()
        colorName = `in`.readString()
        colorUrl = `in`.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(previewUrl)
        dest.writeString(colorName)
        dest.writeString(colorUrl)
    }

    companion object CREATOR: Parcelable.Creator<ColorSelectorColorItem> {
        override fun createFromParcel(parcel: Parcel): ColorSelectorColorItem {
            return ColorSelectorColorItem(parcel)
        }

        override fun newArray(size: Int): Array<ColorSelectorColorItem?> {
            return arrayOfNulls(size)
        }
    }
}
