/*
 * Describes one product variant option (size, a VariantColor, flex text color and material type)
 * that Gson fills from JSON and that moves between Android components as a Parcelable. Through
 * PcItemPageAdapterInfo it shows only the material type, as top text, and reports no bottom text,
 * image or price. Equality is lenient: a field is compared only when both objects have it set.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class VariantTypeDetail implements PcItemPageAdapterInfo, Parcelable {
	/**
	 * Android calls this to rebuild instances from a Parcel; it delegates to the Parcel
	 * constructor, which reads fields in writeToParcel's order.
	 */
	public static final Parcelable.Creator<VariantTypeDetail> CREATOR = new Parcelable.Creator<VariantTypeDetail>() {
		public VariantTypeDetail createFromParcel(Parcel source) {
			return new VariantTypeDetail(source);
		}

		public VariantTypeDetail[] newArray(int size) {
			return new VariantTypeDetail[size];
		}
	};
	
	@SerializedName("size")
	protected String size;
	
	@SerializedName("color")
	protected VariantColor color;
	
	@SerializedName("flex_text_color")
	protected String flexTextColor;
	
	@SerializedName("material_type")
	protected String materialType;

	public VariantTypeDetail() {
		super();
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Each field is compared only when both sides hold a value, and a null on either side counts
	 * as a match. Example: size "M" with color null equals size "M" with any color, but size "M"
	 * never equals size "L".
	 */
	public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        VariantTypeDetail that = (VariantTypeDetail) obj;
        boolean sizeEqual = true, colorEqual= true, flexTextColorEqual = true, materialEqual= true;

        if (this.size != null && that.size!= null) sizeEqual = this.size.equals(that.size);
        if (this.color != null && that.color != null) colorEqual = Objects.equals(this.color, that.color);
        if (this.flexTextColor != null && that.flexTextColor != null) flexTextColorEqual = this.flexTextColor.equals(that.flexTextColor);
        if (this.materialType != null && that.materialType!= null) materialEqual = this.materialType.equals(that.materialType);

        return sizeEqual && colorEqual && flexTextColorEqual && materialEqual;
    }

	@Override
	public String getTopText() {
		return getMaterialType();
	}

	@Override
	public String getBottomText() {
		return null;
	}

	@Override
	public String getImageUrl() {
		return null;
	}

	@Override
	public int getAdapterInfoPrice() {
		return 0;
	}

	@Override
	public int getAdapterInfoMsrp() {
		return 0;
	}

	public String getMaterialType() {
		return materialType;
	}

	public VariantColor getColor() {
		return color;
	}

	public String getFlexTextColor() {
		return flexTextColor;
	}

	public String getSize() {
		return size;
	}

	@Override
	public int hashCode() {
		// Any field may be null and still match in equals, so no field can feed the hash.
		return 0;
	}

	/**
	 * Reads size, color, flex text color and material type in the exact order writeToParcel writes
	 * them; changing one side alone shifts every later read.
	 */
	public void readFromParcel(Parcel in) {
		size= in.readString();
		color = in.readParcelable(VariantColor.class.getClassLoader());
		flexTextColor= in.readString();
		materialType= in.readString();
	}

	@NonNull
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("VariantTypeDetail{");
		sb.append("size='").append(size).append('\'');
		sb.append(", flexTextColor='").append(flexTextColor).append('\'');
		sb.append(", materialType='").append(materialType).append('\'');
		// Color is left out of the text entirely when null, while null strings print as null.
		if(color != null) {
			sb.append(", color=").append(color.toString());
		}
		sb.append('}');
		return sb.toString();
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(size);
		dest.writeParcelable(color, flags);
		dest.writeString(flexTextColor);
		dest.writeString(materialType);
	}

	public VariantTypeDetail(Parcel in) {
		size= in.readString();
		color = in.readParcelable(VariantColor.class.getClassLoader());
		flexTextColor= in.readString();
		materialType= in.readString();
	}
}
