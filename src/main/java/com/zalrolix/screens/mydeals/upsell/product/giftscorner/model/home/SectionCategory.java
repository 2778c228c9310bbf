/*
 * Gson and Parcelable model for a category that carries an id, a title, a thumbnail URL, a flag, a
 * gifts-data title and a list of Section objects. Parceling writes the id, title and thumbnail
 * URL, then the flag as a byte, then the gifts-data title, then the sections as a typed list. Each
 * Section in turn parcels its own Category list, so writing one instance writes the whole nested
 * tree. The Parcel constructor and readFromParcel read in exactly that order.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SectionCategory implements Parcelable {

    @SerializedName("section_category_id")
    private String sectionCategoryId;

    @SerializedName("section_title")
    private String sectionTitle;

    @SerializedName("thumbnail_url")
    private String thumbnailUrl;

    /**
     * Primitive, so a missing has_sections key leaves it false. The getter boxes it to a Boolean
     * that is never null.
     */
    @SerializedName("has_sections")
    private boolean hasSections;

    @SerializedName("gifts_data_title")
    private String giftsDataTitle;

    @SerializedName("sections")
    private List<Section> sections = null;

    public static final Creator<SectionCategory> CREATOR = new Creator<SectionCategory>() {
        @Override
        public SectionCategory createFromParcel(Parcel in) {
            return new SectionCategory(in);
        }

        @Override
        public SectionCategory[] newArray(int size) {
            return new SectionCategory[size];
        }
    };

    public SectionCategory() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getGiftsDataTitle() {
        return giftsDataTitle;
    }

    public Boolean getHasSections() {
        return hasSections;
    }

    public String getSectionCategoryId() {
        return sectionCategoryId;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public List<Section> getSections() {
        return sections;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void readFromParcel(Parcel in) {
        sectionCategoryId = in.readString();
        sectionTitle = in.readString();
        thumbnailUrl = in.readString();
        // The flag travels as a single byte, 1 or 0, as writeToParcel writes it. Any nonzero byte
        // reads back as true.
        hasSections = in.readByte() != 0;
        giftsDataTitle = in.readString();
        sections = in.createTypedArrayList(Section.CREATOR);
    }

    /**
     * The Boolean is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void setHasSections(final Boolean hasSections) {
        this.hasSections = hasSections;
    }

    public void setSectionCategoryId(final String sectionCategoryId) {
        this.sectionCategoryId = sectionCategoryId;
    }

    public void setSectionTitle(final String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public void setSections(final List<Section> sections) {
        this.sections = sections;
    }

    public void setThumbnailUrl(final String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sectionCategoryId);
        dest.writeString(sectionTitle);
        dest.writeString(thumbnailUrl);
        dest.writeByte((byte) (hasSections ? 1 : 0));
        dest.writeString(giftsDataTitle);
        // A null sections list is written as a marker that createTypedArrayList turns back into
        // null.
        dest.writeTypedList(sections);

    }

    public SectionCategory(Parcel in) {
        sectionCategoryId = in.readString();
        sectionTitle = in.readString();
        thumbnailUrl = in.readString();
        hasSections = in.readByte() != 0;
        giftsDataTitle = in.readString();
        sections = in.createTypedArrayList(Section.CREATOR);
    }
}
