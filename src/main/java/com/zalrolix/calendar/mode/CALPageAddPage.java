/*
 * Implements a page whose template lookup by photo gives no template. With a theme background, the
 * page takes an entry from the theme's page loop by its own position in the book, and it is
 * rebuilt from a Parcel through CREATOR.
 */
package com.zalrolix.calendar.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;

import java.util.ArrayList;

import org.json.JSONObject;

public class CALPageAddPage extends CALPage implements Parcelable {
    @Override
    public final CALLayoutTemplate getNormalTemplateByPhoto(CALPhotoItem photo) {
        return null;
    }

    @Override
    public final void setBackground(CALBackgroundBase newBackground) {
        // newBackground must be non-null and the page must be in photoBook. The position wraps
        // around the loop, e.g. page index 5 with 3 backgrounds picks entry 5 % 3 = 2.
        if (newBackground.type == CALBackgroundBase.Type.THEME) {
            ArrayList<CALBackgroundBase> insideBackgrounds = ((CALBackgroundTheme) newBackground).pageLoop;
            int count = insideBackgrounds.size();
            int insertIndex = photoBook.pageIndexOf(this);
            background = insideBackgrounds.get(insertIndex % count);

        } else {
            background = newBackground;
        }
        // The book is notified in both branches, so listeners see theme and plain background
        // changes alike.
        notifyBookChanged();
    }

    public CALPageAddPage(CALPageParams pp) {
        super(pp);
    }

    public CALPageAddPage(JSONObject jsonObject, CALPhotoBook pb) {
        super(jsonObject, pb);
    }

    public CALPageAddPage(Parcel in) {
        super(in);
    }

    /**
     * Android uses this to rebuild pages and arrays of pages from a Parcel through the Parcel
     * constructor.
     */
    public static final Creator<CALPageAddPage> CREATOR = new Creator<CALPageAddPage>() {
        @Override
        public CALPageAddPage createFromParcel(Parcel in) {
            return new CALPageAddPage(in);
        }

        @Override
        public CALPageAddPage[] newArray(int size) {
            return new CALPageAddPage[size];
        }
    };
}
