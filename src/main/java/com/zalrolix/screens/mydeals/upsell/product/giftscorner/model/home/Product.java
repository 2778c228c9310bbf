/*
 * Describes one catalog product with list price, price and thumbnail. It is loaded from JSON
 * through Gson keys and passed between Android components as a Parcelable. writeToParcel covers
 * the core fields, the nested ProductUrl and the subproduct candidate list, and the Parcel
 * constructor and readFromParcel read that sequence back. getThumbnailUrl checks the nested
 * ProductUrl and may replace thumbnailUrl with an animated address before returning it.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Product implements Parcelable {

    @Expose
    @SerializedName("id")
    protected String id;
    @Expose
    @SerializedName("title")
    protected String title;
    /**
     * msrp and price are plain ints and stay 0 when the JSON omits them.
     */
    @Expose
    @SerializedName("msrp")
    protected int msrp;
    @Expose
    @SerializedName("price")
    protected int price;
    @Expose
    @SerializedName("thumbnail_url")
    protected String thumbnailUrl;
    @Expose
    @SerializedName("thumbnail_enhanced")
    protected ProductUrl thumbnailEnhanced;
    @Expose
    @SerializedName("deal_text")
    protected String dealText;
    @SerializedName("product_type_category")
    public int productTypeCategoryValue;


    @SerializedName("comp_value")
    public String compValue;

    @SerializedName("design_id")
    public String designId;

    @SerializedName("subproduct_ids_candidates")
    List<SubproductIdsCandidate> mSubproductIdsCandidates;

    protected String startAtText;

    private String b2bProductId;

    /**
     * Converts each Integer to its decimal text in the same order, so [3, 12] gives ["3", "12"]. A
     * null list gives an empty list rather than null. The empty-string prefix does not change the
     * text.
     */
    public ArrayList<String> changeIntList2StringList(List<Integer> intList) {
        ArrayList<String> values = new ArrayList<>();
        if (intList != null) {
            for (int i = 0; i < intList.size(); i++) {
                values.add("" + String.valueOf(intList.get(i)));
            }
        }
        return values;
    }

    public Product() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeInt(msrp);
        dest.writeInt(price);
        dest.writeString(thumbnailUrl);
        // writeParcelable records the class name ahead of the contents. The read side passes
        // ProductUrl's class loader to resolve it, and a null thumbnailEnhanced comes back as
        // null.
        dest.writeParcelable(thumbnailEnhanced, flags);
        dest.writeString(dealText);
        dest.writeList(mSubproductIdsCandidates);
    }

    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.msrp = in.readInt();
        this.price = in.readInt();
        this.thumbnailUrl = in.readString();
        this.thumbnailEnhanced = in.readParcelable(ProductUrl.class.getClassLoader());
        this.dealText = in.readString();

        // readList appends, so a new list is made first. After a read the candidate list is empty
        // rather than null, even if it was null when written.
        mSubproductIdsCandidates = new ArrayList<>();
        in.readList(mSubproductIdsCandidates, SubproductIdsCandidate.class.getClassLoader());
    }

    public Product(Parcel in) {
        id = in.readString();
        title = in.readString();
        msrp = in.readInt();
        price = in.readInt();
        thumbnailUrl = in.readString();
        thumbnailEnhanced = in.readParcelable(ProductUrl.class.getClassLoader());
        dealText = in.readString();

        mSubproductIdsCandidates = new ArrayList<>();
        in.readList(mSubproductIdsCandidates, SubproductIdsCandidate.class.getClassLoader());
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild products and arrays
     * from a parcel.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    public String getB2bProductId() {
        return b2bProductId;
    }

    public String getCompValue() {
        return compValue;
    }

    public String getDealText() {
        return dealText;
    }

    public String getDesignId() {
        return designId;
    }

    public String getId() {
        return id;
    }

    public int getMsrp() {
        return msrp;
    }

    public int getPrice() {
        return price;
    }

    public int getProductTypeCategoryValue() {
        return productTypeCategoryValue;
    }

    public List<SubproductIdsCandidate> getSubproductIdsCandidates() {
        return mSubproductIdsCandidates;
    }

    // return gif url if have pre-created gif url
    public String getThumbnailUrl() {
        // When the animated branch is taken, thumbnailUrl itself is overwritten, so a value from
        // JSON or setThumbnailUrl is replaced for all later calls. Example: isAnimated true and
        // animatedUrl "img/p1" store and return "img/p1.gif". If isAnimated is false, or
        // animatedUrl is null or empty, the stored thumbnailUrl is returned unchanged.
        ProductUrl enhancedThumb = thumbnailEnhanced;
        if (enhancedThumb != null && enhancedThumb.isAnimated() && !TextUtils.isEmpty(enhancedThumb.getAnimatedUrl())) {
            thumbnailUrl = enhancedThumb.getAnimatedUrl() + ".gif";
        }
        return thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setB2bProductId(String b2bProductId) {
        this.b2bProductId = b2bProductId;
    }

    public void setCompValue(String compValue) {
        this.compValue = compValue;
    }

    public void setDealText(String deal_text) {
        this.dealText = deal_text;
    }

    public void setDesignId(String designId) {
        this.designId = designId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMsrp(int msrp) {
        this.msrp = msrp;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductTypeCategoryValue(int productCategory) {
        this.productTypeCategoryValue = productCategory;
    }

    public void setThumbnailUrl(String url) {
        this.thumbnailUrl = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
