/*
 * Holds one personalization choice, made of a title, a thumbnail URL and a value. Gson fills it,
 * and it is passed as a Parcelable with the three strings in title, thumbnail, value order.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PersonalizationValueTypeItem implements Parcelable {
	/**
	 * Rebuilds items through the Parcel constructor.
	 */
	public static final Parcelable.Creator<PersonalizationValueTypeItem> CREATOR
			= new Parcelable.Creator<PersonalizationValueTypeItem>() {
		public PersonalizationValueTypeItem createFromParcel(Parcel in) {
			return new PersonalizationValueTypeItem(in);
		}

		public PersonalizationValueTypeItem[] newArray(int size) {
			return new PersonalizationValueTypeItem[size];
		}
	};
	@Expose
	@SerializedName("title")
	private String title;
	@Expose
	@SerializedName("thumbnail_url")
	private String thumbnailUrl;
	@Expose
	@SerializedName("value")
	private String value;

	public PersonalizationValueTypeItem() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Reads the three strings in the order writeToParcel writes them. The Parcel constructor
	 * repeats the same sequence, so both must change together.
	 */
	public void readFromParcel(Parcel in) {
		title = in.readString();
		thumbnailUrl = in.readString();
		value = in.readString();
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(thumbnailUrl);
		dest.writeString(value);
	}

	public PersonalizationValueTypeItem(Parcel in) {
		title = in.readString();
		thumbnailUrl = in.readString();
		value = in.readString();
	}
}
