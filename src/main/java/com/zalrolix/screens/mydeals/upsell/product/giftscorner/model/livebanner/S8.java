/*
 * Describes one text element parsed from JSON by Gson: its type, content, font, size, spacing,
 * color, line height and top margin, plus an optional list of StyleEntity spans in style. S8 and
 * its nested StyleEntity are both Parcelable. Each writeToParcel fixes a field order that the
 * matching readFromParcel repeats, and that order differs from the declaration order, so a new
 * field must be added to both methods at the same position. Most fields have a plain setter and a
 * with* method that returns this.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.livebanner;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class S8 implements Parcelable
{
    @SuppressWarnings({"unchecked", "RedundantCast"}) public final static Creator<S8> CREATOR = new Creator<S8>()
    {
        // Creates an empty S8 and fills it from the parcel, the same steps the Parcel constructor
        // performs.
        @SuppressWarnings({"unchecked"}) public S8 createFromParcel(Parcel in) { S8 instance = new S8(); instance.readFromParcel(in); return instance; }

        public S8[] newArray(int size) { return new S8[size]; }
    };

    @SerializedName("type")
    @Expose
    private String type;

    /**
     * Boxed rather than primitive, so an absent JSON value stays null instead of becoming 0, and
     * the parcel code keeps that null through writeValue and readValue.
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

    @SerializedName("line_height")
    @Expose
    private Integer lineHeight;
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("font")
    @Expose
    private String font;
    @SerializedName("top_margin")
    @Expose
    private Integer topMargin;

    @SerializedName("style")
    private List<StyleEntity> style;


    public void readFromParcel(Parcel in)
    {
        this.type = in.readString();
        this.content = in.readString();
        this.font = in.readString();
        // readValue returns the boxed object that writeValue stored, or null when null was
        // written, so the cast back to Float or Integer keeps null values intact.
        this.size = (Float) in.readValue(Float.class.getClassLoader());
        this.spacing = (Integer) in.readValue(Integer.class.getClassLoader());
        this.color = in.readString();
        this.topMargin = (Integer) in.readValue(Integer.class.getClassLoader());
        this.lineHeight = (Integer) in.readValue(Integer.class.getClassLoader());

        // readList appends into the list it is given, so a fresh list is created first; style is
        // read last, matching its place in writeToParcel.
        this.style = new ArrayList();
        in.readList(style, StyleEntity.class.getClassLoader());
    }

    public S8(Parcel in)
    {
        this.readFromParcel(in);
    }

    public S8()
    {
    }

    public String getType()
    {
        return type;
    }

    public Float getSize()
    {
        return size;
    }

    public Integer getSpacing()
    {
        return spacing;
    }

    public String getColor()
    {
        return color;
    }

    public Integer getLineHeight()
    {
        return lineHeight;
    }

    public void setSize(Float size)
    {
        this.size = size;
    }

    public void setSpacing(Integer spacing)
    {
        this.spacing = spacing;
    }

    public void setColor(String color) { this.color = color; }

    public void setLineHeight(Integer lineHeight) { this.lineHeight = lineHeight; }

    /**
     * Each with* method sets one field and returns this, so calls can be chained, for example new
     * S8().withType(t).withSize(12f).
     */
    public S8 withSize(Float size) { this.size = size; return this; }

    public S8 withSpacing(Integer spacing) { this.spacing = spacing; return this; }

    public S8 withColor(String color) { this.color = color; return this; }

    public S8 withType(String type) { this.type = type; return this; }

    public S8 withLineHeight(Integer lineHeight) { this.lineHeight = lineHeight; return this; }

    public String getContent()
    {
        return content;
    }

    public String getFont()
    {
        return font;
    }

    public Integer getTopMargin()
    {
        return topMargin;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setFont(String font)
    {
        this.font = font;
    }

    public void setTopMargin(Integer topMargin)
    {
        this.topMargin = topMargin;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public S8 withContent(String contents)
    {
        this.content = contents;
        return this;
    }

    public S8 withFont(String font)
    {
        this.font = font;
        return this;
    }

    public S8 withTopMargin(Integer topMargin)
    {
        this.topMargin = topMargin;
        return this;
    }

    public List<StyleEntity> getStyle()
    {
        return style;
    }

    public void setStyle(List<StyleEntity> style)
    {
        this.style = style;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order here is type, content, font, size, spacing, color, topMargin, lineHeight,
        // style, and readFromParcel reads in exactly this order.
        dest.writeString(this.type);
        dest.writeString(this.content);
        dest.writeString(this.font);
        dest.writeValue(this.size);
        dest.writeValue(this.spacing);
        dest.writeString(this.color);
        dest.writeValue(this.topMargin);
        dest.writeValue(this.lineHeight);
        dest.writeList(this.style);
    }

    /**
     * One styling span within an S8: a type, color, font and size together with integer start and
     * count values. Its fields carry no Gson annotations, so under Gson's default naming they map
     * by their own names, such as "start" and "count", and unset ints stay 0.
     */
    public static class StyleEntity implements Parcelable
    {
        @SuppressWarnings("unchecked") public final static Creator<StyleEntity> CREATOR = new Creator<StyleEntity>()
        {
            @SuppressWarnings("unchecked") public StyleEntity createFromParcel(Parcel in) { StyleEntity instance = new StyleEntity(); instance.readFromParcel(in); return instance; }

            public StyleEntity[] newArray(int size) { return new StyleEntity[size]; }
        };

        private String type;
        private String color;
        private int size;
        private int start;
        private int count;
        private String font;

        public void readFromParcel(Parcel in)
        {
            // Reads size, color, start, count, type and font in the order writeToParcel writes
            // them; the ints are primitives, so they cannot carry null.
            this.size = in.readInt();
            this.color = in.readString();
            this.start = in.readInt();
            this.count = in.readInt();
            this.type = in.readString();
            this.font = in.readString();
        }

        public StyleEntity(Parcel in)
        {
            this.readFromParcel(in);
        }

        public StyleEntity()
        {
        }

        public String getType()
        {
            return type;
        }

        public void setType(String type)
        {
            this.type = type;
        }

        public String getFont()
        {
            return font;
        }

        public void setFont(String font)
        {
            this.font = font;
        }

        public String getColor()
        {
            return color;
        }

        public void setColor(String color)
        {
            this.color = color;
        }

        public int getSize()
        {
            return size;
        }

        public void setSize(int size)
        {
            this.size = size;
        }

        public int getStart()
        {
            return start;
        }

        public void setStart(int start)
        {
            this.start = start;
        }

        public int getCount()
        {
            return count;
        }

        public void setCount(int count)
        {
            this.count = count;
        }

        @Override
        public int describeContents() { return 0; }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeInt(this.size);
            dest.writeString(this.color);
            dest.writeInt(this.start);
            dest.writeInt(this.count);
            dest.writeString(this.type);
            dest.writeString(this.font);
        }
    }
}
