/*
 * A titled group of ProductDetailed items with an optional photo URL, read from JSON and passed as
 * a Parcelable. The product list is written with writeTypedList and read with createTypedArrayList
 * using ProductDetailed.CREATOR. A null list therefore stays null, and a non-null list keeps its
 * order across the parcel.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductGroup implements Parcelable {
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("external_photo_url")
    private String externalPhotoUrl;
    @Expose
    @SerializedName("products")
    private List<ProductDetailed> products = null;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(externalPhotoUrl);
        // writeTypedList writes the element count, or -1 for a null list, then each element.
        // createTypedArrayList relies on that count to rebuild the list.
        dest.writeTypedList(products);
    }

    /**
     * Follows the writeToParcel order. products is replaced by a newly created list, not filled in
     * place.
     */
    public void readFromParcel(Parcel in) {
        title = in.readString();
        externalPhotoUrl = in.readString();
        products = in.createTypedArrayList(ProductDetailed.CREATOR);
    }

    public ProductGroup() {
    }

    public ProductGroup(Parcel in) {
        title = in.readString();
        externalPhotoUrl = in.readString();
        products = in.createTypedArrayList(ProductDetailed.CREATOR);
    }

    public static final Creator<ProductGroup> CREATOR = new Creator<ProductGroup>() {
        @Override
        public ProductGroup createFromParcel(Parcel in) {
            return new ProductGroup(in);
        }

        @Override
        public ProductGroup[] newArray(int size) {
            return new ProductGroup[size];
        }
    };

    public String getExternalPhotoUrl() {
        return externalPhotoUrl;
    }

    public List<ProductDetailed> getProducts() {
        return products;
    }

    public String getTitle() {
        return title;
    }

    public void setExternalPhotoUrl(String url) {
        externalPhotoUrl = url;
    }

    public void setProducts(List<ProductDetailed> products) {
        this.products = products;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
