/*
 * A mutable float width and height pair that can be sent through Android Parcels or Java
 * serialization, built either directly or from the platform android.util.SizeF.
 */
package com.alnoro.wrenda.commonlibrary.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * A class that describes the size of an object as floating point width and height.
 *
 * @see android.util.SizeF
 *
 */
@SuppressLint("ParcelCreator")
public class SizeF implements Parcelable,Serializable{
    public float width;
    public float height;

    public static final Parcelable.Creator<SizeF> CREATOR = new Parcelable.Creator<SizeF>() {
        // Reads width and then height, the same order writeToParcel writes them. Reversing either
        // side swaps the two values.
        public final SizeF createFromParcel(Parcel in) {
            SizeF rect = new SizeF();
            rect.width = in.readFloat();
            rect.height = in.readFloat();
            return rect;
        }

        public final SizeF[] newArray(int size) {
            return new SizeF[size];
        }
    };

    /**
     * size must be non-null, since its getters are called directly.
     */
    public static SizeF fromAndroidSize(android.util.SizeF size) {
        return new SizeF(size.getWidth(), size.getHeight());
    }

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Leaves both values at 0. createFromParcel uses it and then fills in the fields.
     */
    public SizeF() {
    }

    @Override
    public final int describeContents() {
        // The parcel holds only two floats and no file descriptors, so this returns 0.
        return 0;
    }

    @Override
    public final String toString() {
        return "SizeF = {width = " + width + "  height = " + height + '}';
    }

    @Override
    public final void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeFloat(width);
        dest.writeFloat(height);
    }
}
