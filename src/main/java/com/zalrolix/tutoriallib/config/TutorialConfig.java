/*
 * Holds a tutorial description that Gson parses from JSON, with one item list per device class,
 * and picks the list that matches the running device. Each item carries the placement data
 * TutorialView reads: a placement type, a size and margins given as fractions of the screen, names
 * of id and drawable resources, a gravity keyword and an optional rectangle to clear. Both classes
 * are Parcelable, and each writes its fields in the exact order its Parcel constructor reads them
 * back.
 */
package com.zalrolix.tutoriallib.config;

import android.graphics.Rect;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fplib.FPLib;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson fills the three lists from the keys named in SerializedName. A key that is absent from the
 * JSON leaves its list null.
 */
public class TutorialConfig implements Parcelable {
    public static final Creator<TutorialConfig> CREATOR = new Creator<TutorialConfig>() {
        @Override
        public TutorialConfig createFromParcel(Parcel source) {
            return new TutorialConfig(source);
        }

        @Override
        public TutorialConfig[] newArray(int size) {
            return new TutorialConfig[size];
        }
    };
    @SerializedName("normal")
    private List<TutorialItem> normal;
    @SerializedName("ipad")
    private List<TutorialItem> ipad;
    @SerializedName("s8")
    private List<TutorialItem> s8;

    public TutorialConfig() {

    }

    /**
     * Returns a fresh list, so callers can change it without touching the parsed config. Ordinal 0
     * selects the ipad list, ordinal 2 the s8 list, and every other ordinal the normal list. If
     * the selected list is null because its key was missing, addAll throws NullPointerException.
     */
    public ArrayList<TutorialItem> getItemsForDevice() {
        ArrayList<TutorialItem> items = new ArrayList<TutorialItem>();
        // Device types are told apart by their ordinal in DeviceUtil.DeviceType
        int deviceType = DeviceUtil.checkDeviceType(FPLib.getInstance().application).ordinal();
        if (deviceType == 0) {
            items.addAll(ipad);
        } else if (deviceType == 2) {
            items.addAll(s8);
        } else {
            items.addAll(normal);
        }

        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The lists are written in the order normal, ipad, s8. The Parcel constructor must read
        // them in this same order, or the lists swap.
        dest.writeTypedList(normal);
        dest.writeTypedList(ipad);
        dest.writeTypedList(s8);
    }

    public TutorialConfig(Parcel in) {
        normal = in.createTypedArrayList(TutorialItem.CREATOR);
        ipad = in.createTypedArrayList(TutorialItem.CREATOR);
        s8 = in.createTypedArrayList(TutorialItem.CREATOR);
    }

    /**
     * One element of the overlay. width, height and the four margins are multiplied by the screen
     * size in pixels, so 0.5 means half the screen. viewId, relativeViewId and resId are resource
     * names that are looked up at run time, and type selects how TutorialView places the item.
     */
    public static class TutorialItem implements Parcelable {
        public static final Creator<TutorialItem> CREATOR = new Creator<TutorialItem>() {
            @Override
            public TutorialItem createFromParcel(Parcel source) {
                return new TutorialItem(source);
            }

            @Override
            public TutorialItem[] newArray(int size) {
                return new TutorialItem[size];
            }
        };
        @SerializedName("type")
        private String type;
        @SerializedName("width")
        private float width;
        @SerializedName("height")
        private float height;
        @SerializedName("view_id")
        private String viewId;
        @SerializedName("scaleType")
        private String scaleType;
        @SerializedName("res_id")
        private String resId;
        @SerializedName("gravity")
        private String gravity;
        @SerializedName("top_margin")
        private float topMargin;
        @SerializedName("left_margin")
        private float leftMargin;
        @SerializedName("right_margin")
        private float rightMargin;
        @SerializedName("bottom_margin")
        private float bottomMargin;
        @SerializedName("relative_view_id")
        private String relativeViewId;
        @SerializedName("view_type")
        private String viewType;
        /**
         * Read only for items whose type is clip_rect; layoutItems clears this area from the
         * overlay.
         */
        @SerializedName("clip_rect")
        private Rect clipRect;

        public TutorialItem() {

        }

        public final float getBottomMargin() {
            return this.bottomMargin;
        }

        public final Rect getClipRect() {
            return this.clipRect;
        }

        public final String getGravity() {
            return this.gravity;
        }

        public final float getHeight() {
            return this.height;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public final float getLeftMargin() {
            return this.leftMargin;
        }

        public final String getRelativeViewId() {
            return this.relativeViewId;
        }

        public final String getResId() {
            return this.resId;
        }

        public final float getRightMargin() {
            return this.rightMargin;
        }

        public final String getScaleType() {
            return this.scaleType;
        }

        public final float getTopMargin() {
            return this.topMargin;
        }

        public final String getType() {
            return this.type;
        }

        public final String getViewId() {
            return this.viewId;
        }

        public final String getViewType() {
            return this.viewType;
        }

        public final float getWidth() {
            return this.width;
        }

        public final void setClipRect(Rect clipRect) {
            this.clipRect = clipRect;
        }

        /**
         * Setting type to clip_rect makes layoutItems collect this item's clip rectangle instead
         * of laying it out as a view.
         */
        public final void markAsClipRect() {
            this.type = "clip_rect";
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This field order is the wire format. The Parcel constructor reads the same sequence,
            // so a new field has to go at the same position in both.
            dest.writeString(this.type);
            dest.writeFloat(this.width);
            dest.writeFloat(this.height);
            dest.writeString(this.viewId);
            dest.writeString(this.scaleType);
            dest.writeString(this.resId);
            dest.writeString(this.gravity);
            dest.writeFloat(this.topMargin);
            dest.writeFloat(this.leftMargin);
            dest.writeFloat(this.rightMargin);
            dest.writeFloat(this.bottomMargin);
            dest.writeString(this.relativeViewId);
            dest.writeString(this.viewType);
            dest.writeParcelable(this.clipRect, flags);
        }

        public TutorialItem(Parcel in) {
            this.type = in.readString();
            this.width = in.readFloat();
            this.height = in.readFloat();
            this.viewId = in.readString();
            this.scaleType = in.readString();
            this.resId = in.readString();
            this.gravity = in.readString();
            this.topMargin = in.readFloat();
            this.leftMargin = in.readFloat();
            this.rightMargin = in.readFloat();
            this.bottomMargin = in.readFloat();
            this.relativeViewId = in.readString();
            this.viewType = in.readString();
            // Android 13 and later offer the typed readParcelable overload; older releases only
            // have the overload that takes a class loader.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.clipRect = in.readParcelable(Rect.class.getClassLoader(), Rect.class);
            } else {
                this.clipRect = in.readParcelable(Rect.class.getClassLoader());
            }
        }

        // Creates an empty item; the argument is not used
        public TutorialItem(int unused) {

        }
    }
}
