/*
 * Carries the same eight response fields, JSON keys and Parcel layout as DefaultResponse, as a
 * separate type. Gson maps each JSON key from its SerializedName annotation, and Android moves the
 * object between components as a Parcelable. The Parcel order is threadKey, result, success as one
 * byte, reference, message, echo, title and errorCode. writeToParcel, readFromParcel and the
 * Parcel constructor must all keep that order in step.
 */
package com.zalrolix.ucd.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UCDDefaultResponse implements Parcelable {
    /**
     * Android calls createFromParcel to rebuild an instance through the Parcel constructor, and
     * newArray to size arrays of this type.
     */
    public static final Creator<UCDDefaultResponse> CREATOR = new Creator<UCDDefaultResponse>() {
        @Override
        public UCDDefaultResponse createFromParcel(Parcel parcel) {
            return new UCDDefaultResponse(parcel);
        }

        @Override
        public UCDDefaultResponse[] newArray(int size) {
            return new UCDDefaultResponse[size];
        }
    };
    /**
     * A JSON key absent from the response leaves the Java default: null for the strings, 0 for
     * errorCode and false for success.
     */
    @SerializedName("echo")
    public String echo;

    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("message")
    public String message;

    @SerializedName("reference")
    public String reference;

    @SerializedName("result")
    public String result;

    @SerializedName("success")
    public boolean success;

    @SerializedName("thread_key")
    public String threadKey;

    @SerializedName("title")
    public String title;

    @Override
    public int describeContents() {
        return 0;
    }

    public String getEcho() {
        return this.echo;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getMessage() {
        return this.message;
    }

    public String getReference() {
        return this.reference;
    }

    public String getResult() {
        return this.result;
    }

    public String getThreadKey() {
        return this.threadKey;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isSuccess() {
        return this.success;
    }

    /**
     * Refills an existing instance in place, repeating the constructor's reads in the same order.
     */
    public void readFromParcel(Parcel parcel) {
        this.threadKey = parcel.readString();
        this.result = parcel.readString();
        boolean successValue = true;
        // A zero byte gives false and anything else gives true, matching the 1 or 0 that
        // writeToParcel writes.
        if (parcel.readByte() == 0) {
            successValue = false;
        }
        this.success = successValue;
        this.reference = parcel.readString();
        this.message = parcel.readString();
        this.echo = parcel.readString();
        this.title = parcel.readString();
        this.errorCode = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.threadKey);
        parcel.writeString(this.result);
        parcel.writeByte(this.success ? (byte) 1 : 0);
        parcel.writeString(this.reference);
        parcel.writeString(this.message);
        parcel.writeString(this.echo);
        parcel.writeString(this.title);
        parcel.writeInt(this.errorCode);
    }

    public UCDDefaultResponse() {
    }

    public UCDDefaultResponse(Parcel parcel) {
        this.threadKey = parcel.readString();
        this.result = parcel.readString();
        boolean successValue = true;
        if (parcel.readByte() == 0) {
            successValue = false;
        }
        this.success = successValue;
        this.reference = parcel.readString();
        this.message = parcel.readString();
        this.echo = parcel.readString();
        this.title = parcel.readString();
        this.errorCode = parcel.readInt();
    }
}
