/*
 * Carries one styled text entry with type, content, font, size, spacing, color, top margin, line
 * height and a list of nested StyleEntity records, all filled by Gson from the JSON keys named in
 * @SerializedName. Numeric values use boxed Float and Integer so an absent key remains null, and
 * writeValue and readValue keep that null across a Parcel. The Parcel constructor and
 * readFromParcel read fields in writeToParcel's sequence, which puts style last even though it is
 * declared first. StyleEntity holds primitive ints and strings and parcels them in its own fixed
 * order.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.livebanner;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Normal implements Parcelable {
	public static final Parcelable.Creator<Normal> CREATOR = new Parcelable.Creator<Normal>() {
		public Normal createFromParcel(Parcel source) {
			return new Normal(source);
		}

		public Normal[] newArray(int size) {
			return new Normal[size];
		}
	};
	@SerializedName("style")
	private List<StyleEntity> style;
	@SerializedName("type")
	@Expose
	private String type;
	@SerializedName("content")
	@Expose
	private String content;
	@SerializedName("font")
	@Expose
	private String font;
	/**
	 * Stored as Float, not Integer, and the parcel readers cast to Float; keep the field type and
	 * the cast in step.
	 */
	@SerializedName("size")
	@Expose
	private Float size;
	@SerializedName("spacing")
	@Expose
	private Integer spacing;
	@SerializedName("color")
	@Expose
	private String color;
	@SerializedName("top_margin")
	@Expose
	private Integer topMargin;
	@SerializedName("line_height")
	@Expose
	private Integer lineHeight;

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
	 * @param color The color
	 */

	public Normal withColor(String color) {
		this.color = color;
		return this;
	}

	/**
	 * @return The content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content The content
	 */

	public Normal withContent(String content) {
		this.content = content;
		return this;
	}

	/**
	 * @return The font
	 */
	public String getFont() {
		return font;
	}

	/**
	 * @param font The font
	 */

	public Normal withFont(String font) {
		this.font = font;
		return this;
	}

	/**
	 * @return The lineHeight
	 */
	public Integer getLineHeight() {
		return lineHeight;
	}

	/**
	 * @param lineHeight The line_height
	 */

	public Normal withLineHeight(Integer lineHeight) {
		this.lineHeight = lineHeight;
		return this;
	}

	/**
	 * @return The size
	 */
	public Float getSize() {
		return size;
	}

	/**
	 * @param size The size
	 */

	public Normal withSize(Float size) {
		this.size = size;
		return this;
	}

	/**
	 * @return The spacing
	 */
	public Integer getSpacing() {
		return spacing;
	}

	/**
	 * @param spacing The spacing
	 */

	public Normal withSpacing(Integer spacing) {
		this.spacing = spacing;
		return this;
	}

	/**
	 * @return The topMargin
	 */
	public Integer getTopMargin() {
		return topMargin;
	}

	/**
	 * @param topMargin The top_margin
	 */

	public Normal withTopMargin(Integer topMargin) {
		this.topMargin = topMargin;
		return this;
	}

	/**
	 * @return The type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type The type
	 */

	public Normal withType(String type) {
		this.type = type;
		return this;
	}

	/**
	 * Follows writeToParcel field for field: type, content, font, size, spacing, color, top
	 * margin, line height, style; reading out of order would hand later fields the wrong bytes.
	 */
	public void readFromParcel(Parcel in) {
		this.type = in.readString();
		this.content = in.readString();
		this.font = in.readString();
		// A null written by writeValue reads back as null, so an unset size or spacing is
		// preserved rather than becoming 0.
		this.size = (Float) in.readValue(Float.class.getClassLoader());
		this.spacing = (Integer) in.readValue(Integer.class.getClassLoader());
		this.color = in.readString();
		this.topMargin = (Integer) in.readValue(Integer.class.getClassLoader());
		this.lineHeight = (Integer) in.readValue(Integer.class.getClassLoader());
		// A new list is made before readList because readList appends into its argument; passing
		// StyleEntity's class loader lets the nested Parcelable class be found.
		this.style = new ArrayList<StyleEntity>();
		in.readList(this.style, StyleEntity.class.getClassLoader());
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public void setLineHeight(Integer lineHeight) {
		this.lineHeight = lineHeight;
	}

	public void setSize(Float size) {
		this.size = size;
	}

	public void setSpacing(Integer spacing) {
		this.spacing = spacing;
	}

	public void setTopMargin(Integer topMargin) {
		this.topMargin = topMargin;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.type);
		dest.writeString(this.content);
		dest.writeString(this.font);
		dest.writeValue(this.size);
		dest.writeValue(this.spacing);
		dest.writeString(this.color);
		dest.writeValue(this.topMargin);
		dest.writeValue(this.lineHeight);
		// Style is written last, after line height, which is where both readers expect it; each
		// element goes out as a Parcelable with its class name.
		dest.writeList(this.style);
	}

	public List<StyleEntity> getStyle() {
		return style;
	}

	public void setStyle(List<StyleEntity> style) {
		this.style = style;
	}

	public Normal() {
		super();
	}

	/**
	 * Mirrors readFromParcel step for step and is what CREATOR calls, so a field change must be
	 * made in all three parcel methods.
	 */
	public Normal(Parcel in) {
		this.type = in.readString();
		this.content = in.readString();
		this.font = in.readString();
		this.size = (Float) in.readValue(Float.class.getClassLoader());
		this.spacing = (Integer) in.readValue(Integer.class.getClassLoader());
		this.color = in.readString();
		this.topMargin = (Integer) in.readValue(Integer.class.getClassLoader());
		this.lineHeight = (Integer) in.readValue(Integer.class.getClassLoader());
		this.style = new ArrayList<StyleEntity>();
		in.readList(this.style, StyleEntity.class.getClassLoader());
	}

	public static class StyleEntity implements Parcelable {
		public static final Parcelable.Creator<StyleEntity> CREATOR = new Parcelable.Creator<StyleEntity>() {
			public StyleEntity createFromParcel(Parcel source) {
				return new StyleEntity(source);
			}

			public StyleEntity[] newArray(int size) {
				return new StyleEntity[size];
			}
		};
		private int size;
		private String color;
		private int start;
		private int count;
		private String type;
		private String font;

		public int describeContents() {
			return 0;
		}

		public String getColor() {
			return this.color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public int getCount() {
			return this.count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public String getFont() {
			return this.font;
		}

		public void setFont(String font) {
			this.font = font;
		}

		public int getSize() {
			return this.size;
		}

		public void setSize(int size) {
			this.size = size;
		}

		public int getStart() {
			return this.start;
		}

		public void setStart(int start) {
			this.start = start;
		}

		public String getType() {
			return this.type;
		}

		public void setType(String type) {
			this.type = type;
		}

		/**
		 * Size, color, start, count, type and font are read back in the order writeToParcel uses;
		 * the three int fields are primitives and cannot be null after a read.
		 */
		public void readFromParcel(Parcel in) {
			this.size = in.readInt();
			this.color = in.readString();
			this.start = in.readInt();
			this.count = in.readInt();
			this.type = in.readString();
			this.font = in.readString();
		}

		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.size);
			dest.writeString(this.color);
			dest.writeInt(this.start);
			dest.writeInt(this.count);
			dest.writeString(this.type);
			dest.writeString(this.font);
		}

		public StyleEntity() {
			super();
		}

		/**
		 * Used by CREATOR; it repeats readFromParcel's order exactly.
		 */
		public StyleEntity(Parcel in) {
			this.size = in.readInt();
			this.color = in.readString();
			this.start = in.readInt();
			this.count = in.readInt();
			this.type = in.readString();
			this.font = in.readString();
		}
	}
}
