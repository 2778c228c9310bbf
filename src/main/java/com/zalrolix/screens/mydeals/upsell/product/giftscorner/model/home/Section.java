/*
 * Gson and Parcelable model for one titled section, with a scroll style string and a list of
 * Category items. The parcel layout is the title, then the scroll style, then the categories as a
 * typed list. The Parcel constructor and readFromParcel repeat that order. SectionCategory nests
 * lists of Section through the same typed-list calls, using the CREATOR below.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Section implements Parcelable {

    @SerializedName("section_title")
    private String sectionTitle;

    @SerializedName("section_scroll_style")
    private String sectionScrollStyle;

    /**
     * Starts null and stays null when the JSON has no section_categories key, so callers should
     * check it before iterating.
     */
    @SerializedName("section_categories")
    private List<Category> sectionCategories = null;

    public static final Creator<Section> CREATOR = new Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel in) {
            return new Section(in);
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };

    public Section() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Category> getSectionCategories() {
        return sectionCategories;
    }

    public String getSectionScrollStyle() {
        return sectionScrollStyle;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void readFromParcel(Parcel in) {
        sectionTitle = in.readString();
        sectionScrollStyle = in.readString();
        // createTypedArrayList builds each element with Category.CREATOR. It returns null when
        // writeTypedList was given null, so a null list survives a round trip as null.
        sectionCategories = in.createTypedArrayList(Category.CREATOR);
    }

    public void setSectionCategories(final List<Category> sectionCategories) {
        this.sectionCategories = sectionCategories;
    }

    public void setSectionScrollStyle(final String sectionScrollStyle) {
        this.sectionScrollStyle = sectionScrollStyle;
    }

    public void setSectionTitle(final String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sectionTitle);
        dest.writeString(sectionScrollStyle);
        dest.writeTypedList(sectionCategories);

    }

    public Section(Parcel in) {
        sectionTitle = in.readString();
        sectionScrollStyle = in.readString();
        sectionCategories = in.createTypedArrayList(Category.CREATOR);
    }
}
