/*
 * Holds a single background color string mapped from the JSON key "color" and carries it across a
 * Parcel as one string.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.livebanner;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Background implements Parcelable {
	public static final Parcelable.Creator<Background> CREATOR = new Parcelable.Creator<Background>() {
		public Background createFromParcel(Parcel source) {
			return new Background(source);
		}

		public Background[] newArray(int size) {
			return new Background[size];
		}
	};
	@SerializedName("color")
	@Expose
	private String color;

	public int describeContents() {
		return 0;
	}

	/**
	 * @return The color
	 */
	public String getColor() {
		return color;
	}

	/**
	 * The parcel holds only the color string, so reading must consume exactly the one value
	 * writeToParcel wrote; a null color round-trips as null.
	 */
	public void readFromParcel(Parcel in) {
		this.color = in.readString();
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.color);
	}

	public Background() {
		super();
	}

	public Background(Parcel in) {
		this.color = in.readString();
	}
}
