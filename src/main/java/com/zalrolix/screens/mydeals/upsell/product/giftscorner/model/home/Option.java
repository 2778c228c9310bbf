/*
 * Describes one selectable catalogue option with its id, title, images, type, purchase flag,
 * prices and nested configuration options. Gson fills it from snake_case JSON keys, and it passes
 * between Android components as a Parcelable. writeToParcel fixes a field order that the Parcel
 * constructor and readFromParcel both repeat, with booleans carried as single bytes.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class Option implements Parcelable {
    /**
     * Rebuilds options through the Parcel constructor.
     */
    public static final Parcelable.Creator<Option> CREATOR
            = new Parcelable.Creator<Option>() {
        public Option createFromParcel(Parcel in) {
            return new Option(in);
        }

        public Option[] newArray(int size) {
            return new Option[size];
        }
    };
    @SerializedName("id")
    String id;

    @SerializedName("title")
    String title;

    @SerializedName("thumbnail_url")
    String thumbnailUrl;

    @SerializedName("display_image_url")
    String displayImageUrl;

    @SerializedName("has_children")
    boolean hasChildren;

    @SerializedName("type")
    String type;

    @SerializedName("can_purchase")
    boolean canPurchase;

    @SerializedName("price")
    int price;

    /**
     * Filled from the JSON key base_msrp rather than msrp.
     */
    @SerializedName("base_msrp")
    int msrp;

    /**
     * Stays false when the JSON omits price_and_up.
     */
    @SerializedName("price_and_up")
    private boolean priceAndUp = false;

    @SerializedName("configuration_options")
    private ConfigurationOptions configurationOptions;

    public Option() {
    }

    /**
     * Reads fields in writeToParcel order. Each boolean is a byte where any non-zero value means
     * true, and configurationOptions comes before priceAndUp because that is where it was written.
     */
    public Option(Parcel in) {
        id = in.readString();
        title = in.readString();
        thumbnailUrl = in.readString();
        displayImageUrl = in.readString();
        hasChildren = in.readByte() != 0;
        type = in.readString();
        canPurchase = in.readByte() != 0;
        price = in.readInt();
        msrp = in.readInt();
        configurationOptions = in.readParcelable(ConfigurationOptions.class.getClassLoader());
        priceAndUp = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public ConfigurationOptions getConfigurationOptions() {
        return configurationOptions;
    }


    public String getDisplayImageUrl() {
        return displayImageUrl;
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


    public String getThumbnailUrl() {
        return thumbnailUrl;
    }


    public String getTitle() {
        return title;
    }


    public String getType() {
        return type;
    }


    public boolean isCanPurchase() {
        return canPurchase;
    }


    public boolean isHasChildren() {
        return hasChildren;
    }


    public boolean isPriceAndUp() {
        return priceAndUp;
    }

    /**
     * Duplicates the Parcel constructor's read sequence, so any change to writeToParcel must be
     * mirrored here too.
     */
    public void readFromParcel(Parcel in) {
        id = in.readString();
        title = in.readString();
        thumbnailUrl = in.readString();
        displayImageUrl = in.readString();
        hasChildren = in.readByte() != 0;
        type = in.readString();
        canPurchase = in.readByte() != 0;
        price = in.readInt();
        msrp = in.readInt();
        configurationOptions = in.readParcelable(ConfigurationOptions.class
                .getClassLoader());
        priceAndUp = in.readByte() != 0;
    }


    public void setCanPurchase(boolean canPurchase) {
        this.canPurchase = canPurchase;
    }


    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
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
        // displayImageUrl and msrp are left out of this text.
        return "Option{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", hasChildren=" + hasChildren +
                ", type='" + type + '\'' +
                ", canPurchase=" + canPurchase +
                ", price=" + price +
                ", priceAndUp=" + priceAndUp +
                ", configurationOptions=" + configurationOptions +
                '}';
    }

    /**
     * Booleans go out as 1 or 0 bytes. configurationOptions is nested through its own Parcelable
     * code and sits between msrp and priceAndUp in the stream.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(thumbnailUrl);
        dest.writeString(displayImageUrl);
        dest.writeByte((byte) (hasChildren ? 1 : 0));
        dest.writeString(type);
        dest.writeByte((byte) (canPurchase ? 1 : 0));
        dest.writeInt(price);
        dest.writeInt(msrp);
        dest.writeParcelable(configurationOptions, flags);
        dest.writeByte((byte) (priceAndUp ? 1 : 0));
    }
}
