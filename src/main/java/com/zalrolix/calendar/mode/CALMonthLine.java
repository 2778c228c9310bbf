/*
 * A line element on a month page, made Parcelable by writing its one slot as a Serializable and
 * reading it back in CREATOR.
 */
package com.zalrolix.calendar.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class CALMonthLine implements ICALMonthElement {
    public static final Parcelable.Creator<CALMonthLine> CREATOR = new Parcelable.Creator<CALMonthLine>() {

        @Override
        public CALMonthLine[] newArray(int i) {
            return new CALMonthLine[i];
        }

        @Override
        public CALMonthLine createFromParcel(Parcel parcel) {
            CALMonthLine monthLine = new CALMonthLine();
            // Mirrors writeToParcel, which writes only the slot, so both sides must stay in step.
            monthLine.slot = (CALMonthLineSlot) parcel.readSerializable();
            return monthLine;
        }
    };
    public CALMonthLineSlot slot;

    @Override
    public final Type getType() {
        return Type.Line;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeSerializable(this.slot);
    }
}
