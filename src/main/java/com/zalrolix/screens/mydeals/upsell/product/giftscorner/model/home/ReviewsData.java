/*
 * Gson model for a reviews payload: a total count, an average rating kept as the JSON string, a
 * nested RatingCounts and a list of Rating entries. As a Parcelable it writes the total, the
 * average, the counts object and the list, in that order. The Parcel constructor and
 * readFromParcel both read them back in the same order.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReviewsData implements Parcelable {

    @SerializedName("total_reviews")
    int totalReviews;

    /**
     * Kept as the string given in the JSON, so any numeric use must parse it first.
     */
    @SerializedName("average_rating")
    String averageRating;

    @SerializedName("ratings_counts")
    RatingCounts ratingsCounts;

    @SerializedName("reviews")
    ArrayList<Rating> reviews;

    public static final Creator<ReviewsData> CREATOR = new Creator<ReviewsData>() {
        @Override
        public ReviewsData createFromParcel(Parcel in) {
            return new ReviewsData(in);
        }

        @Override
        public ReviewsData[] newArray(int size) {
            return new ReviewsData[size];
        }
    };

    public ReviewsData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAverageRating() {
        return averageRating;
    }

    public RatingCounts getRatingsCounts() {
        return ratingsCounts;
    }

    public ArrayList<Rating> getReviews() {
        return reviews;
    }

    public int getTotalReviews() {
        return totalReviews;
    }

    public void readFromParcel(Parcel in) {
        totalReviews = in.readInt();
        averageRating = in.readString();
        // writeParcelable stores the class name ahead of the data, so reading needs a class loader
        // that can load RatingCounts. A null written there comes back as null.
        ratingsCounts = in.readParcelable(RatingCounts.class.getClassLoader());
        // The list is created before readList, which appends into it. After unparceling, reviews
        // is therefore an empty list rather than null, even when null was written.
        reviews = new ArrayList<Rating>();
        in.readList(reviews, Rating.class.getClassLoader());
    }

    public void setAverageRating(final String averageRating) {
        this.averageRating = averageRating;
    }

    public void setTotalReviews(final int totalReviews) {
        this.totalReviews = totalReviews;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalReviews);
        dest.writeString(averageRating);
        dest.writeParcelable(ratingsCounts, flags);
        dest.writeList(reviews);

    }

    public ReviewsData(Parcel in) {
        totalReviews = in.readInt();
        averageRating = in.readString();
        ratingsCounts = in.readParcelable(RatingCounts.class.getClassLoader());
        reviews = new ArrayList<Rating>();
        in.readList(reviews, Rating.class.getClassLoader());
    }
}
