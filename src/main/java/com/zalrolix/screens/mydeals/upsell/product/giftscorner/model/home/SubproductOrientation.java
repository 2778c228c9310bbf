/*
 * Gson and Parcelable model holding two strings, one for landscape and one for portrait, which
 * Gson fills from the JSON keys of the same names. Parceling writes landscape and then portrait,
 * and the Parcel constructor and readFromParcel read them in that order. Swapping the order on
 * either side would silently exchange the two values, since both are strings.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SubproductOrientation implements Parcelable {

    @SerializedName("landscape")
    private String landscape;

    @SerializedName("portrait")
    private String portrait;

    public static final Creator<SubproductOrientation> CREATOR = new Creator<SubproductOrientation>() {
        @Override
        public SubproductOrientation createFromParcel(Parcel in) {
            return new SubproductOrientation(in);
        }

        @Override
        public SubproductOrientation[] newArray(int size) {
            return new SubproductOrientation[size];
        }
    };

    public SubproductOrientation() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLandscape() {
        return landscape;
    }

    public String getPortrait() {
        return portrait;
    }

    /**
     * Overwrites both fields on an existing instance, reading the same layout the Parcel
     * constructor reads.
     */
    public void readFromParcel(Parcel in) {
        landscape = in.readString();
        portrait = in.readString();
    }

    public void setLandscape(final String landscape) {
        this.landscape = landscape;
    }

    public void setPortrait(final String portrait) {
        this.portrait = portrait;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(landscape);
        dest.writeString(portrait);

    }

    public SubproductOrientation(Parcel in) {
        landscape = in.readString();
        portrait = in.readString();
    }
}
