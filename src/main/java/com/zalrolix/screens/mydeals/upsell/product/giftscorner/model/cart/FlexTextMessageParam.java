package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Parameters of one flex text message as the cart item and media area carry them. Nothing reads
 * its contents here, so it holds none: it is parcelled, listed and cloned as a whole.
 */
public class FlexTextMessageParam implements Parcelable, Cloneable {

    public FlexTextMessageParam() {
    }

    public FlexTextMessageParam(Parcel in) {
    }

    @NonNull
    @Override
    public FlexTextMessageParam clone() throws CloneNotSupportedException {
        return (FlexTextMessageParam) super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }

    public static final Parcelable.Creator<FlexTextMessageParam> CREATOR = new Parcelable.Creator<FlexTextMessageParam>() {
        public FlexTextMessageParam createFromParcel(Parcel in) {
            return new FlexTextMessageParam(in);
        }

        public FlexTextMessageParam[] newArray(int size) {
            return new FlexTextMessageParam[size];
        }
    };
}
