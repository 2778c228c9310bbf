/*
 * Groups a Promo and a Free section, each filled by Gson from the keys "promo" and "free". The
 * with* methods set a field and return the same object so calls can be chained, while the set*
 * methods set it without returning anything.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.livebanner;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Banner implements Parcelable {
	public static final Parcelable.Creator<Banner> CREATOR = new Parcelable.Creator<Banner>() {
		public Banner createFromParcel(Parcel source) {
			return new Banner(source);
		}

		public Banner[] newArray(int size) {
			return new Banner[size];
		}
	};
	@SerializedName("promo")
	@Expose
	private Promo promo;
	@SerializedName("free")
	@Expose
	private Free free;

	public int describeContents() {
		return 0;
	}

	/**
	 * @return The free
	 */
	public Free getFree() {
		return free;
	}

	/**
	 * @param free The free
	 */

	public Banner withFree(Free free) {
		this.free = free;
		return this;
	}

	/**
	 * @return The promo
	 */
	public Promo getPromo() {
		return promo;
	}

	/**
	 * @param promo The promo
	 */

	public Banner withPromo(Promo promo) {
		this.promo = promo;
		return this;
	}

	/**
	 * Promo is read before free because writeToParcel writes them in that order; each uses its own
	 * class's loader so the nested Parcelable can be resolved.
	 */
	public void readFromParcel(Parcel in) {
		this.promo = in.readParcelable(Promo.class.getClassLoader());
		this.free = in.readParcelable(Free.class.getClassLoader());
	}

	public void setFree(Free free) {
		this.free = free;
	}

	public void setPromo(Promo promo) {
		this.promo = promo;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.promo, flags);
		dest.writeParcelable(this.free, flags);
	}

	public Banner() {
		super();
	}

	public Banner(Parcel in) {
		this.promo = in.readParcelable(Promo.class.getClassLoader());
		this.free = in.readParcelable(Free.class.getClassLoader());
	}
}
