/*
 * Parcelable value holding an upsell's level, name and description. writeToParcel writes them as
 * an int and two strings in the same order that createFromParcel reads them back, so the two
 * methods must change together.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicUpsell implements Parcelable {
    public static final Parcelable.Creator<DynamicUpsell> CREATOR =
            new Parcelable.Creator<DynamicUpsell>() {
                @Override
                public DynamicUpsell createFromParcel(Parcel parcel) {
                    DynamicUpsell dynamicUpsell = new DynamicUpsell();
                    dynamicUpsell.level = parcel.readInt();
                    dynamicUpsell.name = parcel.readString();
                    dynamicUpsell.description = parcel.readString();
                    return dynamicUpsell;
                }

                @Override
                public DynamicUpsell[] newArray(int i) {
                    return new DynamicUpsell[i];
                }
            };
    /**
     * Fields start as 0 and empty strings, but a parcel can read back null strings if null was
     * written.
     */
    public String description = "";
    public int level = 0;
    public String name = "";

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.level);
        parcel.writeString(this.name);
        parcel.writeString(this.description);
    }
}
