/*
 * Holds a variant's colour as a name and a hex string. Gson fills both by @SerializedName, and the
 * object passes as a Parcelable, read back in the order writeToParcel writes. equals and hashCode
 * both use only name and hex, so they stay consistent in hash-based collections.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/** The colour of a variant: its name and its hex code. Two colours are equal when both match. */
public class VariantColor implements Parcelable {
	public static final Parcelable.Creator<VariantColor> CREATOR = new Parcelable.Creator<VariantColor>() {
		public VariantColor createFromParcel(Parcel source) {
			return new VariantColor(source);
		}

		public VariantColor[] newArray(int size) {
			return new VariantColor[size];
		}
	};

	@SerializedName("name")
	protected String name;

	@SerializedName("hex")
	protected String hex;

	public VariantColor() {
	}

	public VariantColor(Parcel in) {
		name = in.readString();
		hex = in.readString();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(hex);
	}

	@Override
	public boolean equals(Object o) {
		// instanceof also turns away null.
		if (!(o instanceof VariantColor)) return false;
		VariantColor other = (VariantColor) o;
		// Objects.equals counts two null names, or two null hexes, as a match.
		return Objects.equals(name, other.name) && Objects.equals(hex, other.hex);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, hex);
	}

	@NonNull
	@Override
	public String toString() {
		return "VariantColor{name='" + name + "', hex='" + hex + "'}";
	}
}
