/*
 * Month element that carries one photo slot and can be sent through a Parcel. The slot is written
 * as a single Serializable value and read back the same way, so the write and read sides must stay
 * in step.
 */
package com.zalrolix.calendar.mode

import android.os.Build
import android.os.Parcel
import android.os.Parcelable

class CALMonthPhoto(@JvmField var slot: CALMonthPhotoSlot?) : ICALMonthElement, Parcelable {
    constructor(parcel: Parcel) : this(null) {
        // On API 33 and above the typed readSerializable overload is used; older versions cast the
        // untyped result.
        slot = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            parcel.readSerializable(CALMonthPhoto::class.java.classLoader, CALMonthPhotoSlot::class.java)
        } else {
            parcel.readSerializable() as CALMonthPhotoSlot?
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getType(): ICALMonthElement.Type {
        return ICALMonthElement.Type.Photo
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null slot is written as null and restored as null.
        parcel.writeSerializable(slot)
    }

    companion object CREATOR : Parcelable.Creator<CALMonthPhoto> {
        override fun createFromParcel(parcel: Parcel): CALMonthPhoto {
            return CALMonthPhoto(parcel)
        }

        override fun newArray(size: Int): Array<CALMonthPhoto?> {
            return arrayOfNulls(size)
        }
    }


}
