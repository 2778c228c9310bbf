/*
 * Holds one customer review, read from JSON and passed as a Parcelable with its seven fields
 * written and read in one fixed order. Equality is by value. equals and hashCode use the same six
 * fields: title, content, author, rating, submittedText and submitted. Equal ratings therefore
 * hash alike in hash-based collections, and recommended plays no part in either.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Rating implements Parcelable {

    @SerializedName("title")
    String title;
    @SerializedName("content")
    String content;
    @SerializedName("author")
    String author;
    @SerializedName("rating")
    int rating;
    @SerializedName("submitted_text")
    String submittedText;
    /**
     * A long value kept apart from submittedText; the class never derives one from the other.
     */
    @SerializedName("submitted")
    long submitted;
    /**
     * Stored and parcelled as an int, not a boolean.
     */
    @SerializedName("is_recommended")
    int recommended;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order must match the Parcel constructor and readFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.author);
        dest.writeInt(this.rating);
        dest.writeString(this.submittedText);
        dest.writeLong(this.submitted);
        dest.writeInt(this.recommended);
    }

    public void readFromParcel(Parcel source) {
        this.title = source.readString();
        this.content = source.readString();
        this.author = source.readString();
        this.rating = source.readInt();
        this.submittedText = source.readString();
        this.submitted = source.readLong();
        this.recommended = source.readInt();
    }

    public Rating() {
    }

    public Rating(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.author = in.readString();
        this.rating = in.readInt();
        this.submittedText = in.readString();
        this.submitted = in.readLong();
        this.recommended = in.readInt();
    }

    public static final Creator<Rating> CREATOR = new Creator<Rating>() {
        @Override
        public Rating createFromParcel(Parcel source) {
            return new Rating(source);
        }

        @Override
        public Rating[] newArray(int size) {
            return new Rating[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAuthor() {
        return author;
    }

    public int getRating() {
        return rating;
    }

    public String getSubmittedText() {
        return submittedText;
    }

    public long getSubmitted() {
        return submitted;
    }

    public int getRecommended() {
        return recommended;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Rating other = (Rating) obj;
        return rating == other.rating &&
                submitted == other.submitted &&
                Objects.equals(title, other.title) &&
                Objects.equals(content, other.content) &&
                Objects.equals(author, other.author) &&
                Objects.equals(submittedText, other.submittedText);
    }
    @Override
    public int hashCode() {
        return Objects.hash(title, content, author, rating, submittedText, submitted);
    }
}
