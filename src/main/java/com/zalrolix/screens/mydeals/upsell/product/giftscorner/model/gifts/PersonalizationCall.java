/*
 * A personalization request carrying a product id, a configuration id and a list of
 * PersonalizationItem entries. Gson maps it to snake_case JSON names through @SerializedName and
 * @Expose. It also travels through an Android Parcel, written and read in this order: productId,
 * configurationId, list.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.gifts;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PersonalizationCall implements Parcelable {

    @Expose
    @SerializedName("configuration_id")
    private String configurationId;
    @Expose
    @SerializedName("personalizations")
    private List<PersonalizationItem> personalizations;
    @Expose
    @SerializedName("product_id")
    private String productId;

    /**
     * Leaves the list null, so addPersonalizationItem and clearPersonalizationItems need Gson or
     * readFromParcel to fill it first.
     */
    public PersonalizationCall() {
    }

    /**
     * Starts with an empty list, ready for items to be added.
     */
    public PersonalizationCall(String productId, String configurationId) {
        this.productId = productId;
        this.configurationId = configurationId;
        personalizations = new ArrayList<>();
    }

    public void addPersonalizationItem(PersonalizationItem item) {
        personalizations.add(item);
    }

    public void clearPersonalizationItems() {
        personalizations.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getConfigurationId() {
        return configurationId;
    }

    public List<PersonalizationItem> getPersonalizations() {
        return personalizations;
    }

    public String getProductId() {
        return productId;
    }


    /**
     * Must read in the same order writeToParcel writes, otherwise the two ids swap. The existing
     * list is replaced, not appended to.
     */
    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        productId = in.readString();
        configurationId = in.readString();
        personalizations = new ArrayList<>();
        in.readList(personalizations, PersonalizationItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(productId);
        out.writeString(configurationId);
        // Each item is written through its own Parcelable code, which readList later reads back
        // with PersonalizationItem's class loader.
        out.writeList(personalizations);
    }

    public static final Parcelable.Creator<PersonalizationCall> CREATOR = new Parcelable.Creator<PersonalizationCall>() {
        public PersonalizationCall createFromParcel(Parcel in) {
            return new PersonalizationCall(in);
        }

        public PersonalizationCall[] newArray(int size) {
            return new PersonalizationCall[size];
        }
    };

    /**
     * Used by CREATOR. It repeats readFromParcel's steps, so a change in field order must be made
     * in both places.
     */
    public PersonalizationCall(Parcel in) {
        productId = in.readString();
        configurationId = in.readString();
        personalizations = new ArrayList<>();
        in.readList(personalizations, PersonalizationItem.class.getClassLoader());
    }
}
