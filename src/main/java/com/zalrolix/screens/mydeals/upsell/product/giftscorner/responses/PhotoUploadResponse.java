/*
 * Holds the result of a photo upload (an upload id, file name, image URL and thumbnail URL)
 * alongside the DefaultResponse fields, and moves it through a Parcel. With no SerializedName
 * annotations, Gson matches JSON keys to the field names exactly. The Parcel constructor reads
 * only the inherited part; the CREATOR and readFromParcel then read the four strings in the order
 * writeToParcel writes them.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.network.model.DefaultResponse;

public class PhotoUploadResponse extends DefaultResponse {
    public static final Parcelable.Creator<PhotoUploadResponse> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            PhotoUploadResponse response = new PhotoUploadResponse(parcel);
            // The order uploadId, fileName, imageUrl, thumbnailUrl must match writeToParcel.
            response.uploadId = parcel.readString();
            response.fileName = parcel.readString();
            response.imageUrl = parcel.readString();
            response.thumbnailUrl = parcel.readString();
            return response;
        }

        @Override
        public final Object[] newArray(int size) {
            return new PhotoUploadResponse[size];
        }
    };
    public String uploadId;
    public String fileName;
    public String imageUrl;
    public String thumbnailUrl;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        this.uploadId = parcel.readString();
        this.fileName = parcel.readString();
        this.imageUrl = parcel.readString();
        this.thumbnailUrl = parcel.readString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.uploadId);
        parcel.writeString(this.fileName);
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.thumbnailUrl);
    }

    /**
     * Used by the CREATOR, which reads the remaining four fields itself.
     */
    public PhotoUploadResponse(Parcel parcel) {
        super(parcel);
    }
}
