package com.zalrolix.fpa.model;

import com.google.gson.annotations.SerializedName;

/**
 * An accessory offered with the cart: its option id, picture, titles and price. The detail page
 * shows detailTitle, or the title when there is none.
 */
public class AccessoryItem {
    @SerializedName("option_id")
    public String id;
    @SerializedName("image")
    public String image;
    @SerializedName("title")
    public String title;
    @SerializedName("sub_title")
    public String subTitle;
    @SerializedName("detail_title")
    public String detailTitle;
    @SerializedName("price_desc")
    public String priceDesc;
    @SerializedName("amount_color")
    public String amountColor;

    public String getOptionId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getDetailTitle() {
        return detailTitle != null && !detailTitle.isEmpty() ? detailTitle : title;
    }

    public String getPriceDesc() {
        return priceDesc == null ? "" : priceDesc;
    }

    public String getSubTitle() {
        return subTitle == null ? "" : subTitle;
    }
}
