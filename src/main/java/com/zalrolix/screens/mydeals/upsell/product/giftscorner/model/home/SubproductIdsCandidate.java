/*
 * Gson and Parcelable model with a slot count and two integer lists, landscape and portrait. Both
 * lists can also be handed out as nested string lists. Parceling writes the count and then each
 * list with writeList; reading takes the count first and then rebuilds both lists.
 * getLandscapeStrings and getPortraitStrings build a new list from the current integer list on
 * each call, so changes to the result do not touch the stored lists.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

public class SubproductIdsCandidate implements Parcelable {

    @SerializedName("slots_count")
    private int slotsCount;

    /**
     * Initialized empty so that a missing JSON key leaves an empty list. An explicit null in the
     * JSON still replaces it with null.
     */
    @SerializedName("landscape")
    private List<Integer> landscape = new ArrayList<>();

    @SerializedName("portrait")
    private List<Integer> portrait = new ArrayList<>();

    public static final Creator<SubproductIdsCandidate> CREATOR = new Creator<SubproductIdsCandidate>() {
        @Override
        public SubproductIdsCandidate createFromParcel(Parcel in) {
            return new SubproductIdsCandidate(in);
        }

        @Override
        public SubproductIdsCandidate[] newArray(int size) {
            return new SubproductIdsCandidate[size];
        }
    };

    public SubproductIdsCandidate() {
    }

    /**
     * Wraps each integer in its own one-element list holding its decimal text, so [12, 7] becomes
     * [["12"], ["7"]]. A null list gives an empty result, and a null element becomes the text
     * "null".
     */
    private List<List<String>> intList2StringList(List<Integer> intList) {
        List<List<String>> strList = new ArrayList<>();
        if(intList != null) {//protect null object
            for(Integer value : intList) {
                ArrayList<String> innerList = new ArrayList<>();
                innerList.add(value + "");
                strList.add(innerList);
            }
        }
        return strList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Integer> getLandscape() {
        return landscape;
    }

    public List<List<String>> getLandscapeStrings() {
        return intList2StringList(landscape);
    }

    public List<Integer> getPortrait() {
        return portrait;
    }

    public List<List<String>> getPortraitStrings() {
        return intList2StringList(portrait);
    }

    public int getSlotsCount() {
        return slotsCount;
    }

    public void readFromParcel(Parcel in) {
        // The count is read first because writeToParcel writes it before either list.
        slotsCount = in.readInt();
        ArrayList<Integer> landscapeList = new ArrayList<>();
        landscape = landscapeList;
        portrait = ViewUtils2.readParcelList(Integer.class, in, landscapeList);
        in.readList(portrait, Integer.class.getClassLoader());
    }

    public void setSlotsCount(final int slotsCount) {
        this.slotsCount = slotsCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(slotsCount);
        dest.writeList(landscape);
        dest.writeList(portrait);

    }

    public SubproductIdsCandidate(Parcel in) {
        slotsCount = in.readInt();
        ArrayList<Integer> landscapeList = new ArrayList<>();
        landscape = landscapeList;
        portrait = ViewUtils2.readParcelList(Integer.class, in, landscapeList);
        in.readList(portrait, Integer.class.getClassLoader());
    }
}
