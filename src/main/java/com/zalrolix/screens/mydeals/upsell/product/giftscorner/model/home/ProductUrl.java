/*
 * Holds the image addresses for a product thumbnail: a plain url, an animated url, an overlay url
 * and an isAnimated flag. Product.getThumbnailUrl switches to animatedUrl plus ".gif" only when
 * the flag is true and animatedUrl is non-empty. It is parcelled as three strings and one byte, in
 * the same order on both sides.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductUrl implements Parcelable {
    @Expose
    @SerializedName("url")
    protected String url;
    @Expose
    @SerializedName("animated_url")
    protected String animatedUrl;
    @Expose
    @SerializedName("overlay_url")
    protected String overlayUrl;
    @Expose
    @SerializedName("is_animated")
    protected boolean isAnimated;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(animatedUrl);
        dest.writeString(overlayUrl);
        // true is written as 1 and false as 0; the read side treats any nonzero byte as true.
        dest.writeByte(isAnimated ? (byte) 1 : 0);
    }

    public void readFromParcel(Parcel in) {
        url = in.readString();
        animatedUrl = in.readString();
        overlayUrl = in.readString();
        isAnimated = in.readByte() != 0;
    }

    public ProductUrl() {
    }

    public ProductUrl(Parcel in) {
        url = in.readString();
        animatedUrl = in.readString();
        overlayUrl = in.readString();
        isAnimated = in.readByte() != 0;
    }

    public static final Creator<ProductUrl> CREATOR = new Creator<ProductUrl>() {
        @Override
        public ProductUrl createFromParcel(Parcel in) {
            return new ProductUrl(in);
        }

        @Override
        public ProductUrl[] newArray(int size) {
            return new ProductUrl[size];
        }
    };

    public String getAnimatedUrl() {
        return animatedUrl;
    }

    public String getOverlayUrl() {
        return overlayUrl;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAnimated() {
        return isAnimated;
    }
}
