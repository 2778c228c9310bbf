/*
 * One personalization entry: an id, the value the user supplied and an error message. No setter
 * exists for the error message, so only Gson or a Parcel can fill it. Parcel order is id, value,
 * error message.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.gifts;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PersonalizationItem implements Parcelable {

    @Expose
    @SerializedName("personalization_id")
    private String personalizationId;
    @Expose
    @SerializedName("value")
    private String value;
    @Expose
    @SerializedName("error_message")
    private String errorMessage;

    /**
     * Starts with no error, for a value that has not yet been checked.
     */
    public PersonalizationItem(String personalizationId, String value) {
        this.personalizationId = personalizationId;
        this.value = value;
        this.errorMessage = null;
    }

    public PersonalizationItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getPersonalizationId() {
        return personalizationId;
    }

    public String getValue() {
        return value;
    }

    /**
     * Reads the three strings in writeToParcel's order, so the value and error message do not
     * trade places.
     */
    public void readFromParcel(Parcel in) {
        personalizationId = in.readString();
        value = in.readString();
        errorMessage = in.readString();
    }

    public void setPersonalizationId(String personalizationId) {
        this.personalizationId = personalizationId;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(personalizationId);
        out.writeString(value);
        out.writeString(errorMessage);
    }

    public static final Parcelable.Creator<PersonalizationItem> CREATOR = new Parcelable.Creator<PersonalizationItem>() {
        public PersonalizationItem createFromParcel(Parcel in) {
            return new PersonalizationItem(in);
        }

        public PersonalizationItem[] newArray(int size) {
            return new PersonalizationItem[size];
        }
    };

    /**
     * Repeats readFromParcel's steps for CREATOR, so any change in field order must be made in
     * both.
     */
    public PersonalizationItem(Parcel in) {
        personalizationId = in.readString();
        value = in.readString();
        errorMessage = in.readString();
    }

}
