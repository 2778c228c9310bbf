/*
 * Page subclass that only adds construction from params, JSON or a Parcel and reports no per-item
 * layout template; all other behaviour comes from CALPage.
 */
package com.zalrolix.calendar.mode;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class CALPageCoverRearBack extends CALPage {
    /**
     * Recreation goes through the Parcel constructor.
     */
    public static final Parcelable.Creator<CALPageCoverRearBack> CREATOR = new Parcelable.Creator<CALPageCoverRearBack>() {
        @Override
        public CALPageCoverRearBack createFromParcel(Parcel in) {
            return new CALPageCoverRearBack(in);
        }

        @Override
        public CALPageCoverRearBack[] newArray(int size) {
            return new CALPageCoverRearBack[size];
        }
    };

    public CALPageCoverRearBack(CALPageParams params) {
        super(params);
    }

    public CALPageCoverRearBack(JSONObject json, CALPhotoBook book) {
        super(json, book);
    }

    public CALPageCoverRearBack(Parcel in) {
        super(in);
    }

    @Override
    public final CALLayoutTemplate getLayoutTemplate(CALPhotoItem item) {
        return null;
    }
}
