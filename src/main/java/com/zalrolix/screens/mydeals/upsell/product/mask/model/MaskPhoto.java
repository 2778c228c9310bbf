/*
 * Holds one photo placed in a mask slot and moves it in two forms. toJson builds the request shape
 * with slot, photo_id and an optional edit block, and the Parcelable methods carry the same three
 * fields between Android components.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;

import org.json.JSONException;
import org.json.JSONObject;

public class MaskPhoto implements Parcelable {
    public String slot;
    public String photoId;
    public PhotoEditHelperBase.ImageMeta imageMeta;

    public final JSONObject toJson() {
        JSONObject info = new JSONObject();
        try {
            info.put("slot", slot);
            info.put("photo_id", photoId);
            // Without edit metadata the edit key is left out entirely; grayMode 1 becomes grayed
            // true and any other value becomes false.
            if (imageMeta != null) {
                JSONObject edit = new JSONObject();
                edit.put("relativeOffsetX", imageMeta.relativeOffsetX);
                edit.put("relativeOffsetY", imageMeta.relativeOffsetY);
                edit.put("rotate", imageMeta.rotation);
                edit.put("relativeZoom", imageMeta.relativeZoom);
                edit.put("flipped", imageMeta.flipped);
                edit.put("grayed", imageMeta.grayMode == 1);
                info.put("edit", edit);
            }
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
        }
        return info;
    }


    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The write order slot, photoId, imageMeta must match the read order in createFromParcel,
        // or the values land in the wrong fields.
        dest.writeString(slot);
        dest.writeString(photoId);
        dest.writeParcelable(imageMeta,flags);
    }

    public static final Creator<MaskPhoto> CREATOR = new Creator<MaskPhoto>() {
        @Override
        public MaskPhoto createFromParcel(Parcel source) {
            MaskPhoto maskPhoto = new MaskPhoto();
            maskPhoto.slot = source.readString();
            maskPhoto.photoId = source.readString();
            // The ImageMeta class loader is passed so the nested Parcelable can be rebuilt.
            maskPhoto.imageMeta = source.readParcelable(PhotoEditHelperBase.ImageMeta.class.getClassLoader());
            return maskPhoto;

        }

        @Override
        public MaskPhoto[] newArray(int size) {
            return new MaskPhoto[size];
        }
    };
}
