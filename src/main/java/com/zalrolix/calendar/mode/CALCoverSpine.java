/*
 * Holds the text and style shown on a book spine: title, author, colour string and font. The
 * setters flatten newlines so the text stays on one line, copyFrom copies another spine field by
 * field, and parcelling writes the font as a Serializable followed by the three strings.
 */
package com.zalrolix.calendar.mode;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

public class CALCoverSpine implements Parcelable{
    public String title;
    public String color;
    public String author;
    public WDFont font;

    /**
     * The defaults are the "Playfair" font, a white colour and an empty title and author.
     */
    public CALCoverSpine() {
        font = CALFontManagerForPage.getInstance().findFont("Playfair");
        title = "";
        color = "#FFFFFF";
        author = "";
    }

    // Leaves all fields unset; used when restoring from a Parcel.
    public CALCoverSpine(int ignored) {
    }

    /**
     * Each newline becomes a space, so "My\nBook" becomes "My Book"; null or empty input is stored
     * unchanged. setAuthor works the same way.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title) && title.contains("\n")) {
            title = title.replaceAll("\n", " ");
        }

        this.title = title;
    }

    public void setAuthor(String author) {
        if (!TextUtils.isEmpty(author) && author.contains("\n")) {
            author = author.replaceAll("\n", " ");
        }

        this.author = author;
    }

    /**
     * Copies references, so both spines then share the same WDFont object.
     */
    public void copyFrom(CALCoverSpine fromSpine) {
        this.font = fromSpine.font;
        this.title = fromSpine.title;
        this.color = fromSpine.color;
        this.author = fromSpine.author;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(font);
        dest.writeString(title);
        dest.writeString(color);
        dest.writeString(author);
    }

    public static final Creator<CALCoverSpine> CREATOR = new Creator<CALCoverSpine>() {
        @Override
        public CALCoverSpine createFromParcel(Parcel source) {
            // Fields must be read in the order writeToParcel writes them: font, title, colour,
            // author.
            CALCoverSpine instance = new CALCoverSpine(0);
            instance.font = (WDFont) source.readSerializable();
            instance.title = source.readString();
            instance.color = source.readString();
            instance.author = source.readString();
            return instance;
        }

        @Override
        public CALCoverSpine[] newArray(int size) {
            return new CALCoverSpine[size];
        }
    };
}
