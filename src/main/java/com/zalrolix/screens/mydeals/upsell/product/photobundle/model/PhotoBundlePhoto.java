/*
 * Describes one photo placed in a bundle slot: its slot name, photo id, pixel size and optional
 * edit settings. It is passed between components as a Parcelable and written into the bundle's
 * JSON.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoBundlePhoto implements Parcelable {
    public String slot;
    public String photoId;
    public PhotoEditHelperBase.ImageMeta imageMeta;
    public int photoWidth;
    public int photoHeight;

    public static final Parcelable.Creator<PhotoBundlePhoto> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel source) {
            // Reads fields in exactly the order writeToParcel writes them: slot, photo id, image
            // meta, width, height. Changing either side needs the same change on the other.
            PhotoBundlePhoto photo = new PhotoBundlePhoto();
            photo.slot = source.readString();
            photo.photoId = source.readString();
            photo.imageMeta = source.readParcelable(PhotoEditHelperBase.ImageMeta.class.getClassLoader());
            photo.photoWidth = source.readInt();
            photo.photoHeight = source.readInt();
            return photo;
        }

        @Override
        public final Object[] newArray(int size) {
            return new PhotoBundlePhoto[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.slot);
        dest.writeString(this.photoId);
        // imageMeta may be null. writeParcelable records the null, and readParcelable then returns
        // null.
        dest.writeParcelable(this.imageMeta, flags);
        dest.writeInt(this.photoWidth);
        dest.writeInt(this.photoHeight);
    }

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("slot", this.slot);
            json.put("photo_id", this.photoId);
            json.put("photo_width", this.photoWidth);
            json.put("photo_height", this.photoHeight);
            PhotoEditHelperBase.ImageMeta meta = this.imageMeta;
            // The edit object is written only when edit settings exist. Rotation goes under the
            // key "rotate", and "grayed" is true only when grayMode is 1.
            if (meta != null) {
                JSONObject editObj = new JSONObject();
                editObj.put("relativeOffsetX", meta.relativeOffsetX);
                editObj.put("relativeOffsetY", meta.relativeOffsetY);
                editObj.put("rotate", meta.rotation);
                editObj.put("relativeZoom", meta.relativeZoom);
                editObj.put("flipped", meta.flipped);
                editObj.put("flippedV", meta.flippedV);
                editObj.put("grayed", meta.grayMode == 1);
                json.put("edit", editObj);
            }
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
        }
        return json;
    }
}
