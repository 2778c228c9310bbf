/*
 * Describes one styled text entry: its type, content, font, size, spacing, color, top margin and
 * line height, plus a list of StyleEntity items, each mapped by Gson from the JSON key in its
 * @SerializedName. Boxed Float and Integer fields stay null when the key is absent, and the Parcel
 * code keeps that null through writeValue and readValue. writeToParcel, readFromParcel and the
 * Parcel constructor must all use the same field sequence, with the style list last. StyleEntity
 * is a plain Parcelable of ints and strings nested inside, written and read in its own fixed
 * order.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.livebanner;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Ipad implements Parcelable {
	public static final Parcelable.Creator<Ipad> CREATOR = new Parcelable.Creator<Ipad>() {
		public Ipad createFromParcel(Parcel source) {
			return new Ipad(source);
		}

		public Ipad[] newArray(int size) {
			return new Ipad[size];
		}
	};
	@SerializedName("type")
	@Expose
	private String type;
	@SerializedName("style")
	private List<StyleEntity> style;
	@SerializedName("content")
	@Expose
	private String content;
	@SerializedName("font")
	@Expose
	private String font;
	/**
	 * Size is a Float while the other numeric fields are Integer; the parcel code casts readValue
	 * results to these exact types, so changing a field's type means changing its cast.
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

	public Ipad withColor(String color) {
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

	public Ipad withContent(String content) {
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

	public Ipad withFont(String font) {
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

	public Ipad withLineHeight(Integer lineHeight) {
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

	public Ipad withSize(Float size) {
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

	public Ipad withSpacing(Integer spacing) {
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

	public Ipad withTopMargin(Integer topMargin) {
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

	public Ipad withType(String type) {
		this.type = type;
		return this;
	}

	/**
	 * Reads in writeToParcel's order: three strings, size and spacing as values, color, top margin
	 * and line height as values, then the style list; any reordering on one side shifts every
	 * later read.
	 */
	public void readFromParcel(Parcel in) {
		this.type = in.readString();
		this.content = in.readString();
		this.font = in.readString();
		// readValue returns null where writeValue wrote null, so an absent size survives the round
		// trip.
		this.size = (Float) in.readValue(Float.class.getClassLoader());
		this.spacing = (Integer) in.readValue(Integer.class.getClassLoader());
		this.color = in.readString();
		this.topMargin = (Integer) in.readValue(Integer.class.getClassLoader());
		this.lineHeight = (Integer) in.readValue(Integer.class.getClassLoader());
		// readList adds into the list it is given, so a fresh list must exist first; the
		// StyleEntity class loader lets each nested element be rebuilt.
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
		// writeList writes each StyleEntity as a Parcelable with its class name, which the
		// reader's class loader later resolves; style goes last, matching both readers.
		dest.writeList(this.style);
	}

	public List<StyleEntity> getStyle() {
		return style;
	}

	public void setStyle(List<StyleEntity> style) {
		this.style = style;
	}

	public Ipad() {
		super();
	}

	/**
	 * Reads the same sequence as readFromParcel, so both must change together when a field is
	 * added.
	 */
	public Ipad(Parcel in) {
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
		 * Reads size, color, start, count, type and font in the order writeToParcel writes them;
		 * the ints are primitives, so they can never come back null.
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
