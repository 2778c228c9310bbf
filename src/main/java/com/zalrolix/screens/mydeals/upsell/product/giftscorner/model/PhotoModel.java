/*
 * Holds one photo entry: a photo value, its URL, a position and an id, with getters, setters and
 * Parcelable support. The parcel constructor and readFromParcel read fields in the same order
 * writeToParcel writes them: position, id, URL, photo.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model;

import android.os.Parcel;
import android.os.Parcelable;

import javax.annotation.Nullable;

public class PhotoModel implements Parcelable {

    private String photo;
    private String photoUrl;
    private int position;
    private String snapiId;

    public static final Creator<PhotoModel> CREATOR = new Creator<PhotoModel>() {
        @Override
        public PhotoModel createFromParcel(Parcel in) {
            return new PhotoModel(in);
        }

        @Override
        public PhotoModel[] newArray(int size) {
            return new PhotoModel[size];
        }
    };

    public PhotoModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPhotoUrl() {
        return photoUrl.replace("http:", "https:");
    }

    public int getPosition() {
        return position;
    }

    @Nullable
    public String getSnapiId() {
        return snapiId;
    }

    /**
     * Overwrites this instance's fields using the writeToParcel order.
     */
    public void readFromParcel(Parcel in) {
        position = in.readInt();
        snapiId = in.readString();
        photoUrl = in.readString();
        photo = in.readString();
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSnapiId(String snapiId) {
        this.snapiId = snapiId;
    }

    /**
     * Field order here must stay in step with writeToParcel and readFromParcel.
     */
    public PhotoModel(Parcel in) {
        position = in.readInt();
        snapiId = in.readString();
        photoUrl = in.readString();
        photo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeString(snapiId);
        dest.writeString(photoUrl);
        dest.writeString(photo);
    }
}
