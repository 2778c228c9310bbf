/*
 * Gson and Parcelable model of one product variant: its ids, texts, image size, prices and stock
 * flag, plus nested PriceInfo and VariantTypeDetail objects. It is also exposed through
 * PcItemPageAdapterInfo. The adapter methods map onto fields: top and bottom text come from text1
 * and text2, and the adapter price and msrp delegate to getPrice and getMsrp. writeToParcel, the
 * Parcel constructor and readFromParcel share one field order, so adding a field means adding it
 * at the same position in all three.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Variant implements PcItemPageAdapterInfo, Parcelable {

    /**
     * These values and the FG_ set below both include "black" and "white", so an identifier equal
     * to either does not tell which set it belongs to.
     */
    public static final String FC_MUG_IDENTIFIER_WHITE = "white";
    public static final String FC_MUG_IDENTIFIER_BLACK = "black";
    public static final String FC_MUG_IDENTIFIER_WHITE_RED = "mug_white_red";
    public static final String FC_MUG_IDENTIFIER_WHITE_BLUE = "mug_white_blue";
    public static final String FC_MUG_IDENTIFIER_WHITE_PINK = "mug_white_pink";
    public static final String FC_MUG_IDENTIFIER_WHITE_YELLOW = "mug_white_yellow";
    public static final String FC_MUG_IDENTIFIER_WHITE_PURPLE = "mug_white_purple";
    public static final String FC_MUG_IDENTIFIER_WHITE_BLACK = "mug_white_black";
    public static final String FC_MUG_IDENTIFIER_MAGIC = "mug_magic";


    public static final String FG_MUG_IDENTIFIER_RED = "red";
    public static final String FG_MUG_IDENTIFIER_PINK = "pink";
    public static final String FG_MUG_IDENTIFIER_BLACK = "black";
    public static final String FG_MUG_IDENTIFIER_WHITE = "white";
    public static final String FG_MUG_IDENTIFIER_BLACK_TWO_TONE = "black_two_tone";
    public static final String FG_MUG_IDENTIFIER_NAVY_BLUE = "navy_blue";
    public static final String FG_MUG_IDENTIFIER_LIGHT_BLUE = "light_blue";


    /**
     * Nested Parcelable holding a material type and a size, both strings, parceled in that order.
     * Variant stores two of them, in text3 and text4, through writeParcelable.
     */
    public static class PriceInfo implements Parcelable {
        @SerializedName("material_type")
        protected String materialType;

        @SerializedName("size")
        protected String size;

        public static final Creator<PriceInfo> CREATOR = new Creator<PriceInfo>() {
            @Override
            public PriceInfo createFromParcel(Parcel in) {
                return new PriceInfo(in);
            }

            @Override
            public PriceInfo[] newArray(int size) {
                return new PriceInfo[size];
            }
        };

        public PriceInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getMaterialType() {
            return materialType;
        }

        public String getSize() {
            return size;
        }

        /**
         * Reads into an existing instance in the same order as the Parcel constructor.
         */
        public void readFromParcel(Parcel in) {
            materialType = in.readString();
            size = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(materialType);
            dest.writeString(size);
        }

        public PriceInfo(Parcel in) {
            materialType = in.readString();
            size = in.readString();
        }
    }


    @SerializedName("variant_id")
    protected String variantId;

    @SerializedName("title")
    protected String title;

    @SerializedName("text_1")
    protected String text1;

    @SerializedName("text_2")
    protected String text2;

    /**
     * The key text_3 maps to a PriceInfo object, not a string, so the JSON value must be an object
     * with material_type and size keys. The same holds for text_4 below.
     */
    @SerializedName("text_3")
    protected PriceInfo text3;

    @SerializedName("text_4")
    protected PriceInfo text4;

    /**
     * Filled from the JSON key text_5, not from a key matching the field name.
     */
    @SerializedName("text_5")
    protected String orderItemPriceDif;

    @SerializedName("sku")
    protected String sku;

    @SerializedName("image_width_px")
    protected int imageWidth;

    @SerializedName("image_height_px")
    protected int imageHeight;

    @SerializedName("photo_url")
    protected String photoUrl;

    @SerializedName("price")
    protected int price;

    @SerializedName("id")
    protected String id;

    @SerializedName("price_eligible")
    protected int priceEligible;

    @SerializedName("base_msrp")
    protected int baseMsrp;

    @SerializedName("price_eligible_addon")
    protected String priceEligibleAddon;

    @SerializedName("price_ineligible")
    protected String priceIneligible;

    @SerializedName("msrp")
    protected int msrp;

    @SerializedName("identifier")
    protected String identifier;

    @SerializedName("type")
    protected String type;

    @SerializedName("type_detail")
    protected VariantTypeDetail typeDetail;

    @SerializedName("fp_sku")
    protected String fpSku;

    /**
     * Primitive, so a missing out_of_stock key leaves it false.
     */
    @SerializedName("out_of_stock")
    protected boolean outOfStock;

    public static final Creator<Variant> CREATOR = new Creator<Variant>() {
        @Override
        public Variant createFromParcel(Parcel in) {
            return new Variant(in);
        }

        @Override
        public Variant[] newArray(int size) {
            return new Variant[size];
        }
    };

    public Variant() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getAdapterInfoMsrp() {
        return getMsrp();
    }

    @Override
    public int getAdapterInfoPrice() {
        return getPrice();
    }

    public int getBaseMsrp() {
        return baseMsrp;
    }

    /**
     * The adapter's bottom line is text2, and its top line, further below, is text1.
     */
    @Override
    public String getBottomText() {
        return text2;
    }

    public String getFpSku() {
        return fpSku;
    }

    public String getId() {
        return id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getMsrp() {
        return msrp;
    }

    public String getOrderItemPriceDif() {
        return orderItemPriceDif;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getPrice() {
        return price;
    }

    public int getPriceEligible() {
        return priceEligible;
    }

    public String getPriceEligibleAddon() {
        return priceEligibleAddon;
    }

    public String getPriceIneligible() {
        return priceIneligible;
    }

    public String getSku() {
        return sku;
    }

    public String getText1() {
        return text1;
    }

    public String getText2() {
        return text2;
    }

    public PriceInfo getText3() {
        return text3;
    }

    public PriceInfo getText4() {
        return text4;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getTopText() {
        return text1;
    }

    /**
     * Returns an empty string instead of null when type is null or empty, so callers can compare
     * it with equals without a null check.
     */
    public String getType() {
        if(TextUtils.isEmpty(type)) {
            return "";
        }
        return type;
    }

    public VariantTypeDetail getTypeDetail() {
        return typeDetail;
    }

    public String getVariantId() {
        return variantId;
    }

    public boolean isOutOfStock() {
        return outOfStock;
    }

    public void readFromParcel(Parcel in) {
        variantId = in.readString();
        title = in.readString();
        text1 = in.readString();
        text2 = in.readString();
        // writeParcelable records the class name, so each nested object needs a loader for its own
        // class. A null PriceInfo or VariantTypeDetail comes back as null.
        text3 = in.readParcelable(PriceInfo.class.getClassLoader());
        text4 = in.readParcelable(PriceInfo.class.getClassLoader());
        orderItemPriceDif = in.readString();
        sku = in.readString();
        imageWidth = in.readInt();
        imageHeight = in.readInt();
        photoUrl = in.readString();
        price = in.readInt();
        id = in.readString();
        priceEligible = in.readInt();
        baseMsrp = in.readInt();
        priceEligibleAddon = in.readString();
        priceIneligible = in.readString();
        msrp = in.readInt();
        identifier = in.readString();
        type = in.readString();
        typeDetail = in.readParcelable(VariantTypeDetail.class.getClassLoader());
        fpSku = in.readString();
        // One byte, 1 or 0, as writeToParcel writes it; any nonzero byte reads as true.
        outOfStock = in.readByte() != 0;
    }

    public void setOutOfStock(final boolean outOfStock) {
        this.outOfStock = outOfStock;
    }

    /**
     * This order is the contract: the Parcel constructor and readFromParcel read every value in
     * exactly this sequence. Many neighbours share a type, with strings next to strings and ints
     * next to ints. A misordered field would therefore be read into the wrong slot without raising
     * an error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(variantId);
        dest.writeString(title);
        dest.writeString(text1);
        dest.writeString(text2);
        dest.writeParcelable(text3, flags);
        dest.writeParcelable(text4, flags);
        dest.writeString(orderItemPriceDif);
        dest.writeString(sku);
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
        dest.writeString(photoUrl);
        dest.writeInt(price);
        dest.writeString(id);
        dest.writeInt(priceEligible);
        dest.writeInt(baseMsrp);
        dest.writeString(priceEligibleAddon);
        dest.writeString(priceIneligible);
        dest.writeInt(msrp);
        dest.writeString(identifier);
        // Writes the raw field, so a null type is parceled as null, and getType still maps it to
        // an empty string after reading.
        dest.writeString(type);
        dest.writeParcelable(typeDetail, flags);
        dest.writeString(fpSku);
        dest.writeByte((byte) (outOfStock ? 1 : 0));
    }

    /**
     * Called by CREATOR; it must stay identical to readFromParcel so that both paths rebuild the
     * same state.
     */
    public Variant(Parcel in) {
        variantId = in.readString();
        title = in.readString();
        text1 = in.readString();
        text2 = in.readString();
        text3 = in.readParcelable(PriceInfo.class.getClassLoader());
        text4 = in.readParcelable(PriceInfo.class.getClassLoader());
        orderItemPriceDif = in.readString();
        sku = in.readString();
        imageWidth = in.readInt();
        imageHeight = in.readInt();
        photoUrl = in.readString();
        price = in.readInt();
        id = in.readString();
        priceEligible = in.readInt();
        baseMsrp = in.readInt();
        priceEligibleAddon = in.readString();
        priceIneligible = in.readString();
        msrp = in.readInt();
        identifier = in.readString();
        type = in.readString();
        typeDetail = in.readParcelable(VariantTypeDetail.class.getClassLoader());
        fpSku = in.readString();
        outOfStock = in.readByte() != 0;
    }
}
