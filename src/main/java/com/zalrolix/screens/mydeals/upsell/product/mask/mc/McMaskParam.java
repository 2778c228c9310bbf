/*
 * Parcelable carrier for three boolean flags and one optional string. writeToParcel stores each
 * flag as one byte, 1 for true and 0 for false, and then writes the string. The CREATOR reads them
 * back in that same order, so any new field must be added at the same position on both sides.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.mc;

import android.os.Parcel;
import android.os.Parcelable;

public class McMaskParam implements Parcelable {
    public boolean flagOne = false;
    public boolean flagTwo = false;
    public boolean flagThree = false;
    public String text = null;

    public static final Creator<McMaskParam> CREATOR = new Creator<McMaskParam>() {
        @Override
        public McMaskParam createFromParcel(Parcel source) {
            McMaskParam param = new McMaskParam();
            // Any byte other than 1 reads as false.
            param.flagOne = source.readByte() == 1;
            param.flagTwo = source.readByte() == 1;
            param.flagThree = source.readByte() == 1;
            param.text = source.readString();
            return param;
        }

        @Override
        public McMaskParam[] newArray(int size) {
            return new McMaskParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(flagOne ? (byte) 1 : (byte) 0);
        dest.writeByte(flagTwo ? (byte) 1 : (byte) 0);
        dest.writeByte(flagThree ? (byte) 1 : (byte) 0);
        dest.writeString(text);
    }
}
