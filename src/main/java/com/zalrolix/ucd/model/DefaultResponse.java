/*
 * Holds a server response that Gson fills from the JSON keys named in the SerializedName
 * annotations, and that Android components can pass around as a Parcelable. writeToParcel, the
 * Parcel constructor and readFromParcel must all use the same field order: threadKey, result, the
 * success byte, reference, message, echo, title, then errorCode. Adding or moving a field means
 * changing all three together, or later fields read back the wrong values.
 */
package com.zalrolix.ucd.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DefaultResponse implements Parcelable {
    /**
     * Android uses this to rebuild instances, and createFromParcel goes through the Parcel
     * constructor below.
     */
    public static final Creator<DefaultResponse> CREATOR = new Creator<DefaultResponse>() {
        @Override
        public DefaultResponse createFromParcel(Parcel parcel) {
            return new DefaultResponse(parcel);
        }

        @Override
        public DefaultResponse[] newArray(int size) {
            return new DefaultResponse[size];
        }
    };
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

    /**
     * 0 means no flattened file descriptors are included.
     */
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
     * Overwrites every field of an existing instance, using the same reads as the Parcel
     * constructor.
     */
    public void readFromParcel(Parcel parcel) {
        this.threadKey = parcel.readString();
        this.result = parcel.readString();
        boolean successValue = true;
        // Any nonzero byte reads as true, and writeToParcel writes only 1 or 0.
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
        // Written last, so it must also be read last.
        parcel.writeInt(this.errorCode);
    }

    /**
     * Builds an empty instance with default values: null strings, 0 and false.
     */
    public DefaultResponse() {
    }

    public DefaultResponse(Parcel parcel) {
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
