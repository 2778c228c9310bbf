/*
 * Holds five integer counts that Gson fills from the JSON keys rating_1 through rating_5, and that
 * Android can pass between components as a Parcelable. The counts go into a Parcel as five ints in
 * one fixed order. The writer, the Parcel constructor and readFromParcel must all share that
 * order. ReviewsData nests an instance of this class through writeParcelable.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RatingCounts implements Parcelable {

    @SerializedName("rating_1")
    int rating1;

    @SerializedName("rating_2")
    int rating2;

    @SerializedName("rating_3")
    int rating3;

    @SerializedName("rating_4")
    int rating4;

    @SerializedName("rating_5")
    int rating5;

    public static final Creator<RatingCounts> CREATOR = new Creator<RatingCounts>() {
        @Override
        public RatingCounts createFromParcel(Parcel in) {
            return new RatingCounts(in);
        }

        @Override
        public RatingCounts[] newArray(int size) {
            return new RatingCounts[size];
        }
    };

    public RatingCounts() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getRating1() {
        return rating1;
    }

    public int getRating2() {
        return rating2;
    }

    public int getRating3() {
        return rating3;
    }

    public int getRating4() {
        return rating4;
    }

    public int getRating5() {
        return rating5;
    }

    /**
     * Reads the same five ints as the Parcel constructor, in writeToParcel's order. Because all
     * five values are ints, a mismatch would swap counts without any error.
     */
    public void readFromParcel(Parcel in) {
        rating1 = in.readInt();
        rating2 = in.readInt();
        rating3 = in.readInt();
        rating4 = in.readInt();
        rating5 = in.readInt();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rating1);
        dest.writeInt(rating2);
        dest.writeInt(rating3);
        dest.writeInt(rating4);
        dest.writeInt(rating5);

    }

    public RatingCounts(Parcel in) {
        rating1 = in.readInt();
        rating2 = in.readInt();
        rating3 = in.readInt();
        rating4 = in.readInt();
        rating5 = in.readInt();
    }
}
