/*
 * Carries a gift product listing from the server (main products, related products, navigation and
 * title text, and a gifting block) and lets it travel inside a Parcel. Gson fills the fields from
 * the JSON keys named in the annotations. The Parcel constructor, readFromParcel and writeToParcel
 * move the same five fields after the inherited DefaultResponse data, so all three must keep one
 * field order. The CREATOR builds instances through the Parcel constructor.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.network.model.DefaultResponse;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home.Gifting;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home.ProductDetailed;

import java.util.List;

public class GiftDetailedProductListResponse extends DefaultResponse {
    public static final Parcelable.Creator<GiftDetailedProductListResponse> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new GiftDetailedProductListResponse(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new GiftDetailedProductListResponse[size];
        }
    };
    @SerializedName("products")
    List<ProductDetailed> products;
    @SerializedName("related_products")
    List<ProductDetailed> relatedProducts;
    @SerializedName("nav_text")
    private String navText;
    @SerializedName("title_name")
    private String titleName;
    @SerializedName("gifting")
    private Gifting gifting;

    public GiftDetailedProductListResponse(Parcel parcel) {
        super(parcel);
        // Reads in the order writeToParcel writes: both lists, navText, titleName, then gifting; a
        // list written as null comes back as null.
        this.products = parcel.createTypedArrayList(ProductDetailed.CREATOR);
        this.relatedProducts = parcel.createTypedArrayList(ProductDetailed.CREATOR);
        this.navText = parcel.readString();
        this.titleName = parcel.readString();
        this.gifting = parcel.readParcelable(Gifting.class.getClassLoader());
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean isSuccess() {
        // Reports the success flag kept by DefaultResponse; it does not look at the product lists.
        return this.success;
    }

    @Override
    public final void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        this.products = parcel.createTypedArrayList(ProductDetailed.CREATOR);
        this.relatedProducts = parcel.createTypedArrayList(ProductDetailed.CREATOR);
        this.navText = parcel.readString();
        this.titleName = parcel.readString();
        this.gifting = (Gifting)parcel.readParcelable(Gifting.class.getClassLoader());
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // writeTypedList expects ProductDetailed elements, and the reading side rebuilds them with
        // ProductDetailed.CREATOR.
        parcel.writeTypedList(this.products);
        parcel.writeTypedList(this.relatedProducts);
        parcel.writeString(this.navText);
        parcel.writeString(this.titleName);
        parcel.writeParcelable(this.gifting, flags);
    }
}
