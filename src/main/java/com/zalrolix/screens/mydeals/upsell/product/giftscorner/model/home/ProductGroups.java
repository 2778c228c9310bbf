/*
 * Places one ProductGroup in a listing, with its own id, a row id, the group id, an optional title
 * override and a sort key, all kept as strings from JSON. As a Parcelable it writes the five
 * strings and then the nested group. The Parcel constructor and readFromParcel read the same order
 * back.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductGroups implements Parcelable {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("row_id")
    private String rowId;
    @Expose
    @SerializedName("product_group_id")
    private String productGroupId;
    @Expose
    @SerializedName("title_override")
    private String titleOverride;
    /**
     * Kept as text, so comparing two sort values as strings puts "10" before "9".
     */
    @Expose
    @SerializedName("sort")
    private String sort;
    @Expose
    @SerializedName("product_group")
    private ProductGroup productGroup;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(rowId);
        dest.writeString(productGroupId);
        dest.writeString(titleOverride);
        dest.writeString(sort);
        // writeParcelable stores the class name before the group's own fields, or a null marker
        // when productGroup is null. readParcelable uses ProductGroup's class loader to resolve
        // that name and returns null for the marker.
        dest.writeParcelable(productGroup, flags);
    }

    /**
     * Fills this existing instance instead of creating a new one. It must keep the same order as
     * the Parcel constructor below.
     */
    public void readFromParcel(Parcel in) {
        id = in.readString();
        rowId = in.readString();
        productGroupId = in.readString();
        titleOverride = in.readString();
        sort = in.readString();
        productGroup = in.readParcelable(ProductGroup.class.getClassLoader());
    }

    public ProductGroups() {
    }

    public ProductGroups(Parcel in) {
        id = in.readString();
        rowId = in.readString();
        productGroupId = in.readString();
        titleOverride = in.readString();
        sort = in.readString();
        productGroup = in.readParcelable(ProductGroup.class.getClassLoader());
    }

    /**
     * Android finds this public static field by the name CREATOR. It must stay public, static and
     * named CREATOR for instances to be rebuilt from a parcel.
     */
    public static final Creator<ProductGroups> CREATOR = new Creator<ProductGroups>() {
        @Override
        public ProductGroups createFromParcel(Parcel in) {
            return new ProductGroups(in);
        }

        @Override
        public ProductGroups[] newArray(int size) {
            return new ProductGroups[size];
        }
    };

    public String getId() {
        return id;
    }

    public ProductGroup getProductGroup() {
        return productGroup;
    }

    public String getProductGroupId() {
        return productGroupId;
    }

    public String getRowId() {
        return rowId;
    }

    public String getSort() {
        return sort;
    }

    public String getTitleOverride() {
        return titleOverride;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProductGroup(ProductGroup productGroup) {
        this.productGroup = productGroup;
    }

    public void setProductGroupId(String productGroupId) {
        this.productGroupId = productGroupId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setTitleOverride(String titleOverride) {
        this.titleOverride = titleOverride;
    }
}
