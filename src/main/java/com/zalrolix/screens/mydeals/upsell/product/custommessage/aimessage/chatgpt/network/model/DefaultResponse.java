/*
 * Holds a server reply parsed by Gson from JSON keys such as thread_key, success and error_code,
 * and carries it between Android components as a Parcelable. The Parcel constructor,
 * readFromParcel and writeToParcel all use the same field order, which must stay identical for
 * unparcelling to work. The boolean travels as a single byte, 1 for true and 0 for false.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DefaultResponse implements Parcelable {

	@SerializedName("thread_key")
	public String threadKey;

	@SerializedName("result")
	public String result;

	@SerializedName("success")
	public boolean success;

	@SerializedName("reference")
	public String reference;

	@SerializedName("message")
	public String message;

	@SerializedName("echo")
	public String echo;

	@SerializedName("title")
	public String title;

	@SerializedName("error_code")
	public int errorCode;

	/**
	 * Gson uses a no-argument constructor when one exists and then fills the fields from the JSON.
	 */
	public DefaultResponse() {
	}

	public DefaultResponse(Parcel in) {
		threadKey = in.readString();
		result = in.readString();
		// Any nonzero byte reads as true, which matches the 1 or 0 written by writeToParcel.
		success = in.readByte() != 0;
		reference = in.readString();
		message = in.readString();
		echo = in.readString();
		title = in.readString();
		errorCode = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(threadKey);
		dest.writeString(result);
		dest.writeByte((byte) (success ? 1 : 0));
		dest.writeString(reference);
		dest.writeString(message);
		dest.writeString(echo);
		dest.writeString(title);
		dest.writeInt(errorCode);
	}

	/**
	 * The object holds no file descriptors, so no special content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getEcho() {
		return echo;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getMessage() {
		return message;
	}

	public String getReference() {
		return reference;
	}

	public String getResult() {
		return result;
	}

	public String getThreadKey() {
		return threadKey;
	}

	public String getTitle() {
		return title;
	}

	public boolean isSuccess() {
		return success;
	}

	/**
	 * Overwrites every field of an existing instance in the same order as the Parcel constructor,
	 * so the two must change together.
	 */
	public void readFromParcel(Parcel in) {
		threadKey = in.readString();
		result = in.readString();
		success = in.readByte() != 0;
		reference = in.readString();
		message = in.readString();
		echo = in.readString();
		title = in.readString();
		errorCode = in.readInt();
	}

	/**
	 * Required by the Parcelable contract to rebuild single instances and arrays from a Parcel.
	 */
	public static final Creator<DefaultResponse> CREATOR = new Creator<DefaultResponse>() {

		@Override
		public DefaultResponse createFromParcel(Parcel in) {
			return new DefaultResponse(in);
		}

		@Override
		public DefaultResponse[] newArray(int size) {
			return new DefaultResponse[size];
		}
	};
}
