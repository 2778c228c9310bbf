/*
 * Holds one section of gift content, filled from JSON through the serialized names and passed
 * between components as a Parcelable. The parcel constructor and readFromParcel read fields in
 * exactly the order writeToParcel writes them, so the three must change together. Products can be
 * appended in code, and transferNameAndIdToEachProduct stamps the section's name and category id
 * onto each product. Pills, the view-all flag and the gift-card flag have no JSON names and are
 * set through setters.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home.ProductDetailed;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home.ProductGroups;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home.SectionCategory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class GiftsItem implements Parcelable {

    /**
     * Matched case-sensitively by isHomeABProduct.
     */
    public static final String TYPE_PRODUCT = "product";

    /**
     * Matched case-sensitively by isPillGifts.
     */
    public static final String PILLS = "Pills";

    /**
     * The empty default survives when the key is absent, but an explicit JSON null can still
     * replace it, which is why getTitle guards against null.
     */
    @SerializedName("title")
    private String title = "";

    @SerializedName("products")
    private List<ProductDetailed> products;

    @SerializedName("type")
    private String type = "";

    @SerializedName("card_specific")
    private boolean isCardSpecific;

    @SerializedName("name")
    private String name = "";

    @SerializedName("scroll_style")
    private String sectionScrollStyle;

    @SerializedName("categories")
    private List<SectionCategory> sectionCategories = null;

    @SerializedName("category_id")
    private String categoryId;

    @SerializedName("default_gifts_data_title")
    private String defaultGiftsDataTitle;

    @SerializedName("product_groups")
    private List<ProductGroups> mProductGroups;

    @SerializedName("items")
    private List<ProductDetailed> items;

    /**
     * Starts as an empty list, so getPills returns non-null unless setPills was given null.
     */
    List<Pill> mPills = new ArrayList<>();

    boolean showViewAll = false;

    boolean isGiftCard = false;

    public static final Creator<GiftsItem> CREATOR = new Creator<GiftsItem>() {
        @Override
        public GiftsItem createFromParcel(Parcel in) {
            return new GiftsItem(in);
        }

        @Override
        public GiftsItem[] newArray(int size) {
            return new GiftsItem[size];
        }
    };



    public GiftsItem() {

    }

    /**
     * Creates the list even when the item is null, so after any call getProducts returns a list
     * rather than null.
     */
    public void addProductDetailed(ProductDetailed productDetailedItem) {
        if (products == null) {
            products = new ArrayList<>();
        }
        if (productDetailedItem != null) {
            products.add(productDetailedItem);
        }
    }

    /**
     * Elements of the given list are added as they are. Only a null list itself is ignored.
     */
    public void addProductDetailed(List<ProductDetailed> productDetailedItem) {
        if (products == null) {
            products = new ArrayList<>();
        }
        if (productDetailedItem != null) {
            products.addAll(productDetailedItem);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Read order must match writeToParcel exactly: title, products, type, card flag, name, scroll
     * style, categories, category id, default title, groups, items, pills, view-all, gift card. A
     * list written as null comes back as null from createTypedArrayList.
     */
    public GiftsItem(Parcel in) {
        title = in.readString();
        products = in.createTypedArrayList(ProductDetailed.CREATOR);
        type = in.readString();
        isCardSpecific = in.readByte() != 0;
        name = in.readString();
        sectionScrollStyle = in.readString();
        sectionCategories = in.createTypedArrayList(SectionCategory.CREATOR);
        categoryId = in.readString();
        defaultGiftsDataTitle = in.readString();
        mProductGroups = in.createTypedArrayList(ProductGroups.CREATOR);
        items = in.createTypedArrayList(ProductDetailed.CREATOR);
        // readList fills an existing list, so a fresh one is created first.
        mPills = new ArrayList<Pill>();
        in.readList(mPills, Pill.class.getClassLoader());
        showViewAll = in.readByte() != 0;
        isGiftCard = in.readByte() != 0;
    }

    /**
     * Same read sequence as the parcel constructor, but it overwrites this instance's fields.
     */
    public void readFromParcel(Parcel in) {
        title = in.readString();
        products = in.createTypedArrayList(ProductDetailed.CREATOR);
        type = in.readString();
        isCardSpecific = in.readByte() != 0;
        name = in.readString();
        sectionScrollStyle = in.readString();
        sectionCategories = in.createTypedArrayList(SectionCategory.CREATOR);
        categoryId = in.readString();
        defaultGiftsDataTitle = in.readString();
        mProductGroups = in.createTypedArrayList(ProductGroups.CREATOR);
        items = in.createTypedArrayList(ProductDetailed.CREATOR);
        mPills = new ArrayList<Pill>();
        in.readList(mPills, Pill.class.getClassLoader());
        showViewAll = in.readByte() != 0;
        isGiftCard = in.readByte() != 0;
    }

    /**
     * Only title, type and products are carried over, and products is the same list object, so
     * adding through one item changes both. Every other field keeps its default.
     */
    public GiftsItem copy() {
        GiftsItem copy = new GiftsItem();
        copy.title = this.title;
        copy.type = this.type;
        copy.products = this.products;
        return copy;
    }

    /**
     * Any new field must be written here and read at the same position in both readers.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(products);
        dest.writeString(type);
        dest.writeByte((byte) (isCardSpecific ? 1 : 0));
        dest.writeString(name);
        dest.writeString(sectionScrollStyle);
        dest.writeTypedList(sectionCategories);
        dest.writeString(categoryId);
        dest.writeString(defaultGiftsDataTitle);
        dest.writeTypedList(mProductGroups);
        dest.writeTypedList(items);
        // Pills are written with writeList and read back with the Pill class loader.
        dest.writeList(mPills);
        dest.writeByte((byte) (showViewAll ? 1 : 0));
        dest.writeByte((byte) (isGiftCard ? 1 : 0));
    }

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Returns "" for both null and empty values.
     */
    public String getDefaultGiftsDataTitle() {
        if (TextUtils.isEmpty(defaultGiftsDataTitle)) {
            return "";
        }
        return defaultGiftsDataTitle;
    }

    public List<ProductDetailed> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    /**
     * Marked nullable because setPills accepts null.
     */
    @Nullable
    public List<Pill> getPills() {
        return mPills;
    }

    public List<ProductGroups> getProductGroups() {
        return mProductGroups;
    }

    public List<ProductDetailed> getProducts() {
        return products;
    }

    public List<SectionCategory> getSectionCategories() {
        return sectionCategories;
    }

    public String getSectionScrollStyle() {
        return sectionScrollStyle;
    }

    public String getTitle() {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        return title;

    }

    public String getType() {
        return type;
    }

    public boolean isCardSpecific() {
        return isCardSpecific;
    }

    public boolean isGiftCard() {
        return isGiftCard;
    }

    public boolean isHomeABProduct() {
        return isHomeABProduct(getType());
    }

    /**
     * TextUtils.equals is null-safe, so a null type gives false.
     */
    public static boolean isHomeABProduct(String type) {
        return TextUtils.equals(type, TYPE_PRODUCT);
    }

    /**
     * The constant sits on the left, so a null type gives false instead of throwing.
     */
    public boolean isPillGifts() {
        return PILLS.equals(type);
    }

    public boolean isShowViewAll() {
        return showViewAll;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setGiftCard(boolean giftCard) {
        isGiftCard = giftCard;
    }

    public void setItems(List<ProductDetailed> items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPills(List<Pill> pills) {
        mPills = pills;
    }

    public void setProducts(List<ProductDetailed> products) {
        this.products = products;
    }

    public void setSectionCategories(List<SectionCategory> sectionCategories) {
        this.sectionCategories = sectionCategories;
    }

    public void setSectionScrollStyle(String sectionStyle) {
        this.sectionScrollStyle = sectionStyle;
    }

    public void setShowViewAll(boolean showViewAll) {
        this.showViewAll = showViewAll;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    @NonNull
    @Override
    public String toString() {
        // items and pills are left out of the text.
        return "GiftsItem{" + "title='" + title + '\'' + ", products=" + products + ", type='" + type + '\'' + ", isCardSpecific=" + isCardSpecific + ", name='" + name + '\'' + ", sectionScrollStyle='" + sectionScrollStyle + '\'' + ", sectionCategories=" + sectionCategories + ", categoryId='" + categoryId + '\'' + ", defaultGiftsDataTitle='" + defaultGiftsDataTitle + '\'' + ", mProductGroups=" + mProductGroups + ", showViewAll=" + showViewAll + ", isGiftCard=" + isGiftCard + '}';
    }

    /**
     * Must run after products, name and categoryId are set. Products added later are not stamped,
     * and a null products list makes this a no-op.
     */
    public void transferNameAndIdToEachProduct() {
        if (products != null) {
            for (ProductDetailed item : products) {
                item.setGroupName(name);
                item.setGroupCategoryId(categoryId);
            }
        }
    }
}
