/*
 * Describes a purchasable product with its identity, display text, image URLs, pricing and stock
 * fields, and moves it between components either by Java serialization or as a Parcelable.
 * Identity rests only on id: equals, hashCode and compareTo all use it, so id must be set before a
 * product goes into a hash set, a sorted collection or a comparison. The nested CategoryPreview
 * pairs a category id with a preview URL, and getPreviewUrlForCategory picks among those pairs,
 * falling back to the single previewUrl.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.product;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class Product implements Comparable<Product>, Serializable, Parcelable
{
    /**
     * Category-specific preview URL; both the Parcel constructor and readFromParcel read
     * categoryId and then previewUrl, the order writeToParcel writes them.
     */
    public static class CategoryPreview implements Parcelable, Serializable
    {
        public static final Creator<CategoryPreview> CREATOR = new Creator<CategoryPreview>()
        {
            @Override public CategoryPreview createFromParcel(Parcel in) { return new CategoryPreview(in); }

            @Override public CategoryPreview[] newArray(int size) { return new CategoryPreview[size]; }
        };

        String categoryId;
        String previewUrl;

        public CategoryPreview() {}

        public CategoryPreview(Parcel in)
        {
            categoryId = in.readString();
            previewUrl = in.readString();
        }

        @Override public int describeContents() { return 0; }

        public void readFromParcel(Parcel in)
        {
            categoryId = in.readString();
            previewUrl = in.readString();
        }

        @Override public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(categoryId);
            dest.writeString(previewUrl);
        }
    }

    public static final Creator<Product> CREATOR = new Creator<Product>()
    {
        @Override public Product createFromParcel(Parcel in) { return new Product(in); }

        @Override public Product[] newArray(int size) { return new Product[size]; }
    };

    protected String mCategoryDefaultText = "";

    String id;
    String subProductCategoryId;
    String name;
    int version;
    int portrait;
    String description;
    String deepLinkKey;
    String defaultMessage;
    String featuredBanner;
    String thumbUrl;
    String previewUrl;
    List<CategoryPreview> previewUrls;

    /**
     * Price-related counts and the index of the default pack; they are parcelled in declaration
     * order between previewUrls and inventoryStatus.
     */
    int pricePremiumSurcharge;
    int pricePremiumSurchargeBase;
    int pricePacksPerUnitLowest;
    int quantity;
    int defaultPackIndex;
    String inventoryStatus;

    boolean priceShowBanner;
    double lowestCredits;
    int price;

    public Product() {}

    public Product(Parcel in)
    {
        readFromParcel(in);
    }

    /**
     * Reads every field in the same order writeToParcel writes them, ending with
     * mCategoryDefaultText; adding, removing or reordering a field in one method and not the other
     * shifts every later value.
     */
    public void readFromParcel(Parcel parcel) {
        id = parcel.readString();
        subProductCategoryId = parcel.readString();
        name = parcel.readString();
        version = parcel.readInt();
        portrait = parcel.readInt();
        description = parcel.readString();
        deepLinkKey = parcel.readString();
        defaultMessage = parcel.readString();
        featuredBanner = parcel.readString();
        thumbUrl = parcel.readString();
        previewUrl = parcel.readString();
        // previewUrls is a typed list built with CategoryPreview.CREATOR, pairing with
        // writeTypedList on the write side.
        previewUrls = parcel.createTypedArrayList(CategoryPreview.CREATOR);
        pricePremiumSurcharge = parcel.readInt();
        pricePremiumSurchargeBase = parcel.readInt();
        pricePacksPerUnitLowest = parcel.readInt();
        quantity = parcel.readInt();
        defaultPackIndex = parcel.readInt();
        inventoryStatus = parcel.readString();
        // The boolean travels as one byte: writeToParcel stores 1 for true and 0 for false, and
        // any non-zero byte reads back as true.
        priceShowBanner = parcel.readByte() != 0;
        lowestCredits = parcel.readDouble();
        price = parcel.readInt();
        mCategoryDefaultText = parcel.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(subProductCategoryId);
        parcel.writeString(name);
        parcel.writeInt(version);
        parcel.writeInt(portrait);
        parcel.writeString(description);
        parcel.writeString(deepLinkKey);
        parcel.writeString(defaultMessage);
        parcel.writeString(featuredBanner);
        parcel.writeString(thumbUrl);
        parcel.writeString(previewUrl);
        parcel.writeTypedList(previewUrls);
        parcel.writeInt(pricePremiumSurcharge);
        parcel.writeInt(pricePremiumSurchargeBase);
        parcel.writeInt(pricePacksPerUnitLowest);
        parcel.writeInt(quantity);
        parcel.writeInt(defaultPackIndex);
        parcel.writeString(inventoryStatus);
        parcel.writeByte((byte) (priceShowBanner ? 1 : 0));
        parcel.writeDouble(lowestCredits);
        parcel.writeInt(price);
        parcel.writeString(mCategoryDefaultText);
    }

    /**
     * Two products are equal when their ids are equal, whatever their other fields; null or a
     * non-Product argument gives false. This matches hashCode and compareTo, which also use only
     * id.
     */
    @Override
    public boolean equals(Object ob)
    {
        boolean equal = false;
        if (ob instanceof Product)
        {
            equal = getId().equals(((Product) ob).getId());
        }
        return equal;
    }

    @Override
    public int hashCode()
    {
        return id.hashCode();
    }

    public int getPricePacksPerUnitLowest()
    {
        return pricePacksPerUnitLowest;
    }

    public int getQuantity()
    {
        return quantity;
    }

    public int getDefaultPackIndex()
    {
        return defaultPackIndex;
    }

    public int getPortrait()
    {
        return portrait;
    }

    public String getThumbUrl()
    {
        return thumbUrl;
    }

    public String getPreviewUrl()
    {
        return previewUrl;
    }

    /**
     * Returns the previewUrl of the first CategoryPreview whose categoryId matches ignoring case,
     * so "gifts" matches "GIFTS". A null or empty list, a null or empty categoryId, or no match
     * falls back to previewUrl.
     */
    public String getPreviewUrlForCategory(final String categoryId)
    {
        if (previewUrls != null && !previewUrls.isEmpty() && !TextUtils.isEmpty(categoryId)) {
            for (CategoryPreview preview : previewUrls) {
                if (categoryId.equalsIgnoreCase(preview.categoryId)) {
                    return preview.previewUrl;
                }
            }
        }

        return previewUrl;
    }

    public String getDeepLinkKey()
    {
        return deepLinkKey;
    }

    public String getDefaultMessage()
    {
        return defaultMessage;
    }

    public String getName()
    {
        return name;
    }

    public String getId()
    {
        return id;
    }

    public String getSubProductCategoryId() { return subProductCategoryId; }

    public int getVersion()
    {
        return version;
    }

    public boolean shouldPriceShowBanner() { return priceShowBanner; }

    public int getPrice()
    {
        return price;
    }

    /**
     * Only portrait == 1 yields PORTRAIT; 0 and every other value, such as 2, yield LANDSCAPE.
     */
    public ProductOrientation getOrientation()
    {
        return portrait == 1 ? ProductOrientation.PORTRAIT : ProductOrientation.LANDSCAPE;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPrice(int price)
    {
        this.price = price;
    }

    public void setSubProductCategoryId(String subProductCategoryId) { this.subProductCategoryId = subProductCategoryId; }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public String getCategoryDefaultText()
    {
        return mCategoryDefaultText;
    }

    public void setCategoryDefaultText(String text)
    {
        mCategoryDefaultText = text;
    }

    public int getPricePremiumSurcharge()
    {
        return pricePremiumSurcharge;
    }

    public int getPricePremiumSurchargeBase()
    {
        return pricePremiumSurchargeBase;
    }

    /**
     * price is an int, so its text holds no dot: for price 1299 the builder holds "1299", the dot
     * test fails and "00" is returned.
     */
    public String getLowestPriceCentsString()
    {
        StringBuilder price = new StringBuilder();
        price.append(this.price);
        if (price.toString().contains("."))
        {
            String[] parts = price.toString().split("\\.");
            if (parts.length > 1 && parts[1] != null)
            {
                return parts[1];
            }
        }
        else
        {
            return "00";
        }

        return "00";
    }

    /**
     * Returns price as its plain decimal text, so 1299 becomes "1299", with no currency sign or
     * scaling added.
     */
    public String getLowestPriceStringInDollar()
    {
        return String.valueOf(price);
    }

    /**
     * Orders by id in String natural order, which is case-sensitive, so "B10" sorts before "B9"
     * because '1' precedes '9'.
     */
    @Override
    public int compareTo(Product o)
    {
        return (id.compareTo(o.getId()));
    }
}
