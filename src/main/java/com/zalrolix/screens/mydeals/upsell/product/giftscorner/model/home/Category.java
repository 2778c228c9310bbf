/*
 * Holds one gift category, filled by Gson from JSON and passed between Android components in a
 * Parcel. Gson sets the fields directly and the getters expose them. writeToParcel, the Parcel
 * constructor and readFromParcel all move the same nine values in one fixed order, so a field
 * added to one of them must be added to all three at the same position.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Category implements Parcelable {
    public static final String FEATURED_CATEFORY_KEY = "featured";
    @SerializedName("category_id")
    String id;
    @SerializedName("category_title")
    String title;
    @SerializedName("thumbnail_url")
    String  thumbnailUrl;
    /**
     * Fields without SerializedName are matched by Gson's naming policy, which by default uses the
     * field name as the JSON key.
     */
    String subtitle;
    String titleBarUrl;
    String deepLinkKey;

    public String getDeepLinkKey() {
        // Never returns null: a null key and an empty key both come back as "", so callers can
        // compare or concatenate without a null check.
        return TextUtils.isEmpty(deepLinkKey) ? "" : deepLinkKey;
    }

    public String getDefaultMessage() {
        return defaultMessage;
    }

    String defaultMessage;

    public Category() {
    }

    public String getId() {
        return id;
    }

    public List<String> getProducts() {
        return products;
    }

    List<String> products;
    /**
     * Raw flag from the data, read through isEnableGiftcards.
     */
    int enableGiftcards;

    public String getSubtitle() {
        return subtitle;
    }

    public String getThumbUrl() {
        return thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }
    public String getTitle_bar_url() {  return titleBarUrl; }

    public void setId(String id) {
        this.id = id;
    }

    public void setProducts(List<String> products) {
        this.products = products;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isEnableGiftcards(){
        // Only exactly 1 counts as enabled, so 0, 2 or -1 all give false.
        return enableGiftcards == 1;
    }

    @Override
    @NonNull
    public String toString() {
        final StringBuilder sb = new StringBuilder("Category{");
        sb.append("id='").append(id).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", thumbnailUrl='").append(thumbnailUrl).append('\'');
        sb.append(", subtitle='").append(subtitle).append('\'');
        sb.append(", titleBarUrl='").append(titleBarUrl).append('\'');
        sb.append(", deepLinkKey='").append(deepLinkKey).append('\'');
        sb.append(", defaultMessage='").append(defaultMessage).append('\'');
        sb.append(", products=").append(products);
        sb.append(", enableGiftcards=").append(enableGiftcards);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Refills this instance in the order writeToParcel uses; reading in any other order would
     * silently put strings into the wrong fields.
     */
    public void readFromParcel(Parcel parcel) {
        this.id = parcel.readString();
        this.title = parcel.readString();
        this.thumbnailUrl = parcel.readString();
        this.subtitle = parcel.readString();
        this.titleBarUrl = parcel.readString();
        this.deepLinkKey = parcel.readString();
        this.defaultMessage = parcel.readString();
        // createStringArrayList returns null when a null list was written, so products can still
        // be null after a round trip.
        this.products = parcel.createStringArrayList();
        this.enableGiftcards = parcel.readInt();
    }

    /**
     * Same read sequence as readFromParcel, and CREATOR builds instances through this constructor,
     * so the two must change together.
     */
    public Category(Parcel parcel) {
        this.id = parcel.readString();
        this.title = parcel.readString();
        this.thumbnailUrl = parcel.readString();
        this.subtitle = parcel.readString();
        this.titleBarUrl = parcel.readString();
        this.deepLinkKey = parcel.readString();
        this.defaultMessage = parcel.readString();
        this.products = parcel.createStringArrayList();
        this.enableGiftcards = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract with both readers: seven strings, then the product id
        // list, then the gift-card flag.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.subtitle);
        dest.writeString(this.titleBarUrl);
        dest.writeString(this.deepLinkKey);
        dest.writeString(this.defaultMessage);
        dest.writeStringList(this.products);
        dest.writeInt(this.enableGiftcards);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
