/*
 * Parcelable holder for a single enabled flag, stored in the parcel as one byte.
 */
package com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe;

import android.os.Parcel;
import android.os.Parcelable;

public class McRibDeluxeParam implements Parcelable {

    public boolean enabled;

    public McRibDeluxeParam(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // true is written as 1 and false as 0.
        dest.writeByte((byte) (enabled ? 1 : 0));
    }

    public static final Creator<McRibDeluxeParam> CREATOR = new Creator<McRibDeluxeParam>() {
        @Override
        public McRibDeluxeParam createFromParcel(Parcel in) {
            McRibDeluxeParam param = new McRibDeluxeParam();
            // Only a byte equal to 1 reads back as true; any other value gives false.
            param.enabled = in.readByte() == 1;
            return param;
        }

        @Override
        public McRibDeluxeParam[] newArray(int size) {
            return new McRibDeluxeParam[size];
        }
    };

    /**
     * Used by `CREATOR`; enabled stays false until the parcel value is assigned.
     */
    public McRibDeluxeParam() {
    }
}
