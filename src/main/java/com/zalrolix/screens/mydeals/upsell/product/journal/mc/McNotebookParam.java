/*
 * Carries three boolean flags and an optional note between components as a Parcelable.
 * createFromParcel must read the fields in the same order that writeToParcel writes them: three
 * bytes, then the string.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.mc;

import android.os.Parcel;
import android.os.Parcelable;

public class McNotebookParam implements Parcelable {
    public boolean flagOne;
    public boolean flagTwo;
    public boolean flagThree;
    public String note;

    public McNotebookParam() {
        flagOne = false;
        flagTwo = false;
        flagThree = false;
        note = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<McNotebookParam> CREATOR = new Creator<McNotebookParam>() {
        @Override
        public McNotebookParam createFromParcel(Parcel in) {
            McNotebookParam param = new McNotebookParam();
            // Only a byte equal to 1 reads back as true, matching the 1/0 bytes written below.
            param.flagOne = in.readByte() == 1;
            param.flagTwo = in.readByte() == 1;
            param.flagThree = in.readByte() == 1;
            // readString returns null when null was written, so a missing note survives the round
            // trip.
            param.note = in.readString();
            return param;
        }

        @Override
        public McNotebookParam[] newArray(int size) {
            return new McNotebookParam[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte)((this.flagOne) ? 1 : 0));
        dest.writeByte((byte)((this.flagTwo) ? 1 : 0));
        dest.writeByte((byte)((this.flagThree) ? 1 : 0));
        dest.writeString(note);
    }
}
