/*
 * Holds a background and three lists of styled text entries (Normal, Ipad and S8), each filled by
 * Gson from the matching JSON key. Getters return the stored lists themselves, and with* methods
 * assign and return this for chaining. writeToParcel writes the background as a Parcelable and
 * then the lists with writeList in the order normal, ipad, s8. readFromParcel and the Parcel
 * constructor start from the background and then pull the list data through
 * ViewUtils2.readParcelList and Parcel.readList.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.livebanner;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

public class Free implements Parcelable {
	public static final Parcelable.Creator<Free> CREATOR = new Parcelable.Creator<Free>() {
		public Free createFromParcel(Parcel source) {
			return new Free(source);
		}

		public Free[] newArray(int size) {
			return new Free[size];
		}
	};
	/**
	 * Every field starts null, so a JSON object missing a key leaves that getter returning null
	 * rather than an empty list.
	 */
	@SerializedName("background")
	@Expose
	private Background background = null;
	@SerializedName("normal")
	@Expose
	private List<Normal> normal = null;
	@SerializedName("ipad")
	@Expose
	private List<Ipad> ipad = null;
	@SerializedName("s8")
	@Expose
	private List<S8> s8 = null;

	public int describeContents() {
		return 0;
	}

	/**
	 * @return The background
	 */
	public Background getBackground() {
		return background;
	}

	/**
	 * @return The ipad
	 */
	public List<Ipad> getIpad() {
		return ipad;
	}

	/**
	 * @param ipad The ipad
	 */

	public Free withIpad(List<Ipad> ipad) {
		this.ipad = ipad;
		return this;
	}

	/**
	 * @return The normal
	 */
	public List<Normal> getNormal() {
		return normal;
	}

	/**
	 * @param normal The normal
	 */

	public Free withNormal(List<Normal> normal) {
		this.normal = normal;
		return this;
	}

	/**
	 * @return The s8
	 */
	public List<S8> getS8() {
		return s8;
	}

	/**
	 * @param s8 The s8
	 */

	public Free withS8(List<S8> s8) {
		this.s8 = s8;
		return this;
	}

	public void readFromParcel(Parcel in) {
		// Background comes first because writeToParcel writes it before any list.
		this.background = in.readParcelable(Background.class.getClassLoader());
		ArrayList<Normal> normalList = new ArrayList<>();
		this.normal = normalList;
		ArrayList ipadList = ViewUtils2.readParcelList(Normal.class, in, normalList);
		this.ipad = ipadList;
		this.s8 = ViewUtils2.readParcelList(Ipad.class, in, ipadList);
		in.readList(this.s8, S8.class.getClassLoader());
	}

	public void setIpad(List<Ipad> ipad) {
		this.ipad = ipad;
	}

	public void setNormal(List<Normal> normal) {
		this.normal = normal;
	}

	public void setS8(List<S8> s8) {
		this.s8 = s8;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// Background is written first as a Parcelable, carrying its class name for the reader.
		dest.writeParcelable(this.background, flags);
		dest.writeList(this.normal);
		dest.writeList(this.ipad);
		dest.writeList(this.s8);
	}

	public Free() {
		super();
	}

	public Free(Parcel in) {
		this.background = in.readParcelable(Background.class.getClassLoader());
		ArrayList<Normal> normalList = new ArrayList<>();
		this.normal = normalList;
		ArrayList ipadList = ViewUtils2.readParcelList(Normal.class, in, normalList);
		this.ipad = ipadList;
		this.s8 = ViewUtils2.readParcelList(Ipad.class, in, ipadList);
		in.readList(this.s8, S8.class.getClassLoader());
	}
}
