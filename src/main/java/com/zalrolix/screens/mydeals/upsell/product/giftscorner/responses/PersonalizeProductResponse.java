/*
 * Holds the server's answer to a product personalization request: product and configuration ids, a
 * thumbnail URL, a list of per-item errors and a list of appoint values, on top of the
 * DefaultResponse fields. Gson fills it from the annotated JSON keys. For Parcel transport, the
 * Parcel constructor reads only the inherited part, and the CREATOR or readFromParcel then reads
 * the five own fields in the order writeToParcel writes them. Adding a field means changing the
 * CREATOR, readFromParcel and writeToParcel together.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.network.model.DefaultResponse;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.gifts.PersonalizationItem;

import java.util.ArrayList;
import java.util.List;

public class PersonalizeProductResponse extends DefaultResponse {
    public static final Parcelable.Creator<PersonalizeProductResponse> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            PersonalizeProductResponse response = new PersonalizeProductResponse(parcel);
            // Runs after the constructor has consumed the DefaultResponse data, so the parcel
            // position is already at productId.
            response.productId = parcel.readString();
            response.configurationId = parcel.readString();
            response.thumbnailUrl = parcel.readString();
            response.errors = parcel.createTypedArrayList(PersonalizationItem.CREATOR);
            // readList appends into an existing list, so a fresh ArrayList is made first; the
            // PersonalizeAppoint class loader resolves each element's class.
            response.appointList = new ArrayList();
            parcel.readList(response.appointList, PersonalizeAppoint.class.getClassLoader());
            return response;
        }

        @Override
        public final Object[] newArray(int size) {
            return new PersonalizeProductResponse[size];
        }
    };
    @SerializedName("product_id")
    String productId;
    @SerializedName("configuration_id")
    String configurationId;
    @SerializedName("thumbnail_url")
    String thumbnailUrl;
    @SerializedName("errors")
    List<PersonalizationItem> errors;
    @SerializedName("appoint_value")
    List<PersonalizeAppoint> appointList;

    /**
     * Leaves every field at its default until Gson or readFromParcel fills it.
     */
    public PersonalizeProductResponse() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        this.productId = parcel.readString();
        this.configurationId = parcel.readString();
        this.thumbnailUrl = parcel.readString();
        this.errors = parcel.createTypedArrayList(PersonalizationItem.CREATOR);
        this.appointList = new ArrayList();
        parcel.readList(this.appointList, PersonalizeAppoint.class.getClassLoader());
    }

    @Override
    public final String toString() {
        // Leaves out errors and appointList.
        return "PersonalizeProductResponse{productId='" + this.productId + '\'' + ", configurationId='" + this.configurationId + '\'' + ", thumbnailUrl='" + this.thumbnailUrl + '\'' + ", success=" + this.success + ", reference='" + this.reference + '\'' + ", message='" + this.message + '\'' + ", echo='" + this.echo + '\'' + '}';
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.productId);
        parcel.writeString(this.configurationId);
        parcel.writeString(this.thumbnailUrl);
        parcel.writeTypedList(this.errors);
        // writeList, unlike writeTypedList, records each element's type, which is why the read
        // side needs a class loader rather than a creator.
        parcel.writeList(this.appointList);
    }

    public PersonalizeProductResponse(Parcel parcel) {
        super(parcel);
    }
}
