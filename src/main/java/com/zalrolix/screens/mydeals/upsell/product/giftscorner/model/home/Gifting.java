/*
 * Holds a gift offer that Gson fills from JSON and that Android passes between components as a
 * Parcelable. An offer may nest a list of child offers in gifts. When that list has entries, the
 * list-aware methods answer from the children and ignore the matching top-level fields. The Parcel
 * constructor and readFromParcel must read fields in the same order that writeToParcel writes
 * them. A field added to one of the three has to go into all three at the same position.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.livebanner.Banner;

import java.util.ArrayList;
import java.util.List;

public class Gifting implements Parcelable {

    /**
     * Values for button_text_state; getButtonTextState reports the enabled value when the server
     * sends none.
     */
    public static final String BUTTON_TEXT_STATE_DISABLED = "disabled";
    public static final String BUTTON_TEXT_STATE_ENABLED = "enabled";
    public static final String BUTTON_TEXT_STATE_HIDDEN = "hidden";
    public static final Creator<Gifting> CREATOR = new Creator<Gifting>() {
        @Override
        public Gifting createFromParcel(Parcel source) {
            return new Gifting(source);
        }

        @Override
        public Gifting[] newArray(int size) {
            return new Gifting[size];
        }
    };
    @SerializedName("product_id")
    @Expose
    private String productId;
    @SerializedName("header_image_url")
    @Expose
    private String headerImageUrl;
    @SerializedName("product_type")
    @Expose
    private String productType;
    @SerializedName("eligible")
    @Expose
    private boolean eligible;
    @SerializedName("header_text")
    @Expose
    private String headerText;
    @SerializedName("header_subtext")
    @Expose
    private String headerSubtext;
    @SerializedName("header_subtext2")
    @Expose
    private String headerSubtext2;
    @SerializedName("button_text")
    @Expose
    private String buttonText;
    @SerializedName("button_text_state")
    @Expose
    private String buttonTextState;
    @SerializedName("button_deeplink")
    @Expose
    private String buttonDeeplink;
    @SerializedName("banner")
    @Expose
    private Banner banner;
    @SerializedName("banner_secondary")
    @Expose
    private Banner banner_secondary;
    @SerializedName("banner_alternate")
    @Expose
    private Banner giftBucksBanner;
    /**
     * Filled from force_continue_shopping; it travels in the parcel as the second byte.
     */
    @SerializedName("force_continue_shopping")
    @Expose
    private boolean isRemoveNoThanksInAddToOrderScreen;
    /**
     * Read on its own only while gifts is null or empty; otherwise getFreeGiftProducts takes each
     * child's product instead.
     */
    @SerializedName("free_gift_product")
    @Expose
    private ProductDetailed freeGiftProduct;
    /**
     * When there are multiple gifts to offer
     */
    @SerializedName("gifts")
    @Expose
    private List<Gifting> gifts;

    /**
     * Leaves every field at its Java default, so gifts is null and supportMultipleMonthlyFree is
     * false until JSON or a parcel fills it.
     */
    public Gifting() {
    }

    /**
     * Reads fields in the order writeToParcel writes them: two booleans as bytes, three banners,
     * nine strings, the free gift product, then the child list.
     */
    public Gifting(Parcel in) {
        eligible = in.readByte() != 0;
        isRemoveNoThanksInAddToOrderScreen = in.readByte() != 0;
        banner = in.readParcelable(Banner.class.getClassLoader());
        banner_secondary = in.readParcelable(Banner.class.getClassLoader());
        giftBucksBanner = in.readParcelable(Banner.class.getClassLoader());
        headerImageUrl = in.readString();
        buttonText = in.readString();
        buttonTextState = in.readString();
        buttonDeeplink = in.readString();
        headerSubtext = in.readString();
        headerSubtext2 = in.readString();
        headerText = in.readString();
        productId = in.readString();
        productType = in.readString();
        freeGiftProduct = in.readParcelable(ProductDetailed.class.getClassLoader());
        // The list is created before readList fills it, so an unparceled offer never has a null
        // gifts list; an empty one makes supportMultipleMonthlyFree false, just as null does.
        gifts = new ArrayList<>();
        in.readList(gifts, Gifting.class.getClassLoader());
    }

    /**
     * When there are children, returns the child list itself, not a copy, so changes to the result
     * change this offer. Otherwise returns a new one-element list holding this offer, so callers
     * can loop the same way in both cases.
     */
    public List<Gifting> getAllGiftings() {
        List<Gifting> giftings = new ArrayList<>();
        if (gifts != null && !gifts.isEmpty()) {
            giftings = gifts;
        } else {
            giftings.add(this);
        }
        return giftings;
    }

    public Banner getBanner() {
        return banner;
    }

    public Banner getBannerSecondary() {
        return banner_secondary;
    }

    public String getButtonDeeplink() {
        return buttonDeeplink;
    }

    public String getButtonText() {
        return buttonText;
    }

    /**
     * A null or empty state counts as enabled; e.g. null gives "enabled", while "hidden" comes
     * back unchanged.
     */
    public String getButtonTextState() {
        return !TextUtils.isEmpty(buttonTextState) ? buttonTextState : BUTTON_TEXT_STATE_ENABLED;
    }

    /**
     * With children, collects each child's freeGiftProduct and skips nulls, so three children with
     * one missing product give two items, and the top-level product is ignored. Without children,
     * returns the top-level product alone, or an empty list when it is null. Only one level is
     * read.
     */
    public List<ProductDetailed> getFreeGiftProducts() {
        List<ProductDetailed> result = new ArrayList<>();
        if (gifts != null && !gifts.isEmpty()) {
            for (Gifting gift : gifts) {
                ProductDetailed product = gift.freeGiftProduct;
                if (product == null) {
                    continue;
                }
                result.add(product);
            }
        } else if (freeGiftProduct != null) {
            result.add(freeGiftProduct);
        }
        return result;
    }

    public Banner getGiftBucksBanner() {
        return giftBucksBanner;
    }

    public List<Gifting> getGifts() {
        return gifts;
    }

    public String getHeaderImageUrl() {
        return headerImageUrl;
    }

    public String getHeaderSubtext() {
        return headerSubtext;
    }

    public String getHeaderSubtext2() {
        return headerSubtext2;
    }

    public String getHeaderText() {
        return headerText;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    /**
     * With children, the top-level flag is ignored and the result is true only if every child's
     * own eligible field is true; e.g. children flagged true and false give false. Child flags are
     * read directly, not through isEligible, so grandchildren play no part.
     */
    public boolean isEligible() {
        if (supportMultipleMonthlyFree()) {
            for (Gifting gift : gifts) {
                if (!gift.eligible) {
                    return false;
                }
            }
            return true;
        }
        return eligible;
    }

    public boolean isRemoveNoThanksInAddToOrderScreen() {
        return isRemoveNoThanksInAddToOrderScreen;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    public void setBannerSecondary(Banner banner_secondary) {
        this.banner_secondary = banner_secondary;
    }

    public void setButtonDeeplink(String buttonDeeplink) {
        this.buttonDeeplink = buttonDeeplink;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setButtonTextState(String state) {
        this.buttonTextState = state;
    }

    public void setEligible(boolean eligible) {
        this.eligible = eligible;
    }

    public void setGiftBucksBanner(Banner banner) {
        this.giftBucksBanner = banner;
    }

    public void setHeaderImageUrl(String headerImageUrl) {
        this.headerImageUrl = headerImageUrl;
    }

    public void setHeaderSubtext(String headerSubtext) {
        this.headerSubtext = headerSubtext;
    }

    public void setHeaderSubtext2(String headerSubtext2) {
        this.headerSubtext2 = headerSubtext2;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    /**
     * This is the same non-null, non-empty test the other list-aware methods use to choose between
     * children and top-level fields.
     */
    public boolean supportMultipleMonthlyFree() {
        return gifts != null && !gifts.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors the Parcel constructor step for step on an existing instance and replaces gifts with
     * a fresh list.
     */
    public void readFromParcel(Parcel in) {
        eligible = in.readByte() != 0;
        isRemoveNoThanksInAddToOrderScreen = in.readByte() != 0;
        banner = in.readParcelable(Banner.class.getClassLoader());
        banner_secondary = in.readParcelable(Banner.class.getClassLoader());
        giftBucksBanner = in.readParcelable(Banner.class.getClassLoader());
        headerImageUrl = in.readString();
        buttonText = in.readString();
        buttonTextState = in.readString();
        buttonDeeplink = in.readString();
        headerSubtext = in.readString();
        headerSubtext2 = in.readString();
        headerText = in.readString();
        productId = in.readString();
        productType = in.readString();
        freeGiftProduct = in.readParcelable(ProductDetailed.class.getClassLoader());
        gifts = new ArrayList<>();
        in.readList(gifts, Gifting.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as single bytes, 1 for true, and are read back as true for any non-zero
        // byte.
        dest.writeByte((byte) (eligible ? 1 : 0));
        dest.writeByte((byte) (isRemoveNoThanksInAddToOrderScreen ? 1 : 0));
        dest.writeParcelable(banner, flags);
        dest.writeParcelable(banner_secondary, flags);
        dest.writeParcelable(giftBucksBanner, flags);
        dest.writeString(headerImageUrl);
        dest.writeString(buttonText);
        dest.writeString(buttonTextState);
        dest.writeString(buttonDeeplink);
        dest.writeString(headerSubtext);
        dest.writeString(headerSubtext2);
        dest.writeString(headerText);
        dest.writeString(productId);
        dest.writeString(productType);
        dest.writeParcelable(freeGiftProduct, flags);
        // The child list goes last; each child is written through its own writeToParcel, so nested
        // offers recurse.
        dest.writeList(gifts);
    }
}
