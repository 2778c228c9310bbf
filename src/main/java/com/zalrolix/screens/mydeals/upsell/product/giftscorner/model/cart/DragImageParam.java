package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Parameters of one dragged image as the cart item and media area carry them. Nothing reads
 * its contents here, so it holds none: it is parcelled, listed and cloned as a whole.
 */
public class DragImageParam implements Parcelable, Cloneable {

    public DragImageParam() {
    }

    public DragImageParam(Parcel in) {
    }

    @NonNull
    @Override
    public DragImageParam clone() throws CloneNotSupportedException {
        return (DragImageParam) super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }

    public static final Parcelable.Creator<DragImageParam> CREATOR = new Parcelable.Creator<DragImageParam>() {
        public DragImageParam createFromParcel(Parcel in) {
            return new DragImageParam(in);
        }

        public DragImageParam[] newArray(int size) {
            return new DragImageParam[size];
        }
    };
}
