/*
 * Holds one personalization as plain string fields. Gson fills these fields from the JSON keys in
 * @SerializedName and writes them back under the same keys, and the object passes between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor move the same five strings
 * in the same order, and CREATOR rebuilds an instance through that constructor. The getters and
 * setters read and replace single fields with no checks.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One personalization saved on a gifts product or cart item: the option id, its type ("text" when
 * the option is unknown), the value and the configuration option it belongs to.
 */
public class Personalization implements Parcelable {

    @Expose
    @SerializedName("personalization_id")
    private String personalizationId;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("value")
    private String value;
    @Expose
    @SerializedName("config_option_id")
    private String configOptionId;
    @Expose
    @SerializedName("photo_url")
    private String photoUrl;

    public Personalization() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Since all five are strings, a
     * changed order would not fail; it would put each value in the wrong field.
     */
    public Personalization(Parcel in) {
        personalizationId = in.readString();
        type = in.readString();
        value = in.readString();
        configOptionId = in.readString();
        photoUrl = in.readString();
    }

    public String getPersonalizationId() {
        return personalizationId;
    }

    public void setPersonalizationId(String personalizationId) {
        this.personalizationId = personalizationId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** The URL of the photo a photo personalization holds. */
    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getConfigOptionId() {
        return configOptionId;
    }

    public void setConfigOptionId(String configOptionId) {
        this.configOptionId = configOptionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(personalizationId);
        out.writeString(type);
        out.writeString(value);
        out.writeString(configOptionId);
        out.writeString(photoUrl);
    }

    public static final Parcelable.Creator<Personalization> CREATOR = new Parcelable.Creator<Personalization>() {
        public Personalization createFromParcel(Parcel in) {
            return new Personalization(in);
        }

        public Personalization[] newArray(int size) {
            return new Personalization[size];
        }
    };
}
