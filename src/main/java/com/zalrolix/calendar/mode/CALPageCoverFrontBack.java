/*
 * Page subclass that only adds construction from params, JSON or a Parcel and reports no per-item
 * layout template; all other behaviour comes from CALPage.
 */
package com.zalrolix.calendar.mode;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class CALPageCoverFrontBack extends CALPage {
    /**
     * Recreation goes through the Parcel constructor.
     */
    public static final Parcelable.Creator<CALPageCoverFrontBack> CREATOR = new Parcelable.Creator<CALPageCoverFrontBack>() {
        @Override
        public CALPageCoverFrontBack createFromParcel(Parcel in) {
            return new CALPageCoverFrontBack(in);
        }

        @Override
        public CALPageCoverFrontBack[] newArray(int size) {
            return new CALPageCoverFrontBack[size];
        }
    };

    public CALPageCoverFrontBack(CALPageParams params) {
        super(params);
    }

    public CALPageCoverFrontBack(JSONObject json, CALPhotoBook book) {
        super(json, book);
    }

    public CALPageCoverFrontBack(Parcel in) {
        super(in);
    }

    @Override
    public final CALLayoutTemplate getLayoutTemplate(CALPhotoItem item) {
        return null;
    }

}
